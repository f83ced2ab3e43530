/*
 * Applies the reader's settings from Config in each of the three constructors, so views inflated
 * from XML and views made in code get the same font, size, colour and line spacing.
 */
package com.SDTCOStyle;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.Arrays;

import app.welletec.alhydryh2.Config;

/** A TextView in the reader's settings: font (asset fonts/ + Config.Font when it exists), size, colour, line spacing. */
public class textView extends android.widget.TextView {

    public textView(Context context) {
        super(context);
        applySettings(context);
    }

    public textView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySettings(context);
    }

    public textView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySettings(context);
    }

    void applySettings(Context context) {
        // Skipped in the layout editor preview, which keeps the default look.
        if (isInEditMode()) {
            return;
        }
        String font = Config.Font(context);
        try {
            if (Arrays.asList(context.getAssets().list("fonts")).contains(font)) {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
            }
        } catch (IOException e) {
            e.printStackTrace(); // unreadable assets: the default font stays
        }
        // Size is in sp with 10 added: a stored size of 8 gives 18sp.
        setTextSize(Config.getFontSize(context) + 10);
        setTextColor(Config.getFontColor(context));
        // The stored line size is extra pixels added to each line; multiplier 1 keeps the normal
        // line height.
        setLineSpacing(Config.getLineSize(context), 1);
    }
}
