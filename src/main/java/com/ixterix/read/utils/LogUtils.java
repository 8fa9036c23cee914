/*
 * Writes debug messages to the Android log under the tag "TAG".
 */
package com.ixterix.read.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String message) {
        Log.d("TAG", message);
    }
}
