/*
 * A TextView that loads the Acherus Grotesque Light font from the app's assets in each of its four
 * constructors, so the font applies whether the view is built in code or inflated from XML.
 */
package com.melrinix.fbdownloader.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AcherusGrotesqueTextView extends TextView {
    public AcherusGrotesqueTextView(Context context) {
        super(context);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * Typeface.createFromAsset reads and parses the font file once for every view instance. A
     * missing asset makes it throw during construction.
     */
    void applyFont(){
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Acherus-Grotesque-Light.otf"));
    }
}
