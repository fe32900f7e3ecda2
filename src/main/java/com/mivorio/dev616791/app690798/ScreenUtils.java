/*
 * Static helpers that read the current Configuration on each call to size the grid's columns; they
 * keep no state of their own.
 */
package com.mivorio.dev616791.app690798;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * Columns adapt to the list's width when the screen is in landscape, wider than its reference
     * width.
     */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The screen's smallest width, its width in portrait, in pixels: the width that the given
     * column count is meant for.
     */
    public static int getReferenceWidth(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Example: smallestScreenWidthDp of 320 at density 1.5 gives 480 px. The value is rounded
        // rather than truncated, and it stays the same in both orientations because the smallest
        // width does not change on rotation.
        return Math.round(configuration.smallestScreenWidthDp * context.getResources().getDisplayMetrics().density);
    }
}
