/*
 * Base class of the Robolectric tests. After each test it resets Glide, so that no state tied to
 * one test's Application reaches the next test. Its static helpers start a screen through its full
 * lifecycle and pump the main looper until an asynchronous result appears.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.GlideTestReset;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared test helpers: starting screens as Android does, and waiting for Glide's background
 * decoding, which posts its results to the main looper.
 */
public abstract class AppTestSupport {

    /**
     * A single-method check passed to waitFor; the tests implement it as anonymous classes.
     */
    public interface Condition {
        boolean holds();
    }

    @After
    public void tearDownGlide() throws Exception {
        GlideTestReset.tearDown();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the screen is fully
        // shown when this returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).get();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void waitFor(Condition condition) {
        // The deadline uses wall-clock time because Glide decodes on real background threads that
        // the paused main looper does not drive.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Each pass runs the work posted to the main thread, such as Glide handing over its
            // result, then sleeps 10 ms; a 200 ms decode therefore takes about 20 passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
