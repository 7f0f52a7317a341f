/*
 * Checks that a custom font reaches the screen by two routes: the title view inflated from the
 * toolbar layout, and an AftaSansTextView built in code. Each must report a typeface other than
 * Typeface.DEFAULT.
 */
package com.melrinix.fbdownloader.Utils;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.melrinix.fbdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {

    @Test
    public void layoutsShowTheTwoCustomFontsFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflated with no parent, and only the title view inside the toolbar layout is used.
        TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.toolbar, null).findViewById(R.id.title);
        TextView thin = new AftaSansTextView(context);
        for (TextView view : new TextView[]{title, thin}) {
            assertNotNull(view.getTypeface());
            assertNotEquals(Typeface.DEFAULT, view.getTypeface());
        }
    }
}
