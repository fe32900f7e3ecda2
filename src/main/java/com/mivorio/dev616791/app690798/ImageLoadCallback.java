/*
 * Hands a finished background load to its ImageView only if the view's tag still names the
 * requested path, then clears the tag so the view counts as filled.
 */
package com.mivorio.dev616791.app690798;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable into its view, but only while the view's tag still is the path that was
 * loaded: a recycled view tagged with another path keeps its own image.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // After the tag is cleared, a later load that finishes for the same path finds no
            // match, because path.equals(null) is false, and leaves the view alone.
            imageView.setTag(null);
        }
    }
}
