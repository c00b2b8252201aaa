/*
 * Shows toasts with text or a string resource. Every public method funnels into one private show
 * method, which quietly drops the call when the context is null or the text is empty. Resource
 * overloads resolve the text first through a null-safe lookup. The info, completed, warning and
 * error variants differ only in name. All of them use the short duration except showLongInfo.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the modules' toasts: info, completed, warning and error messages, from text or a string
 * resource.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showShortInfo(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortInfo(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showLongInfo(Context context, String message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortCompleted(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showShortWaring(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortWaring(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, int resId) {
        show(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    /**
     * Returns null for a null context, so getString is never called without one; show then drops
     * the null text.
     */
    private static String text(Context context, int resId) {
        return context == null ? null : context.getString(resId);
    }

    private static void show(Context context, String message, int duration) {
        if (context == null || TextUtil.isEmpty(message)) {
            return;
        }
        // The toast is built on the application context of the given context.
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
