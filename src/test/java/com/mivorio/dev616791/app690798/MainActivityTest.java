/*
 * Checks that the first screen lists five galleries in order with no Up, and that each row starts
 * the matching screen whose action bar shows that gallery's title. It also checks that Up from a
 * gallery index and from a detail screen starts MainActivity and finishes the screen. GALLERIES
 * and TITLES restate MainActivity's own arrays, so a change of order there must be made here too.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private static final Class<?>[] GALLERIES = {
            Gallery110470_Content.class, Gallery110478.class, Gallery110479.class,
            Gallery110480.class, Gallery110487.class };
    private static final int[] TITLES = {
            R.string.Gallery110470_activity_title, R.string.Gallery110478_activity_title,
            R.string.Gallery110479_activity_title, R.string.Gallery110480_activity_title,
            R.string.Gallery110487_activity_title };

    @Test
    public void listsTheFiveGalleriesAndOpensEachWithItsTitle() throws Exception {
        MainActivity main = open(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.galleries);
        assertEquals(5, list.getAdapter().getCount());
        // The Up bit is off because MainActivity's isParentReachable returns false.
        assertFalse("the first screen has no Up", (main.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        for (int i = 0; i < GALLERIES.length; i++) {
            assertEquals(main.getString(TITLES[i]), list.getAdapter().getItem(i));
            // With a null view, performItemClick still calls onItemClick with position i; the id
            // argument is not read.
            list.performItemClick(null, i, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(GALLERIES[i].getName(), started.getComponent().getClassName());

            @SuppressWarnings("unchecked")
            AppCompatActivity gallery = start((Class<AppCompatActivity>) GALLERIES[i], started).get();
            assertEquals(main.getString(TITLES[i]), gallery.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void upFromAGalleryAndFromADetailScreenReturnsToTheFirstScreen() {
        for (Class<? extends MivorioActivity> screen : new Class[] { Gallery110478.class, Gallery110478_Content.class }) {
            MivorioActivity activity = open(screen);
            assertTrue((activity.getSupportActionBar().getDisplayOptions()
                    & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
            MenuItem up = new RoboMenuItem(android.R.id.home);
            // A RoboMenuItem with the home id calls the base class's Up handling directly, with no
            // menu inflated.
            activity.onOptionsItemSelected(up);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            // isFinishing shows that finish() ran after the parent was started.
            assertTrue(activity.isFinishing());
        }
    }
}
