/*
 * Decides on each call whether wallpaper features should be hidden, using the WallpaperManager
 * checks each platform level offers.
 */
package com.mivorio.dev616791.app690798;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when this device does not support setting a wallpaper, or does not allow this user to.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !wallpaperManager.isWallpaperSupported();
        }
        // Below API 23 neither check exists, so wallpaper counts as available.
        return false;
    }
}
