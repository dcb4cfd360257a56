/*
 * Resolves resource names to IDs and values at runtime through getIdentifier against the
 * application context's package. SDK code can therefore look up layouts, views, strings, drawables
 * and colors by name instead of through generated R constants.
 */
package com.hy.sdk.ui.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hy.sdk.HYSdkApplication;

public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers receive 0
     * rather than an exception.
     */
    public static int getLayoutId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "layout", HYSdkApplication.getContext().getPackageName());
    }

    public static int getStringId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "string", HYSdkApplication.getContext().getPackageName());
    }

    public static int getDrawableId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "drawable", HYSdkApplication.getContext().getPackageName());
    }

    public static int getAnimId(final String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "anim", HYSdkApplication.getContext().getPackageName());
    }

    public static int getStyleId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "style", HYSdkApplication.getContext().getPackageName());
    }

    public static int getId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "id", HYSdkApplication.getContext().getPackageName());
    }

    public static int getColorId(String pName) {
        return HYSdkApplication.getContext().getResources().getIdentifier(pName, "color", HYSdkApplication.getContext().getPackageName());
    }

    /**
     * An unknown name resolves to ID 0, which makes getString throw Resources.NotFoundException.
     */
    public static String getString(String pName) {
        return HYSdkApplication.getContext().getString(getStringId(pName));
    }

    public static Drawable getDrawable(String pName) {
        // The drawable and color helpers resolve their IDs the same way and pass them to
        // ContextCompat, so an unknown name fails the same way.
        return ContextCompat.getDrawable(HYSdkApplication.getContext(), getDrawableId(pName));
    }

    public static int getColor(String pName) {
        return ContextCompat.getColor(HYSdkApplication.getContext(), getColorId(pName));
    }
}
