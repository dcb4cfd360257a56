/*
 * Resolves resource ids by name and type within the running app's own package, using
 * Resources.getIdentifier, so callers reach layouts, views, strings, drawables and dimensions
 * without compile-time R references. Every method is static and uses the Context only for its
 * Resources and package name. A name that matches nothing yields id 0. The two methods that go on
 * to read a value, getString and getDimensionPixelSize, pass that 0 to Resources, which throws
 * Resources.NotFoundException.
 */
package com.hy.sdk.inner;

import android.content.Context;

/**
 * this class is a tool class used to obtain the ID and UI resource IDs corresponding to the 'res' directory
 * Provide the following 6 methods:
 * getLayoutId: Get the id by name (defTypeName as layout)
 * getId: Obtain the id by name (defTypeName as id)
 * getStringId: Obtain the id by name (defTypeName as string)
 * getString: Obtain the text by name (defTypeName as string)
 * getDrawableId: Obtain the id by name (defTypeName as drawable)
 * getDimensionPixelSize: Get dimension by name (defTypeName as dimen)
 */
public final class HYResourceUtils {
    /**
     * Get the id (defTypeName as a layout) by name
     * @param context context
     * @param name The name of the id to be retrieved
     * @return id
     */
    public static int getLayoutId(Context context, String name){
        // The type string must match the resource folder type exactly, for example "layout" and
        // not "layouts", or the lookup returns 0.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    /**
     * Get the id by name (defTypeName as id)
     * @param context context
     * @param name The name of the id to be retrieved
     * @return id
     */
    public static int getId(Context context, String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
    /**
     * Get the id by name (defTypeName as string)
     * @param context context
     * @param name The id name of the string
     * @return id
     */
    public static int getStringId(Context context, String name){
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
    /**
     * Obtain the text resources corresponding to the name (defTypeName as string)
     * @param context context
     * @param name Name of the text resource aspect
     * @return text string
     */
    public static String getString(Context context, String name){
        // Two steps: name to id through getStringId, then id to text in the current
        // configuration's locale.
        return context.getResources().getString(getStringId(context, name));
    }
    /**
     * Get the id by name (defTypeName as drawable)
     * @param context context
     * @param name The name of the id to be retrieved
     * @return id
     */
    public static int getDrawableId(Context context, String name){
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    /**
     * Get the dimension pixels (defTypeName as dimen) corresponding to the name
     * @param context context
     * @param name The name of the dimension to be obtained
     * @return Dimension (in pixels)
     */
    public static int getDimensionPixelSize(Context context, String name){
        // getDimensionPixelSize rounds to whole pixels and keeps any nonzero size at least 1 px.
        // Example: 1.5dp at density 2.0 gives 3 px.
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return context.getResources().getDimensionPixelSize(id);
    }
}
