/*
 * Full-screen photo viewer that pages through the photos listed in string-array resources and
 * stored in the app's assets, and lets the user toggle captions, share a photo or set it as
 * wallpaper. The pager adapter builds a PhotoViewerFragment for each position and keeps weak
 * references to them, so caption changes made by the page callbacks and the options menu can reach
 * pages already created through the shared captionState. Wallpaper requests go through
 * requestStoragePermission, which calls setAsWallpaper at once or after onRequestPermissionsResult
 * reports the grant. setAsWallpaper copies the asset to public Pictures storage via saveImageFile
 * and hands a MediaStore Uri to a "set as" chooser. Sharing copies the asset into private files
 * and sends it through a FileProvider Uri.
 */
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
import android.content.res.AssetManager;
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

public class Gallery110487_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Used for both the direct request and the rationale-dialog request (through
     * permissionRequestCode), and matched in onRequestPermissionsResult to route the grant back to
     * setAsWallpaper.
     */
    private static final int SAVE_FILE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable asks
     * it about the "material" parent.
     */
    private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    private int permissionRequestCode;
    int currentIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra instead of the first page.
     */
    private boolean restoreIndexFromExtras = true;

    /**
     * Evaluated once per instance; when false the wallpaper context and options entries are
     * removed, and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and read by WallpaperSetReceiver,
     * so the success toast only follows changes this activity made itself; cleared again on
     * failure or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsDefault, then is overwritten from the "CaptionState" key in onCreate and
     * onRestoreInstanceState.
     */
    private boolean captionState = captionsDefault;

    /**
     * Assigned in onCreate before the adapter exists, so every fragment built by getItem receives
     * the same loader.
     */
    private ImageLoader imageLoader = null;

    /**
     * Saves the image file of a photo in the "Pictures" external storage directory. This is used
     * when setting a photo as a wallpaper, where it becomes a public file rather than an
     * app-specific asset.
     *
     * @param index The zero-based index of the photo in the gallery
     * @param wallpaper Whether the request is being made to set the photo as wallpaper
     * @return The Uri of the target file, or null if there is none
     */
    private Uri saveImageFile(final int index, final boolean wallpaper) {
        File target = null;
        Uri savedFile = null;

        // getPhotoPath returns an empty string for an out-of-range index or an empty resource
        // entry, which skips all the work below.
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // Extension is everything from the last dot, for example "snow.png" gives ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                // Safeguard against invalid filenames
                String safeName = "image";
                // For wallpaper the base name is replaced while the extension is kept, so
                // "snow.png" is saved as "wallpaper.png", or "wallpaper1.png" if that already
                // exists.
                if (wallpaper) {
                    safeName = "wallpaper";
                    if (filename == null || "".equals(filename)) {
                        filename = safeName;
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = safeName;
                    }
                } else {
                    // For a plain save the asset's own file name is kept.
                    if (filename == null || "".equals(filename)) {
                        filename = safeName;
                        extension = ".jpg";
                    }
                }

                File location;
                // From API 8 the system public Pictures directory is used; older devices build the
                // same folder under the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    location =  new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Postales Navideñas");
                } else {
                    location = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Postales Navideñas");
                }
                // The folder and any missing parents are created before uniqueFileUri checks for
                // existing names inside it.
                if (!location.exists()) {
                    location.mkdirs();
                }
                String destination = location.getAbsolutePath();
                if (destination != null) {
                    destination = uniqueFileUri(destination, filename, extension);
                }

                if (destination != null) {
                    savedFile = Uri.parse(destination);
                    if (savedFile != null) {
                        target = new File(savedFile.getPath());
                    }
                }
                if (target != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // AssetManager.openFd only works for assets stored uncompressed; otherwise
                        // it throws an IOException, which lands in the catch below.
                        AssetFileDescriptor afd = am.openFd(assetPath);
                        copyAssetToFile(afd, target);
                        // Asks the media scanner to index the new file so it shows in galleries
                        // and can later be found in MediaStore by setAsWallpaper.
                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFile);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partially written file is removed before the failure toast.
                        target.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Returned even when the copy failed, after the failure is shown and the partial file
        // deleted, so a non-null result does not prove the file was written.
        return savedFile;
    }

    /**
     * Returns the Uri for a file in the specified folder with the specified filename prefix
     * and extension, guaranteed unique. If the name is not unique, the file name is appended
     * with a digit until a unique file name is produced.
     * @param path The path where the unique file name is to be generated
     * @param prefix The filename prefix to be used when generating the unique file name
     * @param extension The extension to be used when generating the unique file name
     * @return A guaranteed unique Uri for a file based on the parameters passed
     */
    private static String uniqueFileUri(
            final String path, final String prefix, final String extension) {
        // Tries the bare name first, then appends 1, 2, 3 and so on: with "wallpaper.jpg" and
        // "wallpaper1.jpg" present, the loop stops at i = 2 and yields "wallpaper2.jpg".
        int i = 0;
        String filename = prefix + extension;
        File file = new File(path, filename);
        while (file.exists()) {
            i++;
            filename = prefix + i + extension;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Sets the current photo as wallpaper, first requesting the storage permission if it has
     * not been granted. If the user should be shown a rationale, a dialog is shown before
     * the request.
     */
    private void requestStoragePermission() {
        // Stored in a field so the anonymous dialog listener below can pass it to
        // requestPermissions.
        permissionRequestCode = SAVE_FILE_PERMISSION_REQUEST_CODE;

        // If the Storage permission is not granted, request it now
        int permission = ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Three outcomes: rationale dialog then request, direct request, or, when already granted,
        // setting the wallpaper immediately; in both request paths the result arrives in
        // onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // If the user has rejected the permission in the past, show an informational dialog
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an accompanying informational dialog
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the OK button triggers the system permission prompt.
                                ActivityCompat.requestPermissions(
                                        Gallery110487_Content.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                                break;

                            // Cancel dismisses the dialog without requesting, so the wallpaper is
                            // not set.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();
            } else {
                // Request the permission directly
                String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
                ActivityCompat.requestPermissions(this, permissions, SAVE_FILE_PERMISSION_REQUEST_CODE);
            }
        } else {
            // The permission is available, set the wallpaper
            setAsWallpaper(photoPager.getCurrentItem());
        }
    }

    /**
     * Shows a message when the wallpaper changes after this app has set it.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, from any app; the chooser
            // path never sets the flag, so only direct setStream calls produce this toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Refreshes the display state of a photo by fragment index. Used when toggling captions
     * and when pages are scrolled or selected.
     *
     * @param index The zero-based index of the photo in the gallery
     * @param display Whether captions will be shown
     * @param animate If true, the change in state will be animated
     */
    private void updateFragment(final int index, final boolean display, final boolean animate) {
        PhotoViewerFragment fragment;
        // Bounds check matters because onPageScrolled passes position + 1, which equals the count
        // while dragging the last page.
        if ((index >= 0) && (index < pagerAdapter.getCount())) {
            // FragmentStatePagerAdapter.instantiateItem returns the fragment already held for that
            // position or creates one through getItem, and this adapter's override also records it
            // in fragmentRefs.
            fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(display, animate);
            }
        }
    }

    /**
     * A PagerAdapter that keeps weak references to its photo fragments
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; entries are cleared, not removed, when a page is destroyed, so a
         * lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public final int getCount() {
            // The count is re-read from resources on every call and is the length of the file list
            // only.
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery110487_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            Resources res = getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Gallery110487_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery110487_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery110487_photo_captions);
                // The three arrays are indexed in parallel, so titles and captions need at least
                // as many entries as files.
                if ((files != null) && (titles != null) && (captions != null)) {
                    // The asset prefix matches getPhotoPath, and the current captionState is
                    // passed so a newly created page starts with the caption setting in force.
                    return PhotoViewerFragment.newInstance("Gallery110487/gallery_690798_616791_110487/" + files[position],
                            titles[position], captions[position], captionState, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference to the destroyed fragment so the caption toggle skips this
            // position until it is instantiated again.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
                // Any older reference for the same position is cleared and replaced by one to the
                // fragment now in use.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return fragment;
        }
    }

        /**
         * Copies in 8 KB chunks until read returns -1 at end of stream; any IOException is
         * rethrown so saveImageFile can delete the partial file.
         */
        static private void copyAssetToFile(final AssetFileDescriptor assetFD, final File targetFile) throws IOException {
        InputStream assetStream = null;
        OutputStream fileStream = null;

        try {
            byte[] buffer = new byte[8192];

            assetStream = new BufferedInputStream(assetFD.createInputStream());
            fileStream = new BufferedOutputStream(new FileOutputStream(targetFile));

            for(int len = assetStream.read(buffer); len != -1; len = assetStream.read(buffer)) {
                fileStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
                if (fileStream != null) {
                    // Closing the buffered output stream flushes its last partial buffer into the
                    // file; without it the copy could end short.
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is off, when the index has no photo, or when copying the asset
     * fails, so callers must check before starting an activity.
     */
    private Intent createShareIntent(final int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                // The copy is named with the current millisecond time plus the original extension,
                // e.g. ".jpg".
                long timeStamp = System.currentTimeMillis();
                String filename = timeStamp + extension;
                // Create the target file
                File targetFile = new File(this.getFilesDir(), filename);
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                // Copy the asset content to it
                try {
                    inputStream = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    outputStream = new FileOutputStream(targetFile);
                    int length = inputStream.read(buffer, 0, buffer.length);
                    // Copies until read returns 0 or -1.
                    while (length > 0) {
                        outputStream.write(buffer, 0, length);
                        length = inputStream.read(buffer, 0, buffer.length);
                    }
                    outputStream.close();
                    inputStream.close();

                    // The authority is the package name plus ".provider", and the file must sit in
                    // a directory that provider exposes, or getUriForFile throws and the share is
                    // cancelled by the catch.
                    Uri targetUri = FileProviderWrapper
                            .getUriForFile(getApplicationContext(), getPackageName() + ".provider", targetFile);
                    // Lets the receiving app read the content Uri without holding any storage
                    // permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, targetUri);
                } catch (Exception e) {
                    // Both streams are closed on failure too; closing them twice does no harm.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e2) {
                    }
                    // Any failure, including the provider lookup, makes the caller show no chooser
                    // at all.
                    intent = null;
                }
            } else {
                intent = null;
            }
        }
        return intent;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null share intent is passed
     * through as null.
     */
    private Intent createShareChooser(final int index) {
        Intent intent = null;
        if (shareEnabled) {
            intent = createShareIntent(index);
            if (intent != null) {
                String chooserTitle = getString(R.string.share_using);
                intent = Intent.createChooser(intent, chooserTitle);
            }
        }
        return intent;
    }

    /**
     * Returns an empty string rather than null when there is no photo; callers treat empty as
     * "nothing to do".
     */
    private String getPhotoPath(final int index) {
        String result = "";
        Resources res = getResources();
        String[] files = res.getStringArray(R.array.Gallery110487_photo_files);
        if ((index >= 0) && (index < files.length) && (!"".equals(files[index]))) {
            result = "Gallery110487/gallery_690798_616791_110487/" + files[index];
        }
        return result;
    }


    /**
     * Copies an asset to external storage and launches a chooser to set the photo
     * as wallpaper. On older devices, or if no activity handles the chooser and no
     * alternative is available, the asset is set directly through the WallpaperManager.
     *
     * @param index The zero-based index of the photo in the gallery
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperEnabled) {
            // API 9 and later, or devices where WallpaperCompat reports chooser support, use the
            // "set as" chooser; others fall through to setting the wallpaper directly from the
            // asset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperCompat.canUseSetAsChooser()) {
                // Copy the photo from assets to the external storage public pictures
                // directory and register it with the media store
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(index);
                    if (assetPath != "") {
                        // wallpaperEnabled is true in this branch, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri wallpaperUri = saveImageFile(index, wallpaperEnabled);
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        Uri contentUri = null;
                        String filePath = wallpaperFile.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the saved
                        // file's absolute path.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath }, null);

                        // A found row gives a content Uri from its _ID, e.g. id 42 becomes
                        // EXTERNAL_CONTENT_URI + "/42".
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(
                                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            // ACTION_ATTACH_DATA is the standard "use as / set as" action, so
                            // wallpaper and contact-photo apps can receive the image.
                            Intent launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            launchIntent.setDataAndType(contentUri, "image/*");
                            launchIntent.putExtra("mimeType", "image/*");
                            launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            String title = getString(R.string.set_as_chooser_title);
                            Intent chooserIntent = Intent.createChooser(launchIntent, title);
                            // The chooser is started as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No activity handles the chooser; use the alternative if
                                // available, otherwise set the wallpaper directly
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.launchFallback(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so the WALLPAPER_CHANGED
                                                // broadcast triggered by it shows the success toast.
                                                wallpaperPending = true;
                                                InputStream stream = getResources().getAssets().open(assetPath);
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
                                    } catch (NullPointerException e2) {
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly from the asset
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        // The stream is closed in the finally block whether setStream succeeds or
                        // throws.
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    /**
     * While dragging, the current page and the next one are both on screen, so both get the
     * current caption state without animation.
     */
    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Update the caption state of this page and the next one
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        photoPager.previousPageState = null;
        updateFragment(position, captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getResources().getString(R.string.Gallery110487_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Unpinned detail styles are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = true;
        int currentItem = photoPager.getCurrentItem();
        if (currentItem != -1) {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper, 3 shares,
            // 2 is consumed with no action, and anything else goes to the superclass.
            switch (item.getGroupId()) {
                case 2:
                    break;

                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermission();
                    }
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(currentItem);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;

                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery110487_activity_title);

        // A saved state without the "CaptionState" key yields true; a fresh start uses
        // captionsDefault.
        captionState = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

        imageLoader = ImageLoader.getInstance(this);

        // Register for WALLPAPER_CHANGED so we can inform user of results of "set as" calls
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Initialize the view pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px on a density-2.0 screen.
        photoPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        // Open at the index passed in the extras, if any
        if (restoreIndexFromExtras)
        {
            int index = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // Without the extra the index stays -1 and the pager remains on page 0.
                index = bundle.getInt("index_position", index);
            }
            if (index != -1)
            {
                // Jumps to the requested page without the scrolling animation.
                photoPager.setCurrentItem(index, false);
            }
        }

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids here must match the switch in onContextItemSelected; only enabled features
            // get an entry.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code, not by the menu resource, under R.id.share so
            // onOptionsItemSelected handles it.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Retries loading the ad into the same container used in onCreate.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay balanced with onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.captions:
                // The shared state flips first so pages built later by getItem also use the new
                // setting.
                captionState = !captionState;

                // Toggle visibility of all cached fragments' captions; for the current
                // fragment, animate the transition
                final int currentIndex = photoPager.getCurrentItem();
                updateFragment(currentIndex, captionState, true);
                // Other cached pages switch without animation; positions whose reference was
                // cleared or collected are skipped and get the state when next created or
                // scrolled.
                for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(index);
                    PhotoViewerFragment fragment =
                            (fragRef == null) ? null : (PhotoViewerFragment)fragRef.get();
                    if ((index != currentIndex) && (fragment != null)) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                break;
            case R.id.share:
                Intent chooser = createShareChooser(photoPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        // Requests with other codes are left to the superclass.
        if (requestCode != SAVE_FILE_PERMISSION_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An empty result array, which Android delivers when the request is interrupted, is
            // treated like a denial and nothing happens.
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission has been granted, so set the photo as wallpaper
                setAsWallpaper(photoPager.getCurrentItem());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and default as onCreate and runs after it, so both readers agree.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key must match the one read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate casts R.id.pager to PhotoViewPager and R.id.contentAdLayout to LinearLayout, so
        // this layout must provide views of those types.
        setContentView(R.layout.photo_main);
    }

}
