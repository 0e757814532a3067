package com.zenvovo.fotochat.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system typefaces (Typeface.DEFAULT, MONOSPACE, SERIF, SANS_SERIF) with a
 * font from the app's assets, for the whole process. Views that pick the replaced typeface
 * (directly or through android:typeface in the theme) then draw with the asset font.
 */
public class FontOverride {

    private static final String TAG = FontOverride.class.getSimpleName();

    /**
     * A failure (missing asset, unknown field name, a runtime that refuses to write the final
     * field) is logged and leaves the system typeface in place, so the app still starts.
     *
     * @param context                 any context, used for its assets
     * @param staticTypefaceFieldName name of the static Typeface field to replace, e.g. "DEFAULT"
     * @param fontAssetName           path of the font inside assets/, e.g. "HelveticaNeuetest.ttf"
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            final Typeface font = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            replaceFont(staticTypefaceFieldName, font);
        } catch (Exception e) {
            Log.e(TAG, "Cannot replace Typeface." + staticTypefaceFieldName + " with " + fontAssetName, e);
        }
    }

    private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface)
            throws NoSuchFieldException, IllegalAccessException {
        // The fields are public static final. Android's runtime lets an accessible Field write them.
        Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
        field.setAccessible(true);
        field.set(null, newTypeface);
    }
}
