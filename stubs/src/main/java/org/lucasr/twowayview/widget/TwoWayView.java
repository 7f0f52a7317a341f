// Stand-in for TwoWayView's widget package (Maven Central serves only the older ListView-based
// TwoWayView, which lacks it): a RecyclerView that layouts inflate; its
// layout manager comes from the layout's app:layoutManager attribute.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TwoWayView extends RecyclerView {
    public TwoWayView(Context context) {
        super(context);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
