/*
 * Drives the detail screen of each of five galleries, loaded by reflection from its class name,
 * through its ViewPager. Each screen must open at the photo named by the "index_position" extra,
 * or at the first photo without it. It must show that photo's title, caption and image, move on to
 * the next photo, and let the captions menu item hide and show the caption panel on every live
 * page, a choice that must outlast recreation. Pages are found by the title text they show, and
 * texts are checked against each gallery's string-array resources.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest extends AppTestSupport {

    /**
     * Each id names a GalleryN_Content class and GalleryN_photo_* arrays; every gallery needs at
     * least three photos, since items 0 to 2 are read.
     */
    private static final String[] GALLERIES = { "110470", "110478", "110479", "110480", "110487" };

    @SuppressWarnings("unchecked")
    private static Class<MivorioActivity> detailScreen(String gallery) throws ClassNotFoundException {
        // A gallery without such a class makes Class.forName throw ClassNotFoundException, failing
        // the test.
        return (Class<MivorioActivity>) Class.forName("com.mivorio.dev616791.app690798.Gallery" + gallery + "_Content");
    }

    private static String[] array(MivorioActivity activity, String gallery, String name) {
        // For gallery "110470" and name "titles" the array looked up is
        // Gallery110470_photo_titles; an unknown name gives identifier 0, and getStringArray then
        // throws Resources.NotFoundException.
        return activity.getResources().getStringArray(activity.getResources().getIdentifier(
                "Gallery" + gallery + "_photo_" + name, "array", activity.getPackageName()));
    }

    /** The pager's page that shows this title. */
    private static View page(MivorioActivity activity, String title) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Only pages the pager holds as child views are searched; a title on no live page ends in
        // the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView shown = (TextView) pager.getChildAt(i).findViewById(R.id.title);
            if (title.equals(shown.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + title);
    }

    private static void assertShowsPhoto(final View page) {
        // The check goes through waitFor instead of a single assertion, so a drawable set after
        // the page is built still passes.
        waitFor(new Condition() {
            public boolean holds() {
                return ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null;
            }
        });
    }

    private static boolean captionsShown(View page) {
        return page.findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachDetailScreenOpensAtTheGivenPhotoWithItsTextsAndSwipesToTheNext() throws Exception {
        for (String gallery : GALLERIES) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), detailScreen(gallery)).putExtra("index_position", 1);
            MivorioActivity detail = start(detailScreen(gallery), intent).get();
            ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            String[] titles = array(detail, gallery, "titles");
            String[] captions = array(detail, gallery, "captions");
            View shown = page(detail, titles[1]);
            assertEquals(captions[1], ((TextView) shown.findViewById(R.id.caption)).getText().toString());
            assertTrue(captionsShown(shown));
            assertShowsPhoto(shown);

            // Moves the pager as a swipe would; the page for titles[2] must then hold the third
            // caption and a photo.
            pager.setCurrentItem(2);
            assertEquals(captions[2], ((TextView) page(detail, titles[2]).findViewById(R.id.caption)).getText().toString());
            assertShowsPhoto(page(detail, titles[2]));

            // Opened without the extra, the screen starts at item 0.
            MivorioActivity fromStart = open(detailScreen(gallery));
            assertEquals(0, ((ViewPager) fromStart.findViewById(R.id.pager)).getCurrentItem());
            assertShowsPhoto(page(fromStart, titles[0]));
        }
    }

    @Test
    public void theCaptionsItemTogglesEveryLivePageAndTheChoiceSurvivesRecreation() throws Exception {
        for (String gallery : GALLERIES) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), detailScreen(gallery)).putExtra("index_position", 1);
            ActivityController<MivorioActivity> controller = start(detailScreen(gallery), intent);
            MivorioActivity detail = controller.get();
            String[] titles = array(detail, gallery, "titles");

            // Captions start shown, so one selection must hide the panel on every page found by
            // title, not only on the current one.
            detail.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
            for (String title : titles) {
                assertTrue(gallery + " " + title, !captionsShown(page(detail, title)));
            }

            // Recreation destroys and rebuilds the activity; both the hidden panel and the
            // position at item 1 must carry over.
            controller.recreate();
            MivorioActivity recreated = controller.get();
            View shown = page(recreated, titles[1]);
            assertTrue(!captionsShown(shown));
            assertShowsPhoto(shown);

            // A second selection toggles back, so every page shows its panel again.
            recreated.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
            for (String title : titles) {
                assertTrue(captionsShown(page(recreated, title)));
            }
        }
    }
}
