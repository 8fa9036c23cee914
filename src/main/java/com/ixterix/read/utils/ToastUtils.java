/*
 * Shows short toasts without an activity by using App's context; call it on the main thread, after
 * App.onCreate has run.
 */
package com.ixterix.read.utils;

import android.widget.Toast;

import com.ixterix.read.App;

public class ToastUtils {

    /**
     * A short toast on the application context.
     */
    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
