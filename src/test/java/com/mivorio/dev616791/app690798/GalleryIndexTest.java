/*
 * Exercises the four gallery index screens end to end, and ImageLoadCallback on its own. For each
 * index it checks the grid's span count and cell width, and that the adapter covers every name in
 * that gallery's photo_index_files array. It also checks that the second thumbnail loads through
 * Glide into the ImageLoader cache, and that tapping it starts the gallery's detail screen at
 * position 1. The second test pins the tag rule that keeps a recycled view's own image.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest extends AppTestSupport {

    /**
     * Entry g of INDEXES and entry g of GALLERIES name the same gallery.
     */
    private static final Class<?>[] INDEXES = {
            Gallery110478.class, Gallery110479.class, Gallery110480.class, Gallery110487.class };
    private static final String[] GALLERIES = { "110478", "110479", "110480", "110487" };

    @Test
    public void eachIndexShowsItsThumbnailGridAndATapOpensTheSecondPhoto() {
        for (int g = 0; g < INDEXES.length; g++) {
            @SuppressWarnings("unchecked")
            final MivorioActivity index = open((Class<MivorioActivity>) INDEXES[g]);
            final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
            // The default 320x470 screen: a third of 320 is 106, rounded up to 4 columns of 80.
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            // The array is looked up by name because its resource id depends on the gallery
            // number.
            String[] files = index.getResources().getStringArray(index.getResources().getIdentifier(
                    "Gallery" + GALLERIES[g] + "_photo_index_files", "array", index.getPackageName()));
            assertEquals(files.length, recycler.getAdapter().getItemCount());

            // Position 1 rather than 0 shows that the tapped position itself, not a default of 0,
            // reaches the detail intent.
            final ImageView thumbnail = (ImageView) recycler.findViewHolderForAdapterPosition(1).itemView
                    .findViewById(R.id.thumbnail);
            // 80 px is the 320 px screen width divided by the 4 columns.
            assertEquals(80, thumbnail.getLayoutParams().width);
            waitFor(new Condition() {
                public boolean holds() {
                    return thumbnail.getDrawable() != null;
                }
            });
            // A null tag shows that the view was filled either by the callback or by the cache-hit
            // branch.
            assertNull(thumbnail.getTag());
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(320, bitmap.getWidth());
            // GlideConfiguration's ARGB_8888: Glide 3 decodes JPEGs as RGB_565 by default.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            String path = "Gallery" + GALLERIES[g] + "/gallery_690798_616791_" + GALLERIES[g] + "/" + files[1];
            // The path is built the way the screen builds it; the request now hits the cache and
            // returns the same drawable synchronously, so the null callback is never touched.
            assertSame(thumbnail.getDrawable(), ImageLoader.getInstance(index).loadDrawable(path, null));

            recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Robolectric only records the started intent; no detail screen is actually created.
            Intent detail = shadowOf(index).getNextStartedActivity();
            assertEquals("com.mivorio.dev616791.app690798.Gallery" + GALLERIES[g] + "_Content",
                    detail.getComponent().getClassName());
            // The default of -1 tells a missing extra apart from position 0.
            assertEquals(1, detail.getIntExtra("index_position", -1));
        }
    }

    @Test
    public void aLoadedImageGoesOnlyIntoAViewStillTaggedWithItsPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable loaded = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        ColorDrawable own = new ColorDrawable();
        view.setImageDrawable(own);
        view.setTag("b.jpg");
        // Tag "b.jpg" against callback path "a.jpg": no match, so the view keeps its drawable and
        // its tag.
        new ImageLoadCallback(view, "a.jpg").onImageLoaded(loaded);
        assertSame(own, view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        // The paths now match, so the loaded drawable goes in and the tag is cleared.
        new ImageLoadCallback(view, "b.jpg").onImageLoaded(loaded);
        assertSame(loaded, view.getDrawable());
        assertNull(view.getTag());
    }
}
