// Stand-in for TwoWayView's SpannableGridLayoutManager (its widget package is not served): a small
// vertical grid of square cells in which an item takes colSpan x rowSpan cells, as its
// LayoutParams say once it is bound. It lays out every item and scrolls them as one block.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SpannableGridLayoutManager extends RecyclerView.LayoutManager {
    private final int mColumns;
    private int mScroll;
    private int mContentHeight;

    public SpannableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mColumns = Math.max(1, getProperties(context, attrs, defStyleAttr, defStyleRes).spanCount);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * Every item is bound and laid out on each pass, and none is recycled as it leaves the screen,
     * unlike TwoWayView, which lays out only the items in view.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
        List<boolean[]> taken = new ArrayList<>();
        int rows = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            View child = recycler.getViewForPosition(position);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int colSpan = Math.min(Math.max(1, lp.colSpan), mColumns);
            int rowSpan = Math.max(1, lp.rowSpan);
            int row = 0;
            int column = 0;
            search:
            for (row = 0; ; row++) {
                for (column = 0; column + colSpan <= mColumns; column++) {
                    if (isFree(taken, row, column, rowSpan, colSpan)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + rowSpan; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[mColumns]);
                }
                for (int c = column; c < column + colSpan; c++) {
                    taken.get(r)[c] = true;
                }
            }
            rows = Math.max(rows, row + rowSpan);
            addView(child);
            int width = colSpan * cell - lp.leftMargin - lp.rightMargin;
            int height = rowSpan * cell - lp.topMargin - lp.bottomMargin;
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + column * cell + lp.leftMargin;
            int top = getPaddingTop() + row * cell + lp.topMargin - mScroll;
            layoutDecorated(child, left, top, left + width, top + height);
        }
        mContentHeight = rows * cell + getPaddingTop() + getPaddingBottom();
        mScroll = Math.max(0, Math.min(mScroll, mContentHeight - getHeight()));
    }

    private static boolean isFree(List<boolean[]> taken, int row, int column, int rowSpan, int colSpan) {
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + colSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxScroll = Math.max(0, mContentHeight - getHeight());
        int scrolled = Math.max(0, Math.min(mScroll + dy, maxScroll)) - mScroll;
        mScroll += scrolled;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int colSpan = 1;
        public int rowSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
