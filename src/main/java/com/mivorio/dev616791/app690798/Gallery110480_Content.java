/*
 * Shows a swipeable pager of photos read from packaged asset files, whose file names, titles and
 * captions come from three parallel string-array resources. The inner adapter builds one viewer
 * fragment per position and keeps weak references to them by position, so the caption toggle can
 * reach pages already created. Context and options menus lead to sharing, which copies the asset
 * into private storage and exposes it through a file provider, and to setting a wallpaper, which
 * passes a storage permission check first. Caption visibility lives in captionState, survives
 * recreation through the saved-state bundle and is pushed to fragments as pages scroll or get
 * selected. A receiver for wallpaper-changed broadcasts shows a success toast only while
 * wallpaperPending is set.
 */
package com.mivorio.dev616791.app690798;

import android.Manifest;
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

/**
 * Listens to its own pager's page changes, so scrolls and selections reapply the caption state to
 * the pages involved.
 */
public class Gallery110480_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

   /**
    * When true, onCreate opens the page given by the launching intent's "index_position" extra.
    */
   private boolean useIntentPosition = true;
   /**
    * Read once per instance; gates the wallpaper menu entries and the whole of setAsWallpaper.
    */
   private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
   private boolean shareEnabled = true;
   private boolean captionsEnabled = true;

   /**
    * Registered in onCreate and unregistered in onDestroy; being an inner class, it reads and
    * clears this activity's wallpaperPending.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
   /**
    * Set just before a direct WallpaperManager.setStream call and cleared on failure or after the
    * success toast, so the toast follows only a change this activity started.
    */
   private boolean wallpaperPending = false;
   /**
    * Caption visibility the user sees; starts from captionsEnabled, is restored from the bundle
    * under CAPTIONS_STATE_KEY and is flipped by the captions menu item.
    */
   private boolean captionState = captionsEnabled;
   private ImageLoader imageLoader = null;
   /**
    * Non-static, so it can call the activity's getResources and pass the activity's current
    * captionState and imageLoader into each new fragment.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

      /**
       * Position to the fragment last instantiated there, held weakly so the map keeps no fragment
       * alive; entries are cleared but never removed, so a lookup may give a reference whose get()
       * is null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

      public PhotoPagerAdapter(FragmentManager fragmentManager) {
         super(fragmentManager);
      }

      /**
       * Indexes all three arrays with the same position, so position 2 gives the prefixed path of
       * files[2] with titles[2] and captions[2]; the caption flag is the activity's captionState
       * at creation time.
       */
      @Override
      public Fragment getItem(int position) {
         Fragment result = null;
         Resources resources = getResources();
         if (resources != null) {
            final String fileArray[] = resources
                  .getStringArray(R.array.Gallery110480_photo_files);
            final String imageTitleArray[] = resources
                  .getStringArray(R.array.Gallery110480_photo_titles);
            final String imageCaptionArray[] = resources
                  .getStringArray(R.array.Gallery110480_photo_captions);
            // If any of the arrays comes back null, the page gets no fragment and null is
            // returned.
            if ((fileArray != null) && (imageTitleArray != null)
                  && (imageCaptionArray != null))
               result = PhotoViewerFragment.newInstance(
                     "Gallery110480/gallery_690798_616791_110480/" + fileArray[position],
                     imageTitleArray[position], imageCaptionArray[position],
                     captionState, imageLoader);
         }
         return result;
      }

      /**
       * The page count comes from the file array alone, so the title and caption arrays must be at
       * least as long for getItem to index them.
       */
      @Override
      public int getCount() {
         final Resources resources = getResources();
         return resources.getStringArray(R.array.Gallery110480_photo_files).length;
      }

      /**
       * The superclass returns the fragment already held for this position or makes one through
       * getItem; the old weak reference is cleared before the new one replaces it.
       */
      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         Object item = super.instantiateItem(container, position);
         if (item != null) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
               ref.clear();
            }
            fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
         }
         return item;
      }

      /**
       * Only clears the reference and keeps the key, so the caption loop in onOptionsItemSelected
       * later finds null for this page and skips it.
       */
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         super.destroyItem(container, position, object);
         WeakReference<Fragment> ref = fragmentRefs.get(position);
         if (ref != null) {
            ref.clear();
         }
      }
   }

   /**
    * Both are set in onCreate; menu handlers, permission results and page callbacks all use them.
    */
   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager pager;

   int pendingPosition = -1;

   private Uri copyImageToPictures(int position, boolean isWallpaper) {
      // Copy the asset image to a file in the public Pictures folder
      final String imagePath = getPhotoPath(position);
      Uri result = null;
      if (imagePath != "") {
         // The asset path is parsed only to take its last segment as the file name.
         result = Uri.parse(imagePath);
         if (result != null) {
            final String originalFileName = result.getLastPathSegment();
            String fileName;
            // The extension keeps its dot: "rose.png" gives ".png".
            String fileExt = originalFileName
                  .substring(originalFileName.lastIndexOf("."));

            if (isWallpaper) {
               if (originalFileName == null || "".equals(originalFileName)) {
                  fileName = "wallpaper";
                  fileExt = ".jpg";
               } else {
                  fileName = "wallpaper";
                  fileExt = originalFileName.substring(originalFileName
                        .lastIndexOf("."));
               }
            } else {
               if (originalFileName == null || "".equals(originalFileName)) {
                  fileName = "image";
                  fileExt = ".jpg";
               } else {
                  fileName = originalFileName;
               }
            }

            File file = null;
            File folder = null;

            // Froyo and later ask for the public Pictures directory; older builds assemble the
            // same location from the external storage root, both adding the same subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               folder = new File(
                     Environment
                           .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                     File.separator + "Postales Navide\u00f1as");
            } else {
               folder = new File(Environment.getExternalStorageDirectory()
                     + File.separator + "Pictures" + File.separator
                     + "Postales Navide\u00f1as");
            }

            // mkdirs also creates any missing parent directories.
            if (!folder.exists())
               folder.mkdirs();

            // A fresh name per copy keeps earlier copies from being overwritten.
            final String uniqueFilePath = uniqueFileUri(folder.getAbsolutePath(),
                  fileName, fileExt);
            if (uniqueFilePath != null)
               result = Uri.parse(uniqueFilePath);
            else
               result = null;
            if (result != null)
               file = new File(result.getPath());

            if (file != null)
               try {
                  // AssetFileDescriptor access needs the asset stored uncompressed in the package;
                  // otherwise openFd throws IOException and the catch below runs.
                  copyAssetToFile(getResources().getAssets().openFd(imagePath), file);
                  // Asks the media scanner to index the new file, so the MediaStore lookup in
                  // setAsWallpaper can find it.
                  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        result));
               } catch (IOException e) {
                  e.printStackTrace();
                  // The partial copy goes, so setAsWallpaper finds no file and offers nothing.
                  file.delete();
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
         }
      }
      return result;
   }

   private static String uniqueFileUri(String directory, String baseName, String ext) {
      int suffix = 0;
      String fileName = baseName + ext;
      File targetFile = new File(directory, fileName);
      while (targetFile.exists()) {
         suffix++;
         fileName = baseName + suffix + ext;
         targetFile = new File(directory, fileName);
      }
      return "file://" + directory + File.separator + fileName;
   }

   /**
    * One checker shared by all instances, used only by isParentReachable.
    */
   private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();

   /**
    * Caption state is settled before the adapter exists, because getItem reads captionState when
    * the pager first asks for pages.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setToolbarTitle(R.string.Gallery110480_activity_title);
      if (savedInstanceState != null) {
         // A bundle without the key falls back to showing captions.
         captionState = savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true);
      } else {
         captionState = captionsEnabled;
      }
      imageLoader = ImageLoader.getInstance(this);

      final IntentFilter wallpaperFilter = new IntentFilter(
            Intent.ACTION_WALLPAPER_CHANGED);
      // Paired with the unregisterReceiver call in onDestroy.
      registerReceiver(wallpaperReceiver, wallpaperFilter);

      pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
      pager = (PhotoViewPager) findViewById(R.id.pager);

      // Converts 16 dp to pixels for the current screen, e.g. 32 px at a density of 2.0, used as
      // the gap between pages.
      int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            16.0f, getResources().getDisplayMetrics());
      pager.setPageMargin(marginPixels);
      pager.setAdapter(pagerAdapter);
      pager.setOnPageChangeListener(this);

      if (useIntentPosition) {
         Bundle extras = getIntent().getExtras();
         // A missing extra or a missing key both give -1, which leaves the pager on its first
         // page; false jumps without the scroll animation.
         final int imageToView = extras != null ? extras.getInt("index_position", -1)
               : -1;
         if (imageToView != -1) {
            pager.setCurrentItem(imageToView, false);
         }
      }

      // The same ad layout is filled again in onDelayedAdLoad.
      AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      // Restore UI state from the savedInstanceState.
      // This bundle has also been passed to onCreate.
      if (savedInstanceState != null)
         captionState = savedInstanceState.getBoolean(CAPTIONS_STATE_KEY, true);
      super.onRestoreInstanceState(savedInstanceState);
   }

   /**
    * Stores captionState so the caption toggle survives rotation and other recreation.
    */
   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
      // Save the caption visibility state
      super.onSaveInstanceState(savedInstanceState);
      if (savedInstanceState != null)
         savedInstanceState.putBoolean(CAPTIONS_STATE_KEY, captionState);
   }

   /**
    * These are context menu group ids, not item ids; onContextItemSelected switches on the group,
    * and every item is added with item id 0.
    */
   private static final int MENU_ITEM_WALLPAPER = 1;
   private static final int MENU_ITEM_SHARE = 3;
   private static final String CAPTIONS_STATE_KEY = "CaptionState";

   /**
    * Each entry appears only when its feature flag is on, so the menu can hold a title alone.
    */
   public void onCreateContextMenu(ContextMenu menu, View v,
         ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if (wallpaperEnabled)
         menu.add(MENU_ITEM_WALLPAPER, 0, 0,
               R.string.photo_context_menu_wallpaper);
      if (shareEnabled)
         menu.add(MENU_ITEM_SHARE, 0, 0, R.string.photo_context_menu_share);
   }

   /**
    * Acts on the pager's current page; the wallpaper entry goes through the permission check,
    * which may set the wallpaper at once or after the user answers, while unknown groups go to the
    * superclass.
    */
   public boolean onContextItemSelected(MenuItem item) {
      boolean result = true;
      final int currentIndex = pager.getCurrentItem();
      if (currentIndex != -1) {
         switch (item.getGroupId()) {
         case MENU_ITEM_WALLPAPER:
            if (wallpaperEnabled) {
               ensureStoragePermission();
            }
            break;
         // Group 2 is accepted and does nothing.
         case 2:
            break;
         case MENU_ITEM_SHARE:
            if (shareEnabled) {
               final Intent shareChooser = createShareChooser(currentIndex);
               if (shareChooser != null)
                  startActivity(shareChooser);
            }
            break;
         default:
            result = super.onContextItemSelected(item);
         }
      } else {
         result = super.onContextItemSelected(item);
      }
      return result;
   }

   /**
    * Has three outcomes: already granted sets the wallpaper now; a rationale shows a dialog whose
    * OK button requests the permission; otherwise the request goes out directly, with the answer
    * arriving in onRequestPermissionsResult.
    */
   private void ensureStoragePermission() {

      // Kept in a field so the dialog listener can pass the same request code.
      permissionRequestCode = REQUEST_WRITE_EXTERNAL_STORAGE;

      if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
         if (ActivityCompat.shouldShowRequestPermissionRationale(this,
               Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Show the user a rationale for WHY the permission is needed.
            final DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
               // This method gets called when the user has chosen what to do
               // with the dialog.
               public void onClick(DialogInterface dialog, int whichButton) {
                  // Only the positive button requests anything; cancel falls through and the
                  // wallpaper is not set.
                  switch (whichButton) {
                  case DialogInterface.BUTTON_POSITIVE:
                     // Ask the user to approve the permission.
                     ActivityCompat.requestPermissions(Gallery110480_Content.this,
                           new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                           permissionRequestCode);
                  }
                  return;
               }
            };
            new AlertDialog.Builder(this)
                  .setMessage(getString(R.string.file_save_permission_request))
                  .setPositiveButton(android.R.string.ok, dialogButtonListener)
                  .setNegativeButton(android.R.string.cancel, dialogButtonListener).create().show();
         } else {
            // Ask the use to approve the permission.
            ActivityCompat
                  .requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        REQUEST_WRITE_EXTERNAL_STORAGE);
         }
      } else {
         // Permission previously granted
         setAsWallpaper(pager.getCurrentItem());
      }
   }

   /**
    * Matched in onRequestPermissionsResult to resume the wallpaper action.
    */
   private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
   private int permissionRequestCode;

   /**
    * One permission is requested, so only the first result is checked; a grant sets the wallpaper
    * for the page current at that moment, and a denial does nothing.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions,
         int[] grantResults) {
      switch (requestCode) {
      case REQUEST_WRITE_EXTERNAL_STORAGE:
         if (grantResults.length > 0
               && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
         }
         break;
      default:
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         break;
      }
   }

   /**
    * The inflated menu's captions and wallpaper items are removed when disabled, while the share
    * item is added in code and always shown in the toolbar with its icon.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
      if (menu != null) {
         if (!captionsEnabled)
            menu.removeItem(R.id.captions);
         if (!wallpaperEnabled)
            menu.removeItem(R.id.set_as_wallpaper);
      }
      if (shareEnabled) {
         MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
         if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
         }
      }
      return super.onCreateOptionsMenu(menu);
   }

   /**
    * The bounds check lets callers pass position + 1 past the last page; instantiateItem yields
    * the fragment held for that index or creates one, and the flag tells the fragment whether to
    * update its views right away.
    */
   private void refreshFragmentAt(int index, boolean showCaption,
         boolean updateUiIfFragmentExists) {
      if (index >= 0 && index < pagerAdapter.getCount()) {
         final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter
               .instantiateItem(pager, index);
         if (fragment != null)
            fragment.setCaptionVisible(showCaption, updateUiIfFragmentExists);

      }
   }

   /**
    * For captions, the current page is refreshed with an immediate view update and every other
    * cached fragment only gets the new state; fragments created later read captionState in
    * getItem.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result = true;
      switch (item.getItemId()) {
      case R.id.captions:
         captionState = !captionState;
         final int currentIndex = pager.getCurrentItem();
         refreshFragmentAt(currentIndex, captionState, true);
         // Positions whose fragment was destroyed give a cleared reference, so fragment stays null
         // and is skipped.
         for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment cachedFragment = null;
            WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
            if (ref != null)
               cachedFragment = ref.get();
            PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
            if ((i != currentIndex) && (fragment != null))
               fragment.setCaptionVisible(captionState, false);
         }
         break;
      case R.id.set_as_wallpaper:
         ensureStoragePermission();
         break;
      case R.id.share:
         final Intent shareChooser = createShareChooser(pager.getCurrentItem());
         if (shareChooser != null)
            startActivity(shareChooser);
         break;
      default:
         result = super.onOptionsItemSelected(item);
         break;
      }
      return result;
   }

   /**
    * Copies in 8 KB chunks; errors are printed and rethrown so the caller's catch can delete the
    * partial file.
    */
   private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor,
         File targetFile) throws IOException {
      // Copy the asset's contents to the target file
      InputStream in = null;
      OutputStream out = null;
      try {
         byte[] buffer = new byte[8192];
         int len;
         in = new BufferedInputStream(assetFileDescriptor.createInputStream());
         out = new BufferedOutputStream(new FileOutputStream(targetFile));

         while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw e;
      } finally {
         // A failure while closing is rethrown too, and a throw from finally replaces any
         // exception already leaving the try block.
         try {
            if (in != null)
               in.close();
            if (out != null)
               out.close();
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
      }
   }

   /**
    * Copies the asset into the app's private files directory and returns an ACTION_SEND intent
    * carrying a file-provider Uri with read permission; returns null when sharing is off, the
    * index has no image or any step throws.
    */
   private Intent createShareIntent(int currentIndex) {
      Intent result = null;
      if (shareEnabled) {
         result = new Intent(Intent.ACTION_SEND);
         result.setType("image/*");

         // Copy the image to a file in the app's files directory

         // 1. Get the image.
         final String imagePath = getPhotoPath(currentIndex);
         if (imagePath != "") {
            final String fileExtension = imagePath.substring(imagePath
                  .lastIndexOf("."));
            // The current time in milliseconds names the copy, e.g. "12345.jpg" for a ".jpg"
            // asset, keeping the original extension.
            final String fileName = System.currentTimeMillis() + fileExtension;
            final File file = new File(this.getFilesDir(), fileName);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
               inputStream = getAssets().open(imagePath);

               final int bufferSize = 1024;
               final byte[] buffer = new byte[bufferSize];
               fileOutputStream = new FileOutputStream(
                     file);
               int n;
               // Stops when read returns 0 or -1.
               while ((n = inputStream.read(buffer, 0, bufferSize)) > 0)
                  fileOutputStream.write(buffer, 0, n);

               // Both streams are closed before the Uri is made, so the file is fully written when
               // it is handed out.
               fileOutputStream.close();
               inputStream.close();

               // The authority is the package name plus ".provider", so the manifest's provider
               // must declare that exact authority.
               final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                     getPackageName() + ".provider", file);
               result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               result.putExtra(Intent.EXTRA_STREAM, uri);

            } catch (Exception ex) {
               // Both streams are closed on failure too; closing them twice does no harm.
               try {
                  if (inputStream != null)
                     inputStream.close();
                  if (fileOutputStream != null)
                     fileOutputStream.close();
               } catch (IOException ioe) {
               }
               // Any failure drops the whole intent, so no chooser opens.
               result = null;
            }
         } else {
            result = null;
         }
      }
      return result;
   }

   /**
    * Wraps the share intent in a system chooser titled with share_using; a null intent passes
    * through and callers then skip startActivity.
    */
   private Intent createShareChooser(int currentIndex) {
      Intent result = null;
      if (shareEnabled) {
         result = createShareIntent(currentIndex);
         if (result != null)
            result = Intent.createChooser(result,
                  getString(R.string.share_using));
      }
      return result;
   }

   /**
    * Returns the asset-relative path, e.g. prefix + "a.jpg" for an entry "a.jpg", or "" when the
    * index is out of range or the entry is empty; callers treat "" as having no image.
    */
   private String getPhotoPath(int index) {
      final String fileArray[] = getResources().getStringArray(
            R.array.Gallery110480_photo_files);
      String imagePath = "";
      if (index >= 0 && index < fileArray.length && !"".equals(fileArray[index]))
         imagePath = "Gallery110480/gallery_690798_616791_110480/" + fileArray[index];
      return imagePath;
   }

   /**
    * Takes one of two routes: before Gingerbread, when WallpaperCompat cannot use a set-as
    * chooser, the asset is streamed straight into WallpaperManager; otherwise it is copied to
    * Pictures, found or added in MediaStore and offered to other apps through an attach-data
    * chooser.
    */
   private void setAsWallpaper(int currentIndex) {

      if (wallpaperEnabled) {
         if (((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat
               .canUseSetAsChooser())) {
            final String imagePath = getPhotoPath(currentIndex);
            if (imagePath != "") {
               try {
                  // Set before setStream so the wallpaper-changed broadcast that follows triggers
                  // the success toast.
                  wallpaperPending = true;
                  InputStream inputStream = getResources().getAssets().open(imagePath);
                  WallpaperManager wm = WallpaperManager.getInstance(this);
                  try {
                     wm.setStream(inputStream);
                  } finally {
                     inputStream.close();
                  }
               } catch (IOException ioe) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
               }
            }
         } else {
            if (wallpaperEnabled) {
               final String imagePath = getPhotoPath(currentIndex);
               if (imagePath != "") {
                  File file = null;
                  // wallpaperEnabled is true on this route, so the copy is named wallpaper<n> plus
                  // the asset's extension.
                  final Uri wallpaperFileUri = copyImageToPictures(currentIndex,
                        wallpaperEnabled);

                  file = new File(wallpaperFileUri.getPath());
                  final String path = file.getAbsolutePath();
                  final ContentResolver cr = this.getContentResolver();
                  // Looks up the copy by its absolute path in the DATA column, since the scan
                  // requested in copyImageToPictures may not have finished yet.
                  Cursor mediaCursor = cr
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                              new String[] { MediaStore.Images.Media._ID },
                              MediaStore.Images.Media.DATA + "=? ",
                              new String[] { path }, null);

                  Uri uri = null;

                  if (mediaCursor != null && mediaCursor.moveToFirst()) {
                     // Appending the row id to the images content Uri gives that image's own Uri,
                     // e.g. id 42 gives …/images/media/42.
                     final int imageId = mediaCursor.getInt(mediaCursor
                           .getColumnIndex(MediaStore.Images.Media._ID));

                     uri = Uri
                           .withAppendedPath(
                                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                 String.valueOf(imageId));
                  } else {
                     // A row is inserted only if the copy exists on disk; otherwise uri stays null
                     // and no chooser opens.
                     if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        uri = getContentResolver()
                              .insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                     }

                  }
                  if (mediaCursor != null)
                     mediaCursor.close();

                  if (uri != null) {

                     // ACTION_ATTACH_DATA with an image type lets installed apps offer their
                     // set-as actions; the flags let the chosen app read and write the content
                     // Uri.
                     Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                     intent.setDataAndType(uri, "image/*");
                     intent.putExtra("mimeType", "image/*");
                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                           | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                     intent = Intent.createChooser(intent,
                           getString(R.string.set_as_chooser_title));
                     // The chooser starts as a new task.
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     try {
                        startActivity(intent);
                     } catch (ActivityNotFoundException anfex) {
                        // With no app to handle the chooser, WallpaperCompat's fallback is used
                        // when present; otherwise the asset is streamed straight into
                        // WallpaperManager as on the direct route.
                        if (WallpaperCompat.hasFallback()) {
                           WallpaperCompat.launchFallback(this);
                        } else {
                           try {
                              final String imagePathFallback = getPhotoPath(currentIndex);
                              if (imagePathFallback != "") {
                                 try {
                                    // As on the direct route, the flag lets the broadcast receiver
                                    // report success.
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources()
                                          .getAssets().open(imagePathFallback);
                                    WallpaperManager wm = WallpaperManager
                                          .getInstance(this);
                                    try {
                                       wm.setStream(inputStream);
                                    } finally {
                                       inputStream.close();
                                    }
                                 } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this,
                                          R.string.failed_to_set_wallpaper,
                                          Toast.LENGTH_LONG).show();
                                 }
                              }
                           } catch (NullPointerException npex) {
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Receives every wallpaper change on the device but toasts only while a change from this
    * activity is pending, and clearing the flag limits it to one toast per attempt.
    */
   private class WallpaperSetReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully,
                  Toast.LENGTH_LONG).show();
            wallpaperPending = false;
         }
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   /**
    * During a swipe both visible pages, position and position + 1, get the caption state without
    * an immediate view update; a position + 1 past the end is ignored by refreshFragmentAt.
    */
   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      refreshFragmentAt(position, captionState, false);
      refreshFragmentAt(position + 1, captionState, false);
   }

   @Override
   public void onPageSelected(int position) {
      pager.previousPageState = null;
      // The newly selected page gets the caption state too, covering jumps that skip the scroll
      // callbacks.
      refreshFragmentAt(position, captionState, false);
   }

   /**
    * The base class reports this screen as type "Photo" to analytics.
    */
   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }

   /**
    * The analytics title is the same string as the toolbar title set in onCreate.
    */
   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery110480_activity_title);
   }

   @Override
   protected boolean getHandleCustomWindowColor() {

      return false;
   }

   /**
    * Supplies this screen's layout; onCreate looks up R.id.pager and R.id.contentAdLayout in the
    * content view.
    */
   @Override
   protected void setContentView() {
      setContentView(R.layout.photo_main);

   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onStart() {
      super.onStart();

   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   /**
    * Undoes the registration made in onCreate, so the receiver does not outlive the activity.
    */
   public void onDestroy() {
      super.onDestroy();
      unregisterReceiver(wallpaperReceiver);
   }

   @Override
   protected boolean isDetailActivity() {
      return true;
   }

   /**
    * The parent screens are named by a string-array resource.
    */
   @Override
   public String[] getParentClassNamesArray() {
      return getResources().getStringArray(
            R.array.activity_000_classes);
   }

   /**
    * Delegates to the shared static checker with the key "material".
    */
   @Override
   protected boolean isParentReachable() {
      return parentChecker.isReachable(this, "material");
   }

   /**
    * Swaps each unpinned detail style for its pinned counterpart, with or without a background
    * image; any other style id is returned unchanged.
    */
   @Override
   protected int getDetailOverridesResId() {
      int oldDetailOverridesResId = super.getDetailOverridesResId();
      int result = oldDetailOverridesResId;

      if (oldDetailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
         result = R.style.DetailOverrides_PinnedWithBackgroundImage;
      } else {
         if (oldDetailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
         }
      }
      return result;
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   /**
    * Fills the same ad layout as onCreate once the base class runs its delayed ad load.
    */
   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
   }
}
