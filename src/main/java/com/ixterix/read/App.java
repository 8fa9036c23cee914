/*
 * Keeps the running application as a static context and a main-looper handler, so helpers without
 * an activity can show toasts and hand background results to the UI thread.
 */
package com.ixterix.read;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: the context that toasts use, and the main-thread handler for work that
 * finishes on other threads.
 */
public class App extends Application {

    /**
     * Null until onCreate has run, so getContext returns null before then.
     */
    private static App instance;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Runs the task on the main thread.
     */
    public static void runOnUIThread(Runnable task) {
        handler.post(task);
    }
}
