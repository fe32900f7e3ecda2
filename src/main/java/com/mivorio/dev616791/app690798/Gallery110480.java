/*
 * Shows a scrollable grid of bundled asset photos and lets the user open one, share it, or set it
 * as the wallpaper. The activity sizes square thumbnails from the display, and the nested adapter
 * binds each position to an asset path whose image is loaded through ImageLoader. A tap goes from
 * the view holder to openPhotoDetail. A long press builds a context menu whose item id is the
 * adapter position, and onContextItemSelected turns that into a share intent or a wallpaper
 * request. The wallpaper path may first ask for storage permission, keeping the position in
 * pendingPosition until onRequestPermissionsResult resumes it. Wallpaper setting either copies the
 * asset into public Pictures and opens an ACTION_ATTACH_DATA chooser, or streams the asset into
 * WallpaperManager, with a broadcast receiver confirming success.
 */
package com.mivorio.dev616791.app690798;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery110480 extends MivorioActivity implements PhotoClickListener{

    /**
     * Static switch read by both the context menu builder and onContextItemSelected. While it is
     * false, no share item is added and the share branch does nothing.
     */
    private static boolean shareEnabled = true;
    /**
     * Wallpaper actions are offered only when DeviceCapabilities.isWallpaperDisabled() is false. The
     * context menu and setAsWallpaper both check this flag.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * One checker shared by all instances of this activity, used only by isParentReachable.
     */
    private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter galleryAdapter;


    /**
     * Holds the request code passed to requestPermissions from the rationale dialog. It is set to
     * 2 before any request so that it matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * Photo index saved across the asynchronous permission request, so the wallpaper action can
     * run again on the same photo once access is granted.
     */
    private int pendingPosition;

    /**
     * -1 is the sentinel for "not resolved yet". onCreate replaces it with the color from
     * ThemeResolver.
     */
    int themeColor = -1;

    private int lastPosition = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on failure, so the receiver
     * only reports wallpaper changes that this activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. The two
     * calls must stay paired or the receiver leaks.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Inner, non-static class, so it can read and reset the activity's wallpaperSetPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores wallpaper changes made by other apps. The flag is reset after the toast, so
            // one change produces one message.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    private Uri copyImageToPictures(int position, boolean isWallpaper)
    {
        String assetPath = getPhotoPath(position);
        File outputFile;
        Uri imgUri = null;
        String targetFileUri = null;

        // CHECK FOR LOCAL ASSETS
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            String lastSegment;
            if (assetUri != null) {
                lastSegment = assetUri.getLastPathSegment();
                String fileName = lastSegment;
                // Extension taken from the last dot onward, so a segment such as "photo_01.jpg"
                // yields ".jpg".
                String ext = lastSegment.substring(lastSegment.lastIndexOf("."));

                if (isWallpaper) {
                    // add special name and extension if not available
                    if (lastSegment == null || "".equals(lastSegment)) {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = lastSegment.substring(lastSegment.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    // add special name and extension if not available
                    if (lastSegment == null || "".equals(lastSegment)) {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }


                File picturesDir = null;
                // getExternalStoragePublicDirectory exists from API 8 on. Older devices build the
                // same Pictures path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Postales Navide\u00f1as");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Postales Navide\u00f1as");
                }

                // The subfolder is created on first use, so that uniqueFileUri and
                // FileOutputStream have a parent directory to write into.
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }

                String dirPath = picturesDir.getAbsolutePath();

                if (dirPath != null) {
                    // Picks a name not yet on disk, so earlier copies are never overwritten.
                    targetFileUri = uniqueFileUri(dirPath, fileName, ext);
                }

                if (targetFileUri != null) {
                    imgUri = Uri.parse(targetFileUri);
                    if (imgUri != null) {
                        outputFile = new File(imgUri.getPath());
                    } else {
                        outputFile = null;
                    }
                } else {
                    outputFile = null;
                }

                if (outputFile != null) {

                    try {
                        // openFd needs the asset to be stored uncompressed in the APK. Otherwise
                        // it throws an IOException and the catch branch below runs.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, outputFile);
                        // Asks the media scanner to index the new file, so it shows up in gallery
                        // apps and in the MediaStore lookup done by setAsWallpaper.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri);
                        sendBroadcast(scanIntent);
                        // The target URI is returned whether or not the copy succeeded. A failed
                        // copy is deleted, and setAsWallpaper checks imageFile.exists() before
                        // inserting a row for it.
                        return imgUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file so that no broken image is left in
                        // Pictures.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return imgUri;
                    }

                }
            }
        }

        return null;
    }

    private static String uniqueFileUri(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int iter = 0;
        while (file.exists()) {
            fileName = baseName + String.valueOf(++iter) + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory
                + File.separator + fileName;
    }

    // Copies an asset to a file.  Overwrites the file if it already exists.
    private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
        // Declared outside the try so that the finally block can close whichever streams were
        // opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read = 0;
            // Copies in 8 KB chunks, so that large images are never held in memory at once.
            byte[] buffer = new byte[8192];
            // Assumes that in and out are non-null.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }  catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and then rethrown, so the caller's catch still deletes the
            // file and shows the failure toast.
            throw e;
        } finally {
            // The input is closed before the output. Closing the BufferedOutputStream flushes the
            // last buffered chunk to disk, so the file is only complete after this step.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a list position to its full asset path by indexing the photo_files string array and
     * adding the gallery's asset folder. An empty entry gives "", which every caller treats as "no
     * photo here". A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery110480_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery110480/gallery_690798_616791_110480/" + photoFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Sets the photo at a position as the wallpaper. On API 9 and above, or when WallpaperCompat
     * allows a chooser, it copies the image to Pictures, gets a MediaStore content Uri, and lets
     * the user pick an app through ACTION_ATTACH_DATA. Otherwise it writes the asset straight into
     * WallpaperManager. This needs WRITE_EXTERNAL_STORAGE for the copy, which
     * onContextItemSelected checks first.
     */
    @SuppressLint("NewApi")
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Using/copying the URI from assets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.canUseSetAsChooser()) {
                if (wallpaperEnabled) {
                    String imgPath = getPhotoPath(position);
                    if (imgPath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // "wallpaper" plus the extension.
                        Uri imageUri = copyImageToPictures(position, wallpaperEnabled);
                        File imageFile = new File(imageUri.getPath());
                        String filePath = imageFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path, so that a file already indexed by the scanner is reused
                        // rather than inserted twice.
                        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] { Images.Media._ID },
                                Images.Media.DATA + "=? ",
                                new String[] { filePath }, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(Images.Media._ID));
                            uri = Uri.withAppendedPath(
                                    Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(Images.Media.DATA, filePath);
                            uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type is the generic "Set as"
                            // request. Receivers such as wallpaper or contact-photo pickers get a
                            // content Uri rather than a file path.
                            Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                            setAs.setDataAndType(uri, "image/*");
                            setAs.putExtra("mimeType", "image/*");
                            // Lets the chosen app open the MediaStore Uri even without its own
                            // storage permission.
                            setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // open chooser to user
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // No app handles the chooser. WallpaperCompat's fallback is tried
                                // first, and only without one does the code write the wallpaper
                                // directly.
                                if (WallpaperCompat.hasFallback()) {
                                    WallpaperCompat.launchFallback(this);
                                } else {
                                    try {
                                        String fileName = getPhotoPath(position);
                                        if (fileName != "") {
                                            try {
                                                // Raised before setStream, so the WALLPAPER_CHANGED
                                                // broadcast that follows is recognised as this
                                                // activity's own change.
                                                wallpaperSetPending = true;

                                                InputStream is = getResources().getAssets().open(fileName);

                                                WallpaperManager wallpaperManager = WallpaperManager
                                                        .getInstance(this);
                                                try {
                                                    // Closing the stream in finally releases the asset
                                                    // even when setStream throws. The IOException still
                                                    // reaches the catch below.
                                                    wallpaperManager.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Devices without chooser support skip the Pictures copy and the MediaStore step,
                // and need no storage file.
                String fileName = getPhotoPath(position);
                if (fileName != "") {
                    try {
                        wallpaperSetPending = true;

                        InputStream is = getResources().getAssets().open(fileName);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title reuses the same string resource as the toolbar title set in
        // onCreate.
        return getString(R.string.Gallery110480_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the activities this one may return to, read from a shared string array
        // resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the fixed key "material".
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
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position stored by PhotoViewHolder.onCreateContextMenu,
        // not a menu-item constant.
        int index = item.getItemId();

        // NO_POSITION (-1) means the holder was not bound to a row when the menu opened. Such
        // items go to the superclass unhandled.
        if (index != RecyclerView.NO_POSITION) {
            // Group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is never added there and does nothing here.
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // The wallpaper copy writes to public external storage, so the permission
                        // has to be granted before setAsWallpaper can run.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // After an earlier denial, the rationale dialog is shown first. Only
                            // its OK button goes on to request the permission, and Cancel drops
                            // the pending action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Uses permissionRequestCode (2), so the result
                                                // lands in case 2 of onRequestPermissionsResult
                                                // together with pendingPosition.
                                                ActivityCompat.requestPermissions(Gallery110480.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();

                                break;
                            } else {

                                // No explanation needed, we can request the permission.

                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);

                                break;
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set at once,
                            // with no round trip.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: {
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            // The stream points at a content Uri under the app's FileAssetProvider
                            // authority, followed by the asset path. Other apps therefore read the
                            // image straight from the bundled assets and no copy is made.
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(index);
                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                        "content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/"
                                        + photoPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // A position with no photo file gives a null intent, so nothing is
                                // started.
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                            break;
                        }
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
        } else {
            return super.onContextItemSelected(item);
        }
        // Returning true marks the item as consumed for groups 1, 2 and 3, even when the action
        // did nothing.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the UI is built, so it is active for the activity's
        // whole lifetime until onDestroy.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // Set custom theme color if required
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery110480_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size thumbnails so that whole columns fill the screen width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Works out the largest square that fits three across the shorter side, then how many
            // squares span the width, rounding up, and finally shrinks each one so whole columns
            // fill the width exactly. For example, a 1080x1920 screen gives min(360,640)=360,
            // 1080/360=3 columns and a size of 360. A 1920x1080 screen gives 360, then 1920/360=5
            // rounded up to 6 because 5<5.33, and a size of 1920/6=320.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbSize;
            if (spanCount < (double) display.getWidth() / thumbSize) {
                spanCount++;
            }
            thumbSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);
            // layoutMode 1, the field's default, uses a grid with spanCount columns. 0 or any
            // other value falls back to a single-column list.
            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the PhotoClickListener, so taps on holders come back
            // to openPhotoDetail.
            galleryAdapter = new GalleryAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // The 4.0F spacing decoration is added only in grid mode.
                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(galleryAdapter);

        }

        // Load ads
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load ads
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void openPhotoDetail(int position) {
        // The detail activity is looked up by name at run time. If the class cannot be found, the
        // tap is ignored and nothing opens.
        Class<?> cls = null;
        try {
            cls = Class.forName("com.mivorio.dev616791.app690798.Gallery110480_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses a detail screen that is already in the back stack rather than
            // stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped position from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is used by both request paths in onContextItemSelected. On a grant, the
            // wallpaper action resumes for the position saved before the request.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the pending action
                    setAsWallpaper(pendingPosition);
                }

                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Sets the layout that must contain the recycler and contentAdLayout views used in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Filled in by onCreate from the display size before the adapter is created. The adapter gets
     * thumbSize as its fixed square size.
     */
    private int thumbSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout manager and its spacing decoration in onCreate.
     */
    private int layoutMode = 1;

    /**
     * Static adapter that gets the activity only through the PhotoClickListener passed in. Its
     * item count and thumbnail paths come from the photo index array, while the activity's actions
     * map the same position into the photo_files array.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(final View itemView, int thumbSize, final PhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // Without wallpaper or share enabled, the menu would only have a header, so no
                // menu listener is installed.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail into a thumbSize square, so rows line up with the
                    // column width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after items move.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position becomes the menu item id. onContextItemSelected reads it
                // back as the photo index and rejects RecyclerView.NO_POSITION.
                int position = getAdapterPosition();
                // Set the header title of the menu
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Each item's id is the position, and its group tells onContextItemSelected
                    // which action to take.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * Resource with the thumbnail file names. Its length sets the item count.
         */
        int photoIndexArrayRes = R.array.Gallery110480_photo_index_files;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        private PhotoClickListener clickListener;
        String[] photoFiles;
        private int thumbSize;

        public GalleryAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles =  resources.getStringArray(photoIndexArrayRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            // One row per entry in the index array, including entries that may be empty.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            if (holder != null) {
                // Load functions
                if (holder.thumbnail != null) {
                    // Builds the asset path under the same gallery folder that getPhotoPath uses.
                    String path = "Gallery110480/gallery_690798_616791_110480/" + photoFiles[position];
                    ImageLoadCallback callback =
                            new ImageLoadCallback(holder.thumbnail,
                                    path);
                    // The tag records which path this ImageView is waiting for, because recycled
                    // holders may be rebound before an asynchronous load finishes.
                    holder.thumbnail.setTag(path);
                    BitmapDrawable thumb = imageLoader.loadDrawable(path, callback);

                    // A non-null result means the drawable was available at once, so it is shown
                    // right away and the pending-path tag is cleared.
                    if (thumb != null) {
                        holder.thumbnail.setImageDrawable(thumb);
                        holder.thumbnail.setTag(null);
                    }

                }
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView adds item views to the parent
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

    }

}
