/*
 * A TextView that loads the Afta Sans Thin font from the app's assets in each of its four
 * constructors, so the font applies whether the view is built in code or inflated from XML.
 */
package com.melrinix.fbdownloader.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AftaSansTextView extends TextView {
    public AftaSansTextView(Context context) {
        super(context);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }


    /**
     * Parses the font file once for every view instance; a missing asset makes createFromAsset
     * throw during construction.
     */
    void applyFont(){
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "AftaSansThin.otf"));
    }
}
