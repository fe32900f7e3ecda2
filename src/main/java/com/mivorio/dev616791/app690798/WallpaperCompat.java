/*
 * Static checks against the PackageManager, reached through MivorioApplication's stored context,
 * tell the caller which wallpaper route the device supports, and launchFallback starts the system
 * chooser. startActivity throws ActivityNotFoundException when nothing handles the intent, so
 * hasFallback should return true before launchFallback is called.
 */
package com.mivorio.dev616791.app690798;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The "set as" chooser and its fallback, the system's wallpaper chooser, as this device offers
 * them.
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * True when an installed app takes images through ACTION_ATTACH_DATA ("set as").
     */
    public static boolean canUseSetAsChooser() {
        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 leave out MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT also count
        // as able to take the image.
        return !packageManager().queryIntentActivities(setAs, 0).isEmpty();
    }

    /**
     * True when the system's wallpaper chooser is available.
     */
    public static boolean hasFallback() {
        return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void launchFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        // Requires MivorioApplication.onCreate to have run; before that, getAppContext returns
        // null.
        return MivorioApplication.getAppContext().getPackageManager();
    }
}
