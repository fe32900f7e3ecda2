/*
 * Base class of every screen. onCreate asks the subclass hooks in a fixed order: detail style,
 * content view, Up on the action bar, window colour. onResume logs a screen view built from the
 * two analytics hooks. Up resolves the first name in getParentClassNamesArray() by reflection,
 * starts that screen with CLEAR_TOP so that an existing instance further down the task comes
 * forward, and finishes this one. ActivityParentChecker is what subclasses use to decide whether
 * Up is shown at all.
 */
package com.mivorio.dev616791.app690798;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style overrides, sets the screen's content view and
 * action bar, opens the parent screen on Up and reports screen views.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Says whether the parent screen that Up opens exists and is another screen than this one.
     */
    public static class ActivityParentChecker {
        public boolean isReachable(MivorioActivity activity, String style) {
            String[] parents = activity.getParentClassNamesArray();
            try {
                // False for an empty array, for a name that does not load, and for a screen listed
                // as its own parent. The last case is how the first screen hides Up.
                return parents.length > 0 && Class.forName(parents[0]) != activity.getClass();
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay has to be applied before super.onCreate builds the window and the views,
            // or its attributes would not reach them.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar returns null here, and the Up setting is then skipped.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        if (getHandleCustomWindowColor()) {
            // The background takes the theme's colorPrimary, resolved after any detail overlay
            // applied above.
            getWindow().setBackgroundDrawable(new ColorDrawable(ThemeResolver.resolveThemeColor(this)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stand-in for the analytics service: the screen view is logged.
        Log.i("Analytics", "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // With CLEAR_TOP, the screens above an existing instance of the parent are
                // removed, which prevents a second copy of the parent from stacking on this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.launch(this, intent);
                // Finishing removes this screen, so Back from the parent does not return to it.
                finish();
            } catch (ClassNotFoundException e) {
            }
            // The Up event is consumed even when the class name failed to load and nothing was
            // started.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called by the ad network once it is ready; the screens load their ad again here.
     */
    public void onDelayedAdLoad() {
    }

    protected int getDetailOverridesResId() {
        // The default overlay for detail screens; a subclass may override this to choose another
        // one.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * This no-argument hook is separate from the framework's setContentView(int); implementations
     * call that overload with their layout.
     */
    protected abstract void setContentView();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();
}
