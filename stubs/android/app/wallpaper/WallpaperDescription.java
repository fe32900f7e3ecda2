package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class of the Android host, on the test class path only. Robolectric
 * 4.18.1's ShadowWallpaperManager names it in its signatures, so loading WallpaperManager on SDK 35
 * fails without it (robolectric#11520); it is never used.
 */
public final class WallpaperDescription {
}
