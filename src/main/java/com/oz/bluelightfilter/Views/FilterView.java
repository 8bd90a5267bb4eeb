/*
 * Builds one full-screen window overlay and its layout params, and keeps the window manager with
 * them so callers can add, update or remove the view through it. The params keep the window
 * unfocusable and untouchable, and let it cover the whole screen past the usual window limits.
 */
package com.oz.bluelightfilter.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * One full-screen overlay layer of the filter. Its background colour is the tint; it takes no
 * touches and no focus, so the apps below stay usable.
 */
public class FilterView extends View {

    private final WindowManager mWm;
    private final WindowManager.LayoutParams mParams;

    public FilterView(Context context) {
        super(context);
        mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // the system overlay type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // TRANSLUCENT lets the screen beneath show through a background colour whose alpha is
        // below full.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

    public WindowManager getmWm() {
        return mWm;
    }

    public WindowManager.LayoutParams getmParams() {
        return mParams;
    }
}
