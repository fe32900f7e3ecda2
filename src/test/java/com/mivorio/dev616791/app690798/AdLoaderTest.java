/*
 * Runs one test for every gallery index and detail screen through the parameterized runner, with a
 * fresh Robolectric Application for each screen. It checks that the ad container is empty after
 * create and start, that it holds exactly one TextView reading "Ad" after resume and an idle main
 * looper, and that a further onDelayedAdLoad call adds no second banner.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collection;

/**
 * Each screen as the first of a new process: the stand-in ad network starts then, so the
 * screen's banner comes through onDelayedAdLoad().
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdLoaderTest extends AppTestSupport {

    /**
     * The name "{0}" labels each run with its screen class, so a failure names the screen.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                { Gallery110470_Content.class }, { Gallery110478.class }, { Gallery110478_Content.class },
                { Gallery110479.class }, { Gallery110479_Content.class }, { Gallery110480.class },
                { Gallery110480_Content.class }, { Gallery110487.class }, { Gallery110487_Content.class } });
    }

    private final Class<? extends MivorioActivity> screen;

    public AdLoaderTest(Class<? extends MivorioActivity> screen) {
        this.screen = screen;
    }

    @Test
    public void theBannerShowsOnceTheNetworkIsReadyAndNeverTwice() {
        // Built step by step rather than through AppTestSupport.start, because setup() would run
        // resume before the empty container could be checked.
        ActivityController<? extends MivorioActivity> controller =
                Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
        MivorioActivity activity = controller.create().start().get();
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        assertEquals("the network is not ready yet", 0, container.getChildCount());

        controller.resume().visible();
        // The banner is expected only after the main looper has run its pending tasks; the count
        // before this point must still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals("Ad", ((TextView) container.getChildAt(0)).getText().toString());

        // A repeated ready signal must leave the single banner in place; a count of 2 would mean
        // the load is not guarded.
        activity.onDelayedAdLoad();
        assertEquals(1, container.getChildCount());
    }
}
