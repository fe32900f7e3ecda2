/*
 * Shows a swipeable gallery of photos bundled as app assets, one page per entry in the photo files
 * array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * onCreate wires a fragment pager adapter and this activity as page listener, opens the page from
 * the index_position extra, and registers a wallpaper-change receiver that onDestroy unregisters.
 * The captionsVisible flag is shared state: it is saved in instance state, handed to each new
 * fragment by the adapter, and pushed to live fragments by updateFragment and the captions menu
 * item. Wallpaper requests go through checkPermissionAndSetWallpaper, which obtains storage
 * permission before setAsWallpaper exports the asset and offers a set-as chooser. Sharing copies
 * the asset into private storage and hands it out through a content provider URI.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery110478_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance of this activity; isParentReachable asks it whether the parent
     * activity can be reached.
     */
    private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();
    int pendingIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * Holds the request code passed to requestPermissions; checkPermissionAndSetWallpaper sets it
     * to 2, the case that onRequestPermissionsResult handles.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the page named by the index_position extra instead of the first
     * page.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed at construction from the device check; when false the wallpaper menu item and context
     * entry are left out and setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Caption state used when there is no saved state; when false the captions menu item is also
     * removed.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager write so the receiver shows a success toast only
     * for wallpapers set that way; cleared on failure or after the toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption state for every page, restored from the "CaptionState" key.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * One loader from getInstance, passed to every fragment the adapter builds.
     */
    private ImageLoader imageLoader = null;

    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setToolbarTitle(R.string.Gallery110478_activity_title);

        // Saved state wins over captionsDefault, so a rotation keeps a toggled state; a missing
        // key reads as true.
        if (paramBundle != null)
            this.captionsVisible = paramBundle.getBoolean("CaptionState", true);
        else
            this.captionsVisible = this.captionsDefault;

        this.imageLoader = ImageLoader.getInstance(this);

        // The receiver stays registered for the whole life of the activity; onDestroy makes the
        // matching unregisterReceiver call.
        IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, localIntentFilter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = ((PhotoViewPager)findViewById(R.id.pager));
        // Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0, and uses it
        // as the gap between pages.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        // Missing extras or an index of -1 leave the pager on page 0; passing false jumps straight
        // to the page without a scroll animation.
        if (this.useIntentIndex)
        {
            Bundle localBundle = getIntent().getExtras();
            int index = -1;
            if (localBundle != null)
                index = localBundle.getInt("index_position", -1);
            if (index != -1)
                this.pager.setCurrentItem(index, false);
        }

        // Loads an ad into the content ad container; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one checkPermissionAndSetWallpaper uses; on a grant the page shown now
            // becomes the wallpaper, and a denial or cancelled request just returns.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());

                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Stores the caption toggle under the same "CaptionState" key that onCreate and
     * onRestoreInstanceState read.
     */
    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        if (paramBundle != null)
            paramBundle.putBoolean("CaptionState", this.captionsVisible);
    }

    /**
     * The flag is read before the superclass restores its views, so state rebuilt during that call
     * already sees the saved caption setting.
     */
    protected void onRestoreInstanceState(Bundle paramBundle)
    {
        if (paramBundle != null)
            this.captionsVisible = paramBundle.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(paramBundle);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isToolbarEnabled() { return true; }

    protected boolean getHandleCustomWindowColor() { return false; }

    /**
     * Maps the two unpinned detail styles to their pinned forms; any other style from the parent
     * passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (i == R.style.DetailOverrides_UnpinnedNoImage) {
            i = R.style.DetailOverrides_PinnedNoImage;
        }
        return i;
    }

    protected boolean isDetailActivity() { return true; }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag both the page at position and the one to its right are visible, so both
        // get the current caption state without animation; position + 1 past the last page is
        // ignored by updateFragment.
        updateFragment(position, this.captionsVisible, false);
        updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position)
    {
        // The pager's previousPageState is dropped before the caption of page position is
        // refreshed.
        this.pager.previousPageState = null;

        updateFragment(position, this.captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Pushes a caption state to the fragment at position. Positions outside 0 to count-1 are
     * ignored, so callers may pass position + 1 while on the last page. instantiateItem returns
     * the existing fragment or builds one, and it refreshes that fragment's entry in fragmentRefs.
     */
    private void updateFragment(int position, boolean showCaptions, boolean animate)
    {
        if ((position >= 0) && (position < this.pagerAdapter.getCount()))
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if (fragment != null)
                fragment.setCaptionVisible(showCaptions, animate);
        }
    }

    /**
     * Copies the asset at position into a folder under the public Pictures directory and asks the
     * media scanner to index it. When isWallpaper is true the base name becomes "wallpaper";
     * otherwise the asset's own name is kept. So ".../beach.png" exports as wallpaper.png or
     * beach.png, plus a counter if that name is taken.
     */
    private Uri exportPhoto(int position, boolean isWallpaper)
    {
        String photoPath = getPhotoPath(position);
        File targetFile = null;
        if (photoPath == "")
            return null;
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null)
            return null;
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "beach.png" gives ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper)
        {
            if ((fileName == null) || ("".equals(fileName)))
            {
                fileName = "wallpaper";
                extension = ".jpg";
            }
            else
            {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
            fileName = "image";
            extension = ".jpg";
        }

        File folder;
        // From API 8 the system Pictures directory is used; older platforms build the same path by
        // hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Postales Navide\u00f1as");
        else
            folder= new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Postales Navide\u00f1as");

        // mkdirs also creates missing parents; its result is not checked, so a folder that cannot
        // be created shows up later as an IOException during the copy.
        if (!folder.exists())
            folder.mkdirs();
        String targetPath = folder.getAbsolutePath();
        if (targetPath != null)
            targetPath = uniqueFileUrl(targetPath, fileName, extension);
        Uri targetUri = null;
        if (targetPath != null)
        {
            targetUri = Uri.parse(targetPath);
            if (targetUri != null)
            {
                targetFile = new File(targetUri.getPath());
            }
        }
        if (targetFile != null)
            try
            {
                AssetFileDescriptor localAssetFileDescriptor = getResources().getAssets().openFd(photoPath);
                copyAsset(localAssetFileDescriptor, targetFile);
                // The scan broadcast lets the media store index the new file, which setAsWallpaper
                // then looks up by path.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(localIntent);
                return targetUri;
            }
            catch (IOException localIOException)
            {
                localIOException.printStackTrace();
                // The partial copy goes, so setAsWallpaper finds no file and offers nothing.
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return targetUri;
            }
        return targetUri;
    }

    /**
     * Streams the asset into the file in 8 KiB chunks and then closes both streams. An
     * IOException is printed and rethrown so that exportPhoto handles it.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file)
            throws IOException
    {
        InputStream localInputStream = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            localInputStream = new BufferedInputStream(descriptor.createInputStream());
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                int read = localInputStream.read(buffer);
                // read returns -1 only at end of stream; every positive count is written as it
                // comes.
                if (read == -1)
                    break;
                localBufferedOutputStream.write(buffer, 0, read);
            }
        }
        catch (IOException localIOException)
        {
            localIOException.printStackTrace();
            throw localIOException;
        }
        finally
        {
            // Closing the buffered output stream flushes its last bytes, so an error here is
            // rethrown as well and counts as a failed copy.
            try
            {
                if (localInputStream != null)
                    localInputStream.close();

                if (localBufferedOutputStream != null)
                    localBufferedOutputStream.close();
            }
            catch (IOException localIOException1)
            {
                localIOException1.printStackTrace();
                throw localIOException1;
            }
        }
    }

    private static String uniqueFileUrl(String dir, String name, String ext)
    {
        String fileName = name + ext;
        File file = new File(dir, fileName);
        int i = 0;
        while (file.exists())
        {
            i += 1;
            fileName = name + i + ext;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Before API 9, when WallpaperCompat reports no set-as chooser, the asset is streamed straight
     * to WallpaperManager; otherwise it is exported, found or added in the media store, and
     * offered to other apps through a chooser.
     */
    private void setAsWallpaper(int index)
    {
        if (!this.wallpaperEnabled)
            return;
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperCompat.canUseSetAsChooser()))
        {
            String photoPath = getPhotoPath(index);
            if (photoPath == "")
                return;
            try
            {
                // The flag goes up before setStream so the WALLPAPER_CHANGED broadcast that
                // follows makes the receiver show its success toast.
                this.wallpaperPending = true;
                InputStream localInputStream = getResources().getAssets().open(photoPath);
                try
                {
                    WallpaperManager.getInstance(this).setStream(localInputStream);
                }
                finally
                {
                    localInputStream.close();
                }
                return;
            }
            catch (IOException localIOException)
            {
                this.wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (this.wallpaperEnabled)
        {
            String photoPath = getPhotoPath(index);
            if (photoPath == "")
                return;

            // wallpaperEnabled is true in this branch, so the export is always named "wallpaper"
            // plus the asset's extension, with a counter when needed.
            Uri exportUri = exportPhoto(index, this.wallpaperEnabled);
            File file = new File(exportUri.getPath());

            String path = file.getAbsolutePath();
            // Looks up a media store row whose DATA column equals the exported path; the scan
            // broadcast may not have finished yet, so a miss with an existing file inserts the row
            // directly.
            Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { path }, null);
            Uri contentUri = null;

            if ((localCursor != null) && (localCursor.moveToFirst()))
            {
                // The content URI is the images collection URI with the row id appended, e.g. id
                // 42 gives EXTERNAL_CONTENT_URI/42.
                int id = localCursor.getInt(localCursor.getColumnIndex(MediaStore.Images.Media._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (localCursor != null)
                localCursor.close();
            if (contentUri != null)
            {
                // ATTACH_DATA with an image type asks other apps to use the picture, for example
                // as wallpaper; the read and write grants let the chosen app open the content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(chooser);
                    return;
                }
                catch (ActivityNotFoundException localActivityNotFoundException)
                {
                    // With no app able to handle the chooser, the WallpaperCompat fallback is
                    // tried first, then the same direct WallpaperManager stream as the
                    // old-platform branch.
                    if (WallpaperCompat.hasFallback())
                    {
                        WallpaperCompat.launchFallback(this);
                        return;
                    }
                    try
                    {
                        if (photoPath == "")
                            return;
                        try
                        {
                            this.wallpaperPending = true;
                            InputStream localInputStream = getResources().getAssets().open(photoPath);
                            try
                            {
                                WallpaperManager.getInstance(this).setStream(localInputStream);
                            }
                            finally
                            {
                                localInputStream.close();
                            }
                            return;
                        }
                        catch (IOException localIOException)
                        {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    catch (NullPointerException localNullPointerException)
                    {
                    }

                }

            }

        }
    }

    /**
     * Maps a page index to its asset path under the gallery folder, e.g. entry "a.jpg" gives
     * "Gallery110478/gallery_690798_616791_110478/a.jpg"; an index outside the array or an empty
     * entry gives "", which callers test before using the path.
     */
    private String getPhotoPath(int index)
    {
        String[] files = getResources().getStringArray(R.array.Gallery110478_photo_files);
        if ((index >= 0) && (index < files.length) && (!"".equals(files[index])))
            return "Gallery110478/gallery_690798_616791_110478/" + files[index];
        return "";
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset extension, then exposes that copy through FileProviderWrapper
     * with authority package name + ".provider" and a read grant. Returns null when sharing is
     * off, the index has no photo, or the copy fails.
     */
    private Intent createShareIntent(int index)
    {
        if (!this.shareEnabled)
            return null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String photoPath = getPhotoPath(index);
        if (photoPath == "")
            return null;
        String extension = photoPath.substring(photoPath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        InputStream localInputStream = null;
        FileOutputStream localFileOutputStream = null;
        try
        {
            localInputStream = getAssets().open(photoPath);
            byte[] buffer = new byte[1024];
            localFileOutputStream = new FileOutputStream(file);
            while (true)
            {
                // Reads up to 1024 bytes at a time; the loop stops on any count of zero or less,
                // which includes the -1 end-of-stream value.
                int read = localInputStream.read(buffer, 0, 1024);
                if (read <= 0)
                    break;
                localFileOutputStream.write(buffer, 0, read);
            }
            // The output is closed before the URI is built, so the receiving app sees the complete
            // file.
            localFileOutputStream.close();
            localInputStream.close();
            Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return intent;
        }
        catch (Exception localException) {
            // Both streams are closed on failure too; closing them twice does no harm.
            try
            {
                if (localInputStream != null)
                    localInputStream.close();
                if (localFileOutputStream != null)
                    localFileOutputStream.close();
            }
            catch (IOException localIOException)
            {
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with the share_using string; null from
     * createShareIntent, or sharing turned off, gives null so callers start nothing.
     */
    private Intent createShareChooser(int item)
    {
        if (!this.shareEnabled)
            return null;
        Intent shareIntent = createShareIntent(item);
        if (shareIntent != null)
        {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery110478_activity_title);
    }

    protected String getActivityTypeForAnalytics() { return "Photo"; }

    /**
     * Starts from the inflated menu, drops the captions item when captionsDefault is false and the
     * wallpaper item when wallpaper is off, then adds a share item always shown in the action bar.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!this.captionsDefault)
                menu.removeItem(R.id.captions);

            if (!this.wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (this.shareEnabled)
        {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null)
                    startActivity(shareChooser);
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            // The current page animates its caption change; every other fragment still held in
            // fragmentRefs switches without animation, and fragments built later read
            // captionsVisible in getItem.
            case R.id.captions:
                this.captionsVisible = (!this.captionsVisible);
                int i = this.pager.getCurrentItem();
                updateFragment(i, this.captionsVisible, true);
                for (int j = 0; j < this.pagerAdapter.getCount(); j++)
                {
                    Fragment localFragment = null;
                    // References cleared by destroyItem or by garbage collection yield null and
                    // are skipped.
                    WeakReference<Fragment> localWeakReference = this.pagerAdapter.fragmentRefs.get(j);
                    if (localWeakReference != null)
                        localFragment = localWeakReference.get();
                    PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)localFragment;
                    if ((j != i) && (localPhotoViewerFragment != null))
                        localPhotoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }

    }

    /**
     * Export writes to the public Pictures folder, so WRITE_EXTERNAL_STORAGE must be granted
     * first. With the permission held, the current page is set at once; otherwise a rationale
     * dialog or a direct request follows, and the flow resumes in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                ActivityCompat.requestPermissions(Gallery110478_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        } else {

            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Both entries use item id 0, so the group id tells them apart: group 1 sets the wallpaper and
     * group 3 shares; onContextItemSelected switches on that group.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    public boolean onContextItemSelected(MenuItem menuItem)
    {
        int index = this.pager.getCurrentItem();
        // A pager position of -1 leaves the item to the superclass.
        if (index == -1)
            return super.onContextItemSelected(menuItem);
        switch (menuItem.getGroupId())
        {
            // Group 2 is consumed without any action.
            case 2:
                break;
            case 3:
                if (this.shareEnabled)
                {
                    Intent localIntent = createShareChooser(index);
                    if (localIntent != null)
                        startActivity(localIntent);
                }
                return true;
            case 1:
                if (this.wallpaperEnabled)
                    checkPermissionAndSetWallpaper();
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Builds a PhotoViewerFragment per position on demand and records a weak reference to each
     * live fragment by position, so the activity can reach fragments without keeping them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * Reads three parallel arrays, so titles and captions need at least as many entries as
         * files or indexing throws; each new fragment starts with the current captionsVisible.
         */
        public final Fragment getItem(int position)
        {
            Resources resources = Gallery110478_Content.this.getResources();
            if (resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery110478_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery110478_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery110478_photo_captions);
                if ((files != null) && (titles != null) && (captions != null))
                    return PhotoViewerFragment.newInstance("Gallery110478/gallery_690798_616791_110478/" + files[position], titles[position], captions[position], Gallery110478_Content.this.captionsVisible, Gallery110478_Content.this.imageLoader);
            }
            return null;
        }

        /**
         * The page count is the length of the files array, the same array getItem and getPhotoPath
         * index.
         */
        public final int getCount()
        {
            return Gallery110478_Content.this.getResources().getStringArray(R.array.Gallery110478_photo_files).length;
        }

        /**
         * Clears any older reference for this position before storing the new one, so the map
         * points at the fragment the pager uses there now.
         */
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if (item != null)
            {
                PhotoViewerFragment localPhotoViewerFragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> localWeakReference = this.fragmentRefs.get(position);
                if (localWeakReference != null)
                    localWeakReference.clear();
                this.fragmentRefs.put(position, new WeakReference<Fragment>(localPhotoViewerFragment));
            }

            return item;
        }


        /**
         * The entry stays in the map but its reference is cleared, so later lookups get null from
         * get() and treat the page as absent.
         */
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> localWeakReference = this.fragmentRefs.get(position);
            if (localWeakReference != null)
                localWeakReference.clear();
        }
    }

    /**
     * Gets every WALLPAPER_CHANGED broadcast but toasts only while wallpaperPending is set, then
     * clears the flag so one change gives one toast; wallpapers set through the chooser leave the
     * flag down and show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery110478_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery110478_Content.this.wallpaperPending = false;
            }
        }
    }
}
