/*
 * Fills a screen's ad container with a fixed-height text banner once a process-wide ready flag is
 * set. loadAd starts the network for a new application context and queues the activity while the
 * flag is unset. start posts one main-thread task that sets the flag and calls back each queued,
 * unfinished activity so it can call loadAd again. All three static fields are shared by every
 * screen.
 */
package com.mivorio.dev616791.app690798;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network, which is not rebuilt here: it shows a plain placeholder banner, a
 * solid bar with the word "Ad". Like a real network it is ready only after it has started: a load
 * asked for before that leaves the container empty, and once ready the network calls each waiting
 * screen's onDelayedAdLoad(), whose load then shows the banner.
 */
public final class AdLoader {
    /** The application the network was started for; a new process starts it anew. */
    private static Context network;
    /**
     * Stays false from each start until its posted task runs, so any load made earlier in the same
     * main-thread message is queued.
     */
    private static boolean ready;
    private static final List<Activity> waiting = new ArrayList<Activity>();

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        // Compared by reference, so the first call, or a call from a different application object,
        // resets ready and drops queued activities.
        if (network != activity.getApplicationContext()) {
            start(activity.getApplicationContext());
        }
        if (!ready) {
            waiting.add(activity);
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        // 50 dp in pixels, for example 100 px at density 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        // Clearing first keeps a repeated load from stacking a second banner.
        container.removeAllViews();
        container.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static void start(final Context application) {
        network = application;
        ready = false;
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A later start for another application makes this task stale, so it leaves the
                // newer state alone.
                if (network != application) {
                    return;
                }
                ready = true;
                for (Activity activity : waiting) {
                    // Every queued activity must be a MivorioActivity or the cast fails; finishing
                    // ones are skipped.
                    if (!activity.isFinishing()) {
                        ((MivorioActivity) activity).onDelayedAdLoad();
                    }
                }
                waiting.clear();
            }
        });
    }
}
