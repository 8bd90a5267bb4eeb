/*
 * Reads the screen size in pixels and the density scale from the resources' display metrics.
 */
package com.oz.reporter.util;

import android.content.Context;

public class ScreenInfo {

    public static int getHeight(Context context) {
        // Values follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
