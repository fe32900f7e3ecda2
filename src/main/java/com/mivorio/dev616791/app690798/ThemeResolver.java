/*
 * Reads colorPrimary from the activity's current theme, resolving references down to the colour
 * value, and returns the raw data, which MivorioActivity uses to paint the window background.
 */
package com.mivorio.dev616791.app690798;

import android.app.Activity;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The primary colour of the activity's theme.
     */
    public static int resolveThemeColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
