/*
 * Turns asset paths into BitmapDrawables for the whole process. A hit in the LRU memory cache
 * comes back synchronously. A miss starts a Glide load from the APK's assets, whose result is
 * cached and then passed to an ImageLoadCallback. Callers must handle both outcomes: use a
 * non-null return at once, otherwise tag the view and wait for the callback, as
 * PhotoViewerFragment does. The instance is tied to one application context and is rebuilt, with
 * an empty cache, when another one arrives.
 */
package com.mivorio.dev616791.app690798;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's asset photos through Glide and keeps the decoded drawables in a memory cache.
 */
public final class ImageLoader {
    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        this.context = context;
        // Sized in kilobytes: an eighth of the memory the VM may use.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts in kilobytes to match the budget's unit; a 320x320 ARGB_8888 bitmap is
                // 409600 bytes, so it counts as 400.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context, as each Robolectric test creates, drops the old loader
        // so that no cached drawable built on another Application's resources survives.
        if (instance == null || instance.context != appContext) {
            instance = new ImageLoader(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise it returns null, loads the asset in the
     * background and hands the drawable to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Each miss starts its own request, so two misses for the same path before the first one
        // finishes decode the asset twice; the later put simply replaces the earlier entry.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        // The drawable is built on the application context's resources, so it
                        // takes that display density.
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
        // Null tells the caller that the drawable will come only through the callback.
        return null;
    }
}
