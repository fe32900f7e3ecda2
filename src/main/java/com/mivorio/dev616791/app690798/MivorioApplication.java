/*
 * Stores the application context in a static field when the process starts, so static helpers
 * without a Context, such as WallpaperCompat, can reach system services; getAppContext returns
 * null until onCreate has run.
 */
package com.mivorio.dev616791.app690798;

import android.app.Application;
import android.content.Context;

public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
