/*
 * Thin static helper that starts the given intent from the given activity, unchanged.
 */
package com.mivorio.dev616791.app690798;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
