/*
 * Loads each of four typefaces lazily: the first call to a getter reads the file from assets/fonts
 * into a static field, and later calls return that same object.
 */
package com.miderex.healthcheck.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, read once from assets/fonts and kept.
 */
public class Fonts {
    private static Typeface gothamBook, gothamMedium, quicksandRegular, regular;

    /**
     * Any Context works here, since only its assets are read and the cached typeface outlives it.
     */
    public static Typeface getGothamBook(Context context) {
        if (gothamBook == null) gothamBook = load(context, "GothamBook.ttf");
        return gothamBook;
    }

    public static Typeface getGothamMedium(Context context) {
        if (gothamMedium == null) gothamMedium = load(context, "GothamMedium.ttf");
        return gothamMedium;
    }

    public static Typeface getQuicksandRegular(Context context) {
        if (quicksandRegular == null) quicksandRegular = load(context, "Quicksand-Regular.ttf");
        return quicksandRegular;
    }

    public static Typeface getRegular(Context context) {
        if (regular == null) regular = load(context, "Regular.ttf");
        return regular;
    }

    /**
     * The name is appended to "fonts/", so callers pass the file name with its extension.
     */
    private static Typeface load(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }
}
