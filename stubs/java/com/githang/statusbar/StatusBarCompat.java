// Replacement of status-bar-compat's StatusBarCompat (not served by any registry): only the members this app calls.
package com.githang.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colour and translucency on an activity's window. */
public final class StatusBarCompat {
    private StatusBarCompat() {
    }

    /** Paints the status bar. */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Keeps the content view (the first child of android.R.id.content) out from under the status bar, or not. */
    public static void setFitsSystemWindows(Window window, boolean fitSystemWindows) {
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child != null) child.setFitsSystemWindows(fitSystemWindows);
    }
}
