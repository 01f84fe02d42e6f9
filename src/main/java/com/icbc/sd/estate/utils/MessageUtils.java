package com.icbc.sd.estate.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.widget.Toast;

/**
 * 提示消息工具类
 */
public class MessageUtils {

    /**
     * Toasts need a thread with a Looper, normally the main thread.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShortSnackbar(Activity activity, String message) {
        // Anchored to the activity's content root, so it works with any activity layout.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    public static void showIndefiniteSnackbar(Activity activity, String message) {
        // Stays on screen until it is dismissed or replaced by another Snackbar.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE).show();
    }
}
