package com.oz.bluelightfilter.helper;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds, updates and removes the overlay views on the window manager. A view is added only when it
 * is not attached yet and removed or updated only while attached, so repeated calls are harmless.
 */
public class OverlayHelper {

    public static void addOverlay(WindowManager wm, View view, WindowManager.LayoutParams params) {
        if (view.getParent() == null) {
            wm.addView(view, params);
        }
    }

    public static void removeOverlay(WindowManager wm, View view) {
        if (view.getParent() != null) {
            wm.removeView(view);
        }
    }

    public static void updateOverlay(Context context, View view, WindowManager.LayoutParams params) {
        if (view.getParent() != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(view, params);
        }
    }
}
