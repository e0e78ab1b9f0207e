/*
 * Loads the bold and light Helvetica Neue typefaces from the app's assets. Each call builds a new
 * Typeface from the font file.
 */
package com.example.abc.orientate.utils;

import android.content.Context;
import android.graphics.Typeface;

public class AppFontUtils {

    public static Typeface getHelveticaBoldFont(Context ctx) {

        return Typeface.createFromAsset(ctx.getAssets(), "HELVETICANEUEBOLD.TTF");
    }

    public static Typeface getHelveticaLightFont(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "HELVETICANEUELIGHT.TTF");
    }
}
