package com.mivorio.dev616791.app690798;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery110470_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Created in onCreate; applyCaptions and the caption toggle reach fragments through it, so
     * neither may run before onCreate.
     */
    PhotoPagerAdapter adapter;

    PhotoViewPager pager;

    /**
     * When true, onCreate opens the page given by the "index_position" extra; no method in this
     * class assigns it, so it stays true.
     */
    private boolean useIntentIndex = true;

    /**
     * Computed once per instance; when false the wallpaper menu item and context entry are left
     * out and setWallpaper does nothing.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    private boolean canShare = true;
    private boolean captionsAvailable = true;
    /**
     * A single instance, because unregisterReceiver in onDestroy must receive the same object that
     * onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and cleared by the receiver's toast
     * or by a failed write.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts equal to captionsAvailable; onCreate overwrites it from the saved state when there is
     * one.
     */
    private boolean captionsShown = captionsAvailable;

    /**
     * Stays null until onCreate; getItem passes it to every new page, so it must be set before the
     * adapter creates pages.
     */
    private ImageLoader imageLoader = null;

    /**
     * Set to 2 by requestWallpaperPermission and used by the rationale dialog; the direct request
     * and onRequestPermissionsResult use the literal 2, so all three values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Page count and content come from the resource arrays; besides the normal state adapter work
     * it tracks live fragments by position so the caption toggle can update pages off screen.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this map from holding destroyed fragments; keys are never removed,
         * so a lookup may find a cleared reference and get() then returns null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The file-name array sets the count, so the title and caption arrays need at least as
         * many entries or getItem throws an index error.
         */
        public final int getCount() {
            return Gallery110470_Content.this.getResources().getStringArray(R.array.Gallery110470_photo_files).length;
        }

        public final Fragment getItem(int position) {
            Resources resources = Gallery110470_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery110470_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery110470_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery110470_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    // Each page gets the asset path, built by prefixing the gallery folder to the
                    // file name, together with the current caption state, so new pages match the
                    // toggle.
                    return PhotoViewerFragment.newInstance("Gallery110470/gallery_690798_616791_110470/" + files[position], titles[position], captions[position], captionsShown, imageLoader);
                }
            }
            // Reached only when the resources or one of the arrays is null.
            return null;
        }

        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already added for this position or builds one
            // through getItem; the cast below assumes every page is a PhotoViewerFragment.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = fragments.get(position);
                if (weakReference != null) {
                    // An older reference for the same position is cleared before being replaced,
                    // so the map holds at most one per position.
                    weakReference.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is cleared but kept, which is why readers of the map check for both a
            // missing and an empty reference.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = fragments.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        /**
         * Runs on the main thread for every wallpaper change on the device while the activity is
         * registered.
         */
        public final void onReceive(Context context, Intent intent) {
            // Toasts only for changes this activity started. Other apps changing the wallpaper
            // also send this broadcast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Required by OnPageChangeListener; scroll state changes need no action here.
     */
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While dragging, position is the left page and position + 1 the page sliding in, so both get
     * the current caption state; on the last page, for example index 4 of 5, applyCaptions skips
     * the out-of-range index 5.
     */
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        applyCaptions(position, captionsShown, false);
        applyCaptions(position + 1, captionsShown, false);
    }

    public final void onPageSelected(int position) {
        pager.previousPageState = null;
        // Applied without animation, since the page is already on screen.
        applyCaptions(position, captionsShown, false);
    }

    int selectedIndex = -1;

    /**
     * Maps the two unpinned detail styles to their pinned counterparts; any other style id passes
     * through unchanged.
     */
    protected int getDetailOverridesResId() {
        final int ovResId = super.getDetailOverridesResId();
        if (ovResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        if (ovResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return ovResId;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110470_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Static, so one checker serves every instance of this activity.
     */
    private static ActivityParentChecker parentChecker = new ActivityParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setContentView() {
        // The layout must contain the pager (R.id.pager) and the ad container
        // (R.id.contentAdLayout) that onCreate and onDelayedAdLoad look up.
        setContentView(R.layout.photo_main);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns "" for a negative or too-large position or a blank array entry, for example position
     * -1; callers test the result with != "", which works because the returned literal is the same
     * interned object as the "" they compare with.
     */
    private String getPhotoPath(int position) {
        String[] filenames = getResources().getStringArray(R.array.Gallery110470_photo_files);
        return (position < 0 || position >= filenames.length || "".equals(filenames[position])) ? "" : "Gallery110470/gallery_690798_616791_110470/" + filenames[position];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery110470_activity_title);
        // A missing key in a saved bundle defaults to true; a fresh start uses captionsAvailable.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        // Must come before the adapter is attached, because getItem hands this loader to each
        // page.
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The margin is 16 dp, for example 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // -1 stands for a missing extra or a missing bundle; any other value is shown at once
        // without the slide animation.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }
        // onDelayedAdLoad loads into the same container again.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items the resource declares are removed when their feature is off, so both menus
            // offer the same features.
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare) {
            // Share is added in code instead of in the menu resource, so it appears only when
            // canShare is set.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // Toggles the shared state first, so pages created later pick it up through
                // getItem.
                captionsShown = !captionsShown;
                int currentItem = pager.getCurrentItem();
                // Only the visible page animates; the loop below updates every other live page
                // without animation.
                applyCaptions(currentItem, captionsShown, true);
                for (int i = 0; i < adapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = adapter.fragments.get(i);
                    // Positions whose fragment has been destroyed give null and are skipped; they
                    // get the new state when recreated.
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Goes through the permission check, because setWallpaper writes into shared
                // storage.
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // Entries are told apart by group id, 1 for wallpaper and 3 for share, and all use
            // item id 0; group 2 has no entry and is handled as a no-op below.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = pager.getCurrentItem();
        // When no page is current, the superclass handles the item.
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (canShare) {
                        Intent shareChooser = createShareChooser(currentItem);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    private void applyCaptions(int position, boolean showCaptions, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            // instantiateItem returns the existing fragment for the position or creates one, so
            // this also works for a page just coming into view.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    /**
     * On Gingerbread and later, or when WallpaperCompat reports the set-as chooser usable, the
     * photo is offered to other apps through an attach-data chooser; otherwise the asset is
     * written directly through WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.canUseSetAsChooser()) {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The copy is named "wallpaper" plus the asset's extension, so other apps
                        // receive a real file in the Pictures folder.
                        Uri imageUri = copyPhotoToPictures(position, canSetWallpaper);
                        File file = new File(imageUri.getPath());
                        String path = file.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path; an existing row is reused and otherwise one is inserted, provided
                        // the file exists.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (file.exists()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, path);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } else {
                                imageUri = null;
                            }
                        } else {
                            // The content URI is the images URI with the row id appended, for
                            // example id 42 gives the images URI followed by "/42".
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imageUri != null) {
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.launchFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so the resulting
                                                // wallpaper-changed broadcast triggers the success
                                                // toast.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(stream);
                                                } finally {
                                                    stream.close();
                                                }
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            // Path for devices below Gingerbread without the chooser: the asset stream goes
            // straight to WallpaperManager, and the receiver reports success.
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e4) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        String lastPathSegment = assetUri.getLastPathSegment();
        // Takes everything from the last dot, so each file name in the array needs a dot or
        // substring throws.
        String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        if (isWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                lastPathSegment = "wallpaper";
                extension = ".jpg";
            } else {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                lastPathSegment = "wallpaper";
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            lastPathSegment = "image";
            extension = ".jpg";
        }
        File file;
        // Froyo and later ask the platform for the public Pictures directory; older devices build
        // the same path from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Postales Navideñas");
        } else {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Postales Navideñas");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String absolutePath = file.getAbsolutePath();
        if (absolutePath != null) {
            absolutePath = uniqueFileUrl(absolutePath, lastPathSegment, extension);
        }
        Uri targetUri = absolutePath != null ? Uri.parse(absolutePath) : null;
        file = targetUri != null ? new File(targetUri.getPath()) : null;
        if (file != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed; a compressed
                // asset throws here and takes the failure branch.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                // Asks the media scanner to index the new file so gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        // After an IOException during the copy the failure is shown, the partial file deleted and
        // the URI still returned. setWallpaper checks that the file exists before inserting a
        // MediaStore row.
        return targetUri;
    }

    /**
     * Copies the asset through an 8 KB buffer until read returns -1, closes both streams in
     * finally and rethrows any IOException after logging it.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Tries base + extension, then base + 1 + extension, base + 2 + extension and so on, returning
     * the first name not present; for "wallpaper" and ".jpg" with wallpaper.jpg present the result
     * ends in wallpaper1.jpg.
     */
    private static String uniqueFileUrl(String targetDirectory, String baseFilename, String extension) {
        File file;
        String fileName = baseFilename + extension;
        int i = 0;
        while (true) {
            file = new File(targetDirectory, fileName);
            if (!file.exists()) {
                break;
            }
            i++;
            fileName = baseFilename + i + extension;
        }
        return "file://" + targetDirectory + File.separator + fileName;
    }

    /**
     * Returns null when sharing is off or the copy failed; both callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if (canShare) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into internal storage under a millisecond timestamp plus the asset's
     * extension, such as 123456789.jpg, so each share writes a new file, then returns an
     * ACTION_SEND intent with a content URI for it.
     */
    private Intent createShareIntent(int position) {
        if (canShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                InputStream inputStream = null;
                OutputStream fileOutputStream = null;
                try {
                    inputStream = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        // A read of -1 at end of stream, or 0, ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    // The authority is the package name plus ".provider" and must match the
                    // provider declared for this app.
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                    // Without the read grant the receiving app cannot open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    // Both streams are closed on failure too; closing them twice does no harm.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e2) {
                    }
                    return null;
                }
            }
        }
        return null;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate; it runs before the superclass restore.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE is needed because setWallpaper copies the photo into the public
     * Pictures folder; when granted, the wallpaper is set at once, otherwise the request result
     * arrives in onRequestPermissionsResult.
     */
    private void requestWallpaperPermission() {

        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                final String explanationText = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only OK triggers the system request; Cancel leaves the wallpaper
                            // unchanged.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery110470_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(explanationText)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},  2);
                }
            }
        else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 belongs to the wallpaper request; a denial or an empty result array does nothing,
        // and other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate, so each created instance is unregistered
        // once.
        unregisterReceiver(wallpaperReceiver);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }
}
