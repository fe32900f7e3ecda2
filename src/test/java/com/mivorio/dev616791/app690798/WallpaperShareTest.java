/*
 * Exercises the wallpaper and share actions of the gallery screens: index screens through their
 * long-press context menu, detail screens through the options menu and a long-press photo menu.
 * With storage denied, an action requests WRITE_EXTERNAL_STORAGE, showing a rationale dialog first
 * when one is due. Once granted, it saves the second photo under the public Pictures folder and
 * offers it through a chooser whose ACTION_ATTACH_DATA intent points at a LegacyMediaStore row.
 * Other tests cover the direct wallpaper path, its toasts, a device that forbids wallpapers, and
 * sharing through the asset provider or the file provider.
 */
package com.mivorio.dev616791.app690798;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest extends AppTestSupport {

    /**
     * 110470 is run only as a detail screen.
     */
    private static final String[] INDEXES = { "110478", "110479", "110480", "110487" };
    private static final String[] DETAILS = { "110470", "110478", "110479", "110480", "110487" };
    /**
     * Both kinds of screen request this permission with code 2, as askForStorageThenGrant asserts.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Simulates a device where writing the wallpaper fails. */
    @Implements(WallpaperManager.class)
    public static class ShadowFailingWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // setStream declares no IOException, so the helper's type parameter is inferred as
            // RuntimeException to satisfy the compiler; the cast is erased at run time, so the
            // IOException itself reaches the caller.
            return ShadowFailingWallpaperManager.<RuntimeException>fail();
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> int fail() throws E {
            throw (E) new IOException("the wallpaper could not be written");
        }
    }

    @Before
    public void useALegacyMediaStore() {
        // A fresh provider for each test catches the saves' media store inserts; its paths list is
        // what assertOffersSetAs checks row ids against.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private LegacyMediaStore mediaStore;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static MivorioActivity screen(String gallery, boolean detail) throws Exception {
        Class<MivorioActivity> cls = (Class<MivorioActivity>) Class.forName(
                "com.mivorio.dev616791.app690798.Gallery" + gallery + (detail ? "_Content" : ""));
        // Both kinds of screen get index_position 1, so the photo acted on is the gallery's
        // second, postal_02.jpg.
        return start(cls, new Intent(app(), cls).putExtra("index_position", 1)).get();
    }

    private static String photo(String gallery) {
        // For "110478" this gives the asset path
        // Gallery110478/gallery_690798_616791_110478/postal_02.jpg.
        return "Gallery" + gallery + "/gallery_690798_616791_" + gallery + "/postal_02.jpg";
    }

    private static RoboMenuItem contextItem(int group, int position) {
        // The item id carries the list position and the group id carries the action: group 1 sets
        // the wallpaper and group 3 shares, as the tests below use them.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    /**
     * A long press on a detail screen's shown photo opens the "Foto" menu; this chooses its item
     * at position.
     */
    private static void choosePhotoMenuItem(MivorioActivity detail, int position) {
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            // Only the page marked visible to the user, the one shown, is long-pressed;
            // performLongClick is true only when a listener handled the press.
            if (page.getUserVisibleHint()) {
                assertTrue(page.getView().findViewById(R.id.photo).performLongClick());
            }
        }
        // The photo menu is a framework AlertDialog, unlike the support-library rationale dialog;
        // of its two items, position 0 sets the wallpaper and position 1 shares.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = menu.getListView();
        assertEquals(2, items.getCount());
        items.performItemClick(null, position, 0);
    }

    /** The index's long-press wallpaper action on the second photo, or the detail's menu item. */
    private static void setAsWallpaper(MivorioActivity screen) {
        // Only detail screens have a pager, which tells the two kinds of screen apart.
        if (screen.findViewById(R.id.pager) != null) {
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        } else {
            screen.onContextItemSelected(contextItem(1, 1));
        }
    }

    private static File saved(String name) {
        // Saves go to a subfolder of the public Pictures directory; a second save while
        // wallpaper.jpg exists is named wallpaper1.jpg, as the tests expect.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Postales Navide\u00f1as"), name);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at the end of the stream; each chunk of up to 4096 bytes is copied
        // as it is read, and the stream is closed afterwards.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] asset(String path) throws IOException {
        return read(app().getAssets().open(path));
    }

    /** The "set as" chooser offers the saved file through its media store row, which reads it back. */
    private void assertOffersSetAs(MivorioActivity screen, File saved) throws IOException {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // started activity in order.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // LegacyMediaStore gives the nth inserted path id n, so id 1 maps to paths.get(0).
        assertEquals(saved.getAbsolutePath(), mediaStore.paths.get((int) ContentUris.parseId(setAs.getData()) - 1));
        // Reading the row's URI goes through LegacyMediaStore.openFile, so these bytes must match
        // the saved file.
        assertArrayEquals(read(new FileInputStream(saved)), read(app().getContentResolver().openInputStream(setAs.getData())));
    }

    private static void registerActivity(String action) {
        // A made-up activity for the given action, so the package manager resolves that action; it
        // is used for ACTION_SET_WALLPAPER below.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.wallpapers";
        info.activityInfo.name = "com.example.wallpapers.Picker";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /**
     * Without the permission the action asks for it, through the rationale dialog's OK where the
     * rationale is due; the grant goes on to set the wallpaper.
     */
    private static void askForStorageThenGrant(MivorioActivity screen, Runnable action) {
        // With no rationale due, the action requests the permission straight away.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        action.run();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);

        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        action.run();
        // With a rationale due, the action shows the dialog instead of making a new request, so
        // the last request is still the same object.
        assertSame(request, shadowOf(screen).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK click queued before the new request is checked; nothing has
        // been saved yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(screen).getLastRequestedPermission());
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(saved("wallpaper.jpg").exists());

        shadowOf(app()).grantPermissions(STORAGE);
        // The grant is recorded first, then the result is delivered under code 2, after which the
        // callers expect the photo to be saved.
        screen.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
    }

    @Test
    public void indexLongPressAsksForStorageThenSavesThePhotoAndOffersItAsWallpaper() throws Exception {
        for (String gallery : INDEXES) {
            // Storage is denied again each round, since the previous gallery's run ended with the
            // grant.
            shadowOf(app()).denyPermissions(STORAGE);
            final MivorioActivity index = screen(gallery, false);
            askForStorageThenGrant(index, new Runnable() {
                public void run() {
                    index.onContextItemSelected(contextItem(1, 1));
                }
            });
            assertArrayEquals(asset(photo(gallery)), read(new FileInputStream(saved("wallpaper.jpg"))));
            assertOffersSetAs(index, saved("wallpaper.jpg"));

            // Permission is already granted now, so the action saves at once; wallpaper.jpg still
            // exists, so the copy goes to wallpaper1.jpg. Both files are deleted so the next
            // gallery starts from wallpaper.jpg again.
            index.onContextItemSelected(contextItem(1, 1));
            assertOffersSetAs(index, saved("wallpaper1.jpg"));
            saved("wallpaper.jpg").delete();
            saved("wallpaper1.jpg").delete();
        }
    }

    @Test
    public void detailMenusAskForStorageThenSaveTheShownPhotoAndOfferItAsWallpaper() throws Exception {
        for (String gallery : DETAILS) {
            shadowOf(app()).denyPermissions(STORAGE);
            final MivorioActivity detail = screen(gallery, true);
            askForStorageThenGrant(detail, new Runnable() {
                public void run() {
                    detail.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
                }
            });
            assertArrayEquals(asset(photo(gallery)), read(new FileInputStream(saved("wallpaper.jpg"))));
            assertOffersSetAs(detail, saved("wallpaper.jpg"));

            // The photo menu's item 0 is a second way to the same action, again saving to
            // wallpaper1.jpg.
            choosePhotoMenuItem(detail, 0);
            assertOffersSetAs(detail, saved("wallpaper1.jpg"));
            saved("wallpaper.jpg").delete();
            saved("wallpaper1.jpg").delete();
        }
    }

    @Test
    public void withoutAnAppForSetAsTheWallpaperIsSetDirectlyElseTheFallbackOpens() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents no
        // registered activity handles, so with no ACTION_ATTACH_DATA app the screens must set the
        // wallpaper themselves.
        shadowOf(app()).checkActivities(true);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app()));
        for (boolean detail : new boolean[] { false, true }) {
            for (String gallery : detail ? DETAILS : INDEXES) {
                MivorioActivity screen = screen(gallery, detail);
                ShadowToast.reset();
                Bitmap before = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
                setAsWallpaper(screen);
                assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
                // A new bitmap object, not merely a non-null one, shows this call wrote the system
                // wallpaper.
                assertNotSame(before, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
                // No toast appears at once; the success toast waits for the wallpaper-changed
                // broadcast.
                assertEquals(0, ShadowToast.shownToastCount());
                // Two broadcasts still give one toast, so each set shows its success only once.
                for (int i = 0; i < 2; i++) {
                    app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                    shadowOf(Looper.getMainLooper()).idle();
                    assertEquals(1, ShadowToast.shownToastCount());
                }
                assertEquals(app().getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            }
        }

        // With a SET_WALLPAPER app registered but still none for ATTACH_DATA, the action opens
        // that app instead.
        registerActivity(Intent.ACTION_SET_WALLPAPER);
        for (boolean detail : new boolean[] { false, true }) {
            for (String gallery : detail ? DETAILS : INDEXES) {
                MivorioActivity screen = screen(gallery, detail);
                setAsWallpaper(screen);
                assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());
            }
        }
    }

    @Test
    public void aDeviceThatDisallowsWallpapersOffersNoWallpaperItem() throws Exception {
        // With wallpapers forbidden, the options menu leaves out the wallpaper item but keeps
        // captions and share.
        shadowOf(WallpaperManager.getInstance(app())).setIsSetWallpaperAllowed(false);
        for (String gallery : DETAILS) {
            MivorioActivity detail = screen(gallery, true);
            RoboMenu menu = new RoboMenu(detail);
            detail.onCreateOptionsMenu(menu);
            assertEquals(null, menu.findItem(R.id.set_as_wallpaper));
            assertEquals(R.id.captions, menu.findItem(R.id.captions).getItemId());
            assertEquals(R.id.share, menu.findItem(R.id.share).getItemId());
        }
    }

    @Test
    @Config(shadows = ShadowFailingWallpaperManager.class)
    public void aWallpaperThatCannotBeWrittenShowsTheFailureToast() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        shadowOf(app()).checkActivities(true);
        for (boolean detail : new boolean[] { false, true }) {
            for (String gallery : detail ? DETAILS : INDEXES) {
                MivorioActivity screen = screen(gallery, detail);
                ShadowToast.reset();
                setAsWallpaper(screen);
                assertEquals(1, ShadowToast.shownToastCount());
                assertEquals(app().getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
                app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("a change made elsewhere shows no toast", 1, ShadowToast.shownToastCount());
            }
        }
    }

    @Test
    public void shareFromTheIndexOffersThePhotoThroughTheAssetProvider() throws Exception {
        for (String gallery : INDEXES) {
            MivorioActivity index = screen(gallery, false);
            // Group 3 at position 1 shares the second photo from the index screen.
            index.onContextItemSelected(contextItem(3, 1));
            Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The URI is the asset provider's authority followed by the asset path from photo().
            assertEquals("content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/" + photo(gallery), uri.toString());
            assertArrayEquals(asset(photo(gallery)), read(app().getContentResolver().openInputStream(uri)));

            // Querying a known asset gives one row with DISPLAY_NAME, SIZE and MIME_TYPE.
            Cursor cursor = app().getContentResolver().query(uri, null, null, null, null);
            assertTrue(cursor.moveToFirst());
            assertEquals("postal_02.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(photo(gallery)).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            cursor.close();
        }

        // For a path with no asset, opening throws FileNotFoundException whose message is
        // unable_to_open_file formatted with the URI, while a query still yields a row, only
        // without a SIZE column.
        Uri unknown = Uri.parse("content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/Gallery110478/none.jpg");
        try {
            app().getContentResolver().openInputStream(unknown);
            fail("an unknown file opens nothing");
        } catch (FileNotFoundException e) {
            assertEquals(app().getString(R.string.unable_to_open_file, unknown), e.getMessage());
        }
        Cursor cursor = app().getContentResolver().query(unknown, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        cursor.close();
    }

    @Test
    public void shareFromADetailScreenCopiesThePhotoAndOffersItThroughTheFileProvider() throws Exception {
        for (String gallery : DETAILS) {
            MivorioActivity detail = screen(gallery, true);
            detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            choosePhotoMenuItem(detail, 1);
            // The options menu item and the photo menu's item 1 each started a share, and both are
            // checked here in order.
            for (int i = 0; i < 2; i++) {
                Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, send.getAction());
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the file provider's
                // URI, so it must be set.
                assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
                Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
                // This is the file provider's authority, unlike the asset provider's, so the photo
                // is served from the copy in the app's files.
                assertEquals("com.mivorio.dev616791.app690798.provider", uri.getAuthority());
                assertArrayEquals(asset(photo(gallery)), read(app().getContentResolver().openInputStream(uri)));
            }
        }

        // Where the photo cannot be copied, share offers nothing.
        File files = app().getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // Replacing the files directory with a plain file of the same name leaves no directory to
        // copy into.
        assertTrue(files.delete() && files.createNewFile());
        for (String gallery : DETAILS) {
            MivorioActivity detail = screen(gallery, true);
            detail.onOptionsItemSelected(new RoboMenuItem(R.id.share));
            // No SEND is started, so getNextStartedActivity returns null.
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
        }
    }
}
