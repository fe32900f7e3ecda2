/*
 * Shows a grid of photo thumbnails read from the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display, builds the RecyclerView with PhotoAdapter and registers
 * WallpaperReceiver, which onDestroy unregisters. Each menu item carries the adapter position as
 * its item id and the action as its group id. The wallpaper action may first need the storage
 * permission, so selectedPosition holds the photo until onRequestPermissionsResult resumes with
 * request code 2. setAsWallpaper copies the asset into public Pictures, gets a MediaStore content
 * URI for the copy and opens an ACTION_ATTACH_DATA chooser, falling back to
 * WallpaperManager.setStream; wallpaperPending lets the receiver tell whether that direct set
 * caused a wallpaper change.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

public class Gallery110478 extends MivorioActivity implements PhotoClickListener {

    /**
     * One checker is shared by every instance; isParentReachable is its only user here.
     */
    private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();
    int themeColor = -1;

    /**
     * Both flags are static so PhotoViewHolder can read them when deciding which context menu
     * entries to add; canSetWallpaper is fixed once, when the class loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    PhotoAdapter photoAdapter;
    /**
     * Set to 2 before the rationale dialog is shown, so the dialog's OK button asks for permission
     * with the same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    private int unusedIndex = -1;
    /**
     * Holds the long-pressed position across the asynchronous permission request, because the
     * result callback receives no position.
     */
    private int selectedPosition;
    /**
     * True only while a direct WallpaperManager.setStream call from this activity is in progress
     * or waiting for its broadcast; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; one instance is kept so the same
     * object is passed to both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Square edge of one grid cell in pixels, computed in onCreate and handed to PhotoAdapter.
     */
    private int thumbSize = 0;

    private int columnCount = 0;
    /**
     * 0 picks a single-column list and 1 a grid with spacing; any other value falls back to the
     * list.
     */
    private int layoutType = 1; // assume grid layout
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the only request this activity starts itself; every other code goes to the
        // superclass. A denial does nothing, so the user has to long-press again.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, yay!
                    setAsWallpaper(selectedPosition);

                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }

        }
    }

    /**
     * This copies the asset at position into a subfolder of the public Pictures directory and
     * returns its file URI. It returns null only when the path is empty or does not parse. After
     * an IOException it shows the failure toast, deletes the partial copy and still returns the
     * planned target URI, which then names no file.
     */
    private Uri saveImageToPictures(int position, boolean isWallpaper) {

        // The path is empty when the photo's entry in the full-size file array is empty.
        String path = getPhotoPath(position);

        // quit now if job cant be done
        if ("" == path) return null;

        Uri sourceUri = null;
        Uri targetUri = null;
        File targetFile = null;
        sourceUri = Uri.parse(path);
        if (null == sourceUri)
            return null;

        // For an asset path such as "Gallery110478/gallery_690798_616791_110478/snow.png" the last
        // segment is "snow.png" and the postfix becomes ".png".
        String prefix = sourceUri.getLastPathSegment();
        String postfix = prefix.substring(prefix.lastIndexOf("."));

        // Wallpaper copies keep the asset's extension but take the fixed name "wallpaper", so
        // repeated saves produce wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
        if(isWallpaper){

            // Always name it 'wallpaper'; fall back to '.jpg' if we can't determine the extension
            if (prefix != null && !"".equals(prefix)) {
                postfix = prefix.substring(prefix.lastIndexOf("."));
                prefix = "wallpaper";
            } else {
                prefix = "wallpaper";
                postfix = ".jpg";
            }
        }else{
            // Use 'image' if we can't determine prefix
            if (prefix == null || "".equals(prefix)) {
                prefix = "image";
                postfix = ".jpg";
            }
        }


        String directory;
        File picPath;

        // getExternalStoragePublicDirectory exists only from API 8; older builds compose the same
        // Pictures subfolder from the storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

            picPath = new File (Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    File.separator + "Postales Navideñas");

        } else {

            picPath = new File(Environment.getExternalStorageDirectory()
                    + File.separator +"Pictures"
                    + File.separator +"Postales Navideñas");

        }

        // The subfolder is created on the first save and reused after that.
        if (!picPath.exists()) {
            picPath.mkdirs();
        }

        directory = picPath.getAbsolutePath();
        String targetFileUri = null;

        if(directory != null){
            targetFileUri = uniqueFileUri(directory, prefix, postfix);
        }

        if (targetFileUri != null) {
            targetUri = Uri.parse(targetFileUri);
            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }

        if (targetFile != null) {
            // copy image
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset makes it throw a FileNotFoundException, which the IOException handler
                // below catches.
                AssetFileDescriptor afd = getResources().getAssets().openFd(path);
                copyAssetToFile(afd, targetFile);
                // Asks the media scanner to index the new file so gallery apps see it. The scan
                // runs asynchronously, which is why setAsWallpaper also inserts a MediaStore row
                // itself when its lookup finds none.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                return targetUri;
            } catch (IOException e) {
                e.printStackTrace();
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return targetUri;
    }


    /**
     * Construct a file URI for the image whose name is unique.
     *
     * @param prefix the desired prefix to name the file.
     * @param postfix the desired suffix to name the file.
     * @param directory the directory where the image will be stored.
     * @return a file URI with a unique name in the specified folder.
     */
    private static String uniqueFileUri(String directory, String prefix, String postfix) {
        int suffix = 0;
        String name = prefix + postfix;
        File test = new File(directory, name);
        while (test.exists()) {
            suffix++;
            name = prefix + suffix + postfix;
            test = new File(directory, name);
        }

        name = "file://" + directory + File.separator + name;
        return name;
    }

    /**
     * Make filesystem copy of the source image in the specified target location
     *
     * @param afd the AssetFileDescriptor with the image data
     * @param target the path of the target filesystem location
     * @throws java.io.IOException if reading, writing or closing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException {

        InputStream inStream = null;
        OutputStream outStream = null;
        try
        {
            // copy file
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(target));
            int count;
            while ((count = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its remaining bytes to the file, so the
            // copy is complete only after this block runs; any exception is logged and passed on
            // to the caller.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Reads the full-size file-name array, which is separate from the thumbnail array PhotoAdapter
     * uses, so the two arrays must list photos in the same order. An entry "a.jpg" yields
     * "Gallery110478/gallery_690798_616791_110478/a.jpg".
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery110478_photo_files);
        String path = "";

        if (!"".equals(photoFiles[position])) {
            path = "Gallery110478/" +
                    "gallery_690798_616791_110478/"
                    + (photoFiles[position]);

        }
        return path;
    }

    /**
     * Set the background.
     *
     * @param position index of the photo that is selected to be the background.
     */
    private void setAsWallpaper(int position) {
        // Returns early when the device disallows wallpaper changes, so none of the work below
        // starts.
        if (!canSetWallpaper) return;

        // Newer platforms, or a compat layer that allows it, hand the image to a "set as" chooser;
        // otherwise the else branch sets the wallpaper directly from the asset stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.canUseSetAsChooser()) {

            if (canSetWallpaper) {
                final String path = getPhotoPath(position);
                if ("" != path) {
                    // canSetWallpaper is true at this point, so the copy is saved under the
                    // "wallpaper" name.
                    Uri sourceUri = saveImageToPictures(position, canSetWallpaper);

                    Uri wpUri=null;

                    File wpFile = new File(sourceUri.getPath());

                    String filePath = wpFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path; a hit becomes a content URI such as .../images/media/42. With
                    // no row but a file on disk, a new row is inserted and its URI used instead.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        wpUri = Uri.withAppendedPath(baseUri, "" + id);

                    } else if (wpFile.exists()) {
                        ContentValues cv = new ContentValues();
                        cv.put(MediaStore.Images.Media.DATA, filePath);
                        wpUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (wpUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper or
                        // other "set as" app; the read and write grant flags let that app open the
                        // content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wpUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser's target run in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {

                            // A fallback offered by WallpaperCompat takes priority; otherwise the
                            // original asset, not the saved copy, is streamed straight to
                            // WallpaperManager.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.launchFallback(this);
                                return;
                            }

                            // sorry, no attach data capability, try another way...

                            try {

                                if ("" != path) {
                                    try {
                                        // The flag is raised before setStream so that, when the
                                        // wallpaper-changed broadcast arrives, WallpaperReceiver
                                        // sees it set and shows the success toast; a failed stream
                                        // clears it again.
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (NullPointerException ne) {
                            }
                        }
                    }
                }
            }
        } else {

            // use the regular method to set the wallpaper
            String path = getPhotoPath(position);
            // Same direct set as the chooser fallback, used when no chooser is available; the
            // stream is closed in finally whether or not setStream succeeds.
            if ("" != path) {

                try {
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int photoIndex) {

        try {
            // The detail activity is looked up by class name when the user taps. CLEAR_TOP brings
            // an existing instance to the front instead of stacking another, and "index_position"
            // tells it which photo to show.
            Class<?> cls = Class.forName("com.mivorio.dev616791.app690798.Gallery110478_Content");
            Intent i = new Intent(this, cls);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException ex) {
            // the detail activity is missing; nothing to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics hooks report the screen title resource and the fixed type "Photo Index".
        return getString(R.string.Gallery110478_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     *
     * @return an array containing the opening classes.
     */
    @Override
    public String[] getParentClassNamesArray() {
        // Names of the classes this screen can be opened from, read from a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {

        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the key "material".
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
        // The item id is the adapter position set in onCreateContextMenu. It is
        // RecyclerView.NO_POSITION when the holder was not bound to a position at the time the
        // menu was built.
        int position = item.getItemId();
        // do nothing on invalid item...
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        boolean handled = true;

        // Group ids match those set in PhotoViewHolder.onCreateContextMenu: 1 is wallpaper and 3
        // is share. Group 2 gets no menu item here and is simply consumed. Because handled starts
        // true, a group 1 or 3 item returns true even when its action is skipped.
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {

                    permissionRequestCode = 2;
                    selectedPosition = position;

                    // Without the storage permission the wallpaper is set later, in
                    // onRequestPermissionsResult, once the user grants it; when the permission is
                    // already held it is set at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            ) {

                        // When the platform says a rationale is due, an explanation dialog comes
                        // first and only its OK button starts the request; Cancel leaves
                        // everything unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String dialogText = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery110478.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Don't don't nuthin!
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(Gallery110478.this);
                            builder.setMessage(dialogText)
                                    .setPositiveButton(android.R.string.ok, buttonListener)
                                    .setNegativeButton(android.R.string.cancel, buttonListener)
                                    .create()
                                    .show();

                            handled = true;
                        } else {
                            // Directly request for required permission
                            ActivityCompat.requestPermissions(Gallery110478.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                            handled = true;
                        }
                    } else {
                        // fine... we have permission...
                        setAsWallpaper(position);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent shareIntent = null;
                    if (canShare) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getPhotoPath(position);
                        if ("" != path) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/" + path)
                            );
                            shareIntent = Intent.createChooser(shareIntent,
                                    getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        handled = true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for wallpaper changes from any source; WallpaperReceiver acts only while
        // wallpaperPending is true.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks "not yet resolved", so the theme colour is only resolved once per instance.
        if (-1 == themeColor) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery110478_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Get the default dispaly
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Cells are at most a third of the shorter screen side, and the column count is
            // rounded up so the cells fill the width. A 1000x1920 display gives min(333, 640) =
            // 333, then 1000 / 333 = 3, which is below 3.003 and becomes 4, so thumbSize = 1000 /
            // 4 = 250. A 1080x1920 display gives exactly 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / thumbSize);
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose the layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter...
            photoAdapter = new PhotoAdapter(this, thumbSize, this);

            // Decorations
            if (layoutType == 1){
                // Spacing is added only in grid mode; the list layout gets no decoration.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(photoAdapter);

        }

        LinearLayout adContainer =
                        (LinearLayout) findViewById(R.id.contentAdLayout);

                // The same ad loading is repeated in onDelayedAdLoad.
                AdLoader.loadAd(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adContainer =
                (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Supplies the recycler and contentAdLayout views that onCreate looks up.
        this.setContentView(R.layout.photo_index_main);

    }



    /**
     * The PhotoAdapter does the work of presenting the grid of images in the
     * main portion of the screen.
     *
     */

    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoFiles;

        /**
         * The thumbnail file array; its length sets the number of cells, and each cell's position
         * indexes into it.
         */
        int photoArrayId = R.array.Gallery110478_photo_index_files;
        private PhotoClickListener listener;

        private int thumbSize;



        /**
         * Construct a new PhotoAdapter.
         *
         * @param context The current context
         * @param requestedThumbSize the size of the thumbnail
         * @param clickListener A listener to call when a photo has been clicked
         */
        public PhotoAdapter(Context context, int requestedThumbSize, PhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbSize = requestedThumbSize;
            listener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        @Override
        public final void onBindViewHolder(
                RecyclerView.ViewHolder viewHolder, int position) {
            String path;

            PhotoViewHolder vh = (PhotoViewHolder) viewHolder;

            if (vh != null){
                if(vh.thumbnail != null) {
                    // The thumbnail is tagged with its path before the load. A drawable returned
                    // at once is shown directly and the tag cleared; otherwise the callback
                    // receives the view and the path.
                    path = "Gallery110478/" +
                            "gallery_690798_616791_110478/" +
                            photoFiles[position];
                    ImageLoadCallback imageLoadCallback = new ImageLoadCallback(
                            vh.thumbnail, path);
                    vh.thumbnail.setTag(path);
                    BitmapDrawable bd = imageLoader.loadDrawable(path, imageLoadCallback);

                    if (bd != null) {
                        vh.thumbnail.setImageDrawable(bd);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Provide a reference to the views for each data item
         * Complex data items may need more than one view per item, and
         * you provide access to all the views for a data item in a view holder
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener clickListener) {
                super(view);
                // Define click listener for the ViewHolder's View.
                listener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one action (wallpaper or
                // share) is possible, so a device allowing neither gets no empty menu.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to a square of the computed cell size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The current adapter position is read at click time rather than stored at
                    // bind time; it can be RecyclerView.NO_POSITION and is passed on as is.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            /**
             * Create the context menu for this photo.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group id encodes the action and item id the adapter position;
                    // onContextItemSelected decodes both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }




        }

        /**
         * The second parameter is the view type; every cell uses the same layout, so it is
         * ignored. The view is inflated without attaching so RecyclerView can add it.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbSize, listener);
        }
    }

    /**
     * Detect that our wallpaper has been set and advise the user
     * that it worked!
     *
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Changes made through the chooser or by other apps leave wallpaperPending false, so
            // only a direct set by this activity shows the toast, and clearing the flag keeps it
            // to one toast per set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
