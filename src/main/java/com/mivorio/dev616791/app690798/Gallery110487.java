/*
 * Shows a grid of square photo thumbnails whose file names come from a string-array resource and
 * whose images are read from the app's assets, and lets the user open, share or set a photo as
 * wallpaper. onCreate sizes the cells from the display and attaches a PhotoAdapter, whose view
 * holders report taps through PhotoClickListener to openPhotoDetail and build a long-press menu.
 * onContextItemSelected reads the row position from each menu item's id and the action from its
 * group id. Wallpaper requests go through a storage permission check, then setAsWallpaper, which
 * either streams the asset to WallpaperManager or exports it with exportPhoto and offers an
 * ACTION_ATTACH_DATA chooser.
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

/**
 * Grid index of the gallery's photos
 */
public class Gallery110487 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Evaluated once when the class loads and shared by every instance; PhotoViewHolder reads it
	 * and canShare to decide whether to attach a context menu and which items to add.
	 */
	private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
	private static boolean canShare = true;
	/**
	 * Set true just before a direct WallpaperManager.setStream call and cleared on IOException or
	 * by WallpaperReceiver, so the success toast appears only for a wallpaper change this activity
	 * started.
	 */
	private boolean wallpaperPending = false;
	/**
	 * The value -1 marks the color as not yet resolved; onCreate resolves it only in that case.
	 */
	int themeColor = -1;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Holds 2 before a permission request; the rationale dialog passes it to requestPermissions,
	 * and onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the chosen row across the asynchronous permission prompt so onRequestPermissionsResult
	 * can still set the right photo.
	 */
	private int selectedPosition;
    private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Cell edge in pixels and the grid column count; both are computed in onCreate from the
     * display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

	protected RecyclerView recyclerView;

    /**
     * Chooses the layout manager in onCreate; any value other than 0 or 1 falls back to a linear
     * list.
     */
    private int layoutType = 1; // 1=grid, 0=list


    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Receives ACTION_WALLPAPER_CHANGED after onCreate registers it; it clears the flag after the
	 * toast so a later change from another app stays silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	
    /**
     * Reads the thumbnail file names once at construction, so the item count is the length of that
     * array and each row's position indexes it directly.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageLoader imageLoader = null;

        int fileArrayResId = R.array.Gallery110487_photo_index_files;
        String [] fileNames;
        Resources resources;

        // The thumbnail to use in the grid
        private int thumbnailSize;

        private final LayoutInflater inflater;

        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int size, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayResId);
            thumbnailSize = size;
            this.clickListener = clickListener;

        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * The image view is tagged with its asset path before loading; when the loader returns a
         * drawable at once, it is shown directly and the tag is cleared, otherwise the view is
         * left to the callback built with the same view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Same asset folder prefix that getAssetPath uses, but this indexes the thumbnail
                // array, so both arrays must list photos in the same order for a row to match its
                // export, share and detail actions.
                final String assetFilePath = "Gallery110487/gallery_690798_616791_110487/" + fileNames[position];
                final ImageView imageView = photoViewHolder.thumbnail;
                final ImageLoadCallback callback = new ImageLoadCallback(imageView, assetFilePath);
                photoViewHolder.thumbnail.setTag(assetFilePath);

				BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(assetFilePath, callback);

				if (bitmapDrawable != null) {
					photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
					photoViewHolder.thumbnail.setTag(null);
				}
            }

        }

        /**
         * Every cell receives the same edge length, so each thumbnail is a square of size by size
         * pixels.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the listener and, on long press, builds the context menu that encodes
         * the row position for the activity.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

			@SuppressWarnings("deprecation")
			public PhotoViewHolder(View v, int size, PhotoClickListener listener) {
                super(v);
                this.listener = listener;

                v.setOnClickListener(this);
                // With neither action available no menu listener is attached, so a long press
                // shows no menu.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION for a holder not
                    // currently bound to a row; the value is passed on unchanged.
                    final int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The row position becomes each menu item's id and the group id selects the
                // action: ContextMenu.FIRST for wallpaper, FIRST + 2 for share.
                final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(ContextMenu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (canShare) {
					menu.add(ContextMenu.FIRST + 2, position, 0,
							R.string.photo_context_menu_share);
				}
            }

        }
    }

	private Uri exportPhoto(int position, boolean forWallpaper) {
		Uri uri = null;

		String filePath = getAssetPath(position);

		if (filePath != "") {
			// Get the path
			uri = Uri.parse(filePath);
			if (uri != null) {
				String filename = uri.getLastPathSegment();

				// Get file type
				String fileExtension = filename.substring(filename.lastIndexOf("."));

				// For a wallpaper export only the base name changes: asset "beach.png" is written
				// as wallpaper.png, or wallpaper1.png if that file already exists, keeping the
				// original extension.
				if (forWallpaper) {
					if (filename != null && !"".equals(filename)) {
						// Set file extension
						fileExtension = filename.substring(filename.lastIndexOf("."));
						// Change filename to "wallpaper"
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						// Assume JPG
						fileExtension = ".jpg";
					}
				} else if (filename == null || "".equals(filename)) {
					// Give it a name
					filename = "image";
					// Assume JPG
					fileExtension = ".jpg";
				}

				File storageDirectory = null;
				// External public directories are reached through
				// getExternalStoragePublicDirectory from API 8; earlier releases build the same
				// Pictures path by hand under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// 2.2
					storageDirectory = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
									+ File.separator + "Postales Navideñas");
				} else {
					// Pre-2.2
					storageDirectory = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "Pictures" + File.separator + "Postales Navideñas");
				}

				// Ensure the Pictures subdirectory exists
				if (!storageDirectory.exists()) {
					storageDirectory.mkdirs();
				}

				String storagePath = storageDirectory.getAbsolutePath();
				if (storagePath != null) {
					storagePath = uniqueFilePath(storagePath, filename, fileExtension);
				}

				File outputFile = null;
				if (storagePath != null) {
					uri = Uri.parse(storagePath);
					if (uri != null) {
						outputFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (outputFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; for a compressed asset it throws, which lands in the catch below.
						copyAssetToFile(getResources().getAssets().openFd(filePath), outputFile);
						// Broadcast changes
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						// The partial copy goes, so setAsWallpaper finds no file and offers nothing.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return uri;
	}

	private static String uniqueFilePath(String filePath, String fileName, String fileExtension) {
		String newFileName = fileName + fileExtension;
		File outputFile = new File(filePath, newFileName);

		int count = 0;
		while (outputFile.exists()) {
			count++;
			newFileName = fileName + count + fileExtension;
			outputFile = new File(filePath, newFileName);
		}

		return "file://" + filePath + File.separator + newFileName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; both streams are closed in the finally block,
	 * and any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor,
			File targetFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			int bytesRead = 0;

			inputStream = new BufferedInputStream(descriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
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
	 * Reads the full-size photo array on every call; an empty entry yields "", which all callers
	 * treat as no asset. The position must lie inside the array.
	 */
	private String getAssetPath(int position) {
		// Get the asset path
		String[] fileNames = getResources().getStringArray(R.array.Gallery110487_photo_files);
		String assetFilePath = "";
		if (!"".equals(fileNames[position])) {
			assetFilePath = "Gallery110487/gallery_690798_616791_110487/" + fileNames[position];
		}
		return assetFilePath;
	}

	/**
	 * Either streams the asset straight to WallpaperManager or exports it, resolves a MediaStore
	 * content Uri and lets the user pick an app that sets it as wallpaper.
	 */
	private void setAsWallpaper(int position) {
		// Exit if not available
		if (!canSetWallpaper) {
			return;
		}

		// Set the wallpaper directly on older devices
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.canUseSetAsChooser()) {
			String assetFilePath = getAssetPath(position);
			if (assetFilePath != "") {
				try {
					// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
					// follows produces the success toast.
					wallpaperPending = true;
					InputStream stream = getResources().getAssets().open(assetFilePath);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}

				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
			return;
		}

		// Exit if not available
		if (!canSetWallpaper) {
			return;
		}

		String filePath = getAssetPath(position);
		if (filePath != "") {
			Uri tempUri = exportPhoto(position, true);

			// Get real path
			File outputFile = new File(tempUri.getPath());
			String tempFilePath = outputFile.getAbsolutePath();

			Cursor cursor = this.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Images.ImageColumns._ID
					},
					MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
						tempFilePath
					},
					null);

			Uri outputUri = null;
			// An existing row gives a Uri of the form EXTERNAL_CONTENT_URI/<id>; if the scanner
			// has not indexed the file yet, a row is inserted with its path so a Uri is still
			// available.
			if (cursor != null && cursor.moveToFirst()) {
				// Get the id
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns._ID));
				// Convert it to the proper representation
				outputUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(id));
			} else if (outputFile.exists()) {
				// Add the image to the system image database
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, tempFilePath);
				outputUri = this.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null) {
				cursor.close();
			}

			if (outputUri != null) {
				// Set the wallpaper
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(outputUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				// Needed because the chooser may be launched into a new task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // Let the compatibility helper handle it if it can
                    if (WallpaperCompat.hasFallback()) {
                        WallpaperCompat.launchFallback(this);
                    } else {
                        // fall back to setting the wallpaper directly
                        try {
                            if (filePath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(filePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        } catch (NullPointerException e3) {
                            // Bail out
                        }
                    }
                }
            }
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The wallpaper receiver registered here is unregistered in onDestroy, keeping the pair
	 * balanced over the activity's life.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // Resolve the theme once
        if (themeColor == -1) {
            themeColor = ThemeResolver.resolveThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery110487_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The default display's pixel size drives the cell size and the column count below.
            Display display = windowManager.getDefaultDisplay();

            // set the thumbnail size to use in the grid
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Example: a 1000 by 1600 display gives a starting size min(333, 533) = 333 and 1000 /
            // 333 = 3 columns; 3 * 333 = 999 is less than 1000, so a fourth column is added and
            // each cell becomes 1000 / 4 = 250. On 1080 by 1920 the result stays 3 columns of 360.
            columnCount = display.getWidth() / thumbnailSize;

            // add one more column if there is any leftover space
            double gridTotalWidth = columnCount * thumbnailSize;
            if (gridTotalWidth < display.getWidth()) {
                columnCount += 1;
            }

            // re-calculate row height so that it fills the width of the view
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Grid mode uses the computed column count; the adapter's square cells use the same
            // recomputed size.
            switch (layoutType) {
                case 0:
                    // linear layout
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    // grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    // just use linear layout by default also
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Set the adapter
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // grid layout grid lines decoration and item content
            if (layoutType == 1) {
                // Spacing decoration is added only in grid mode, before the adapter is attached.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // Show content style ads
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

	@Override
	public final void openPhotoDetail(int position) {
        try {
            final Class<?> activityClass = Class.forName("com.mivorio.dev616791.app690798.Gallery110487_Content");

            final Intent intent = new Intent(this,
                    activityClass);

            // clear the current content activity stack when opened from the index (top level)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // set the position to display (on the start intent)
            intent.putExtra("index_position", position);

            // Start the activity
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
            // do nothing
        }
    }

	/**
	 * Decodes a context menu choice: the item id is the row position and the group id is the
	 * action chosen in onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// getAdapterPosition() returns RecyclerView.NO_POSITION for a holder not bound to a row,
		// so such menu items are passed up instead of acting on a row.
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case ContextMenu.FIRST:
					// Image wallpaper
					if (canSetWallpaper) {
						// The row and request code are stored first because, if permission is
						// missing, the wallpaper is set later from onRequestPermissionsResult.
						this.permissionRequestCode = 2;
						this.selectedPosition = itemId;

						// Check the storage permission
						int storagePermission = ActivityCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);

						// When permission is missing, a rationale dialog asks first if the system
						// suggests one; either way the answer returns through
						// onRequestPermissionsResult with code 2.
						if (storagePermission != PackageManager.PERMISSION_GRANTED) {

							// Explain why we need the permission
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String message = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

									public void onClick(
											final DialogInterface dialog,
											final int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(
														Gallery110487.this,
														new String[] {
															Manifest.permission.WRITE_EXTERNAL_STORAGE
														},
														permissionRequestCode);
												break;

											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}

								};

								new AlertDialog.Builder(this)
										.setMessage(message)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
							} else {
								// Just request the permission. No rationale needed
								ActivityCompat.requestPermissions(this, new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE
								}, 2);
							}

						} else {
							// Allowed. Go ahead and do it
							setAsWallpaper(this.selectedPosition);
						}
					}

					return true;

				// This group is never added by the view holders; it is consumed here so it does
				// not reach the parent.
				case ContextMenu.FIRST + 1:
					// Not used
					return true;

				case ContextMenu.FIRST + 2:
					// Image share
					if (canShare) {
						Intent shareIntent = null;

						if (canShare) {
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String shareFilePath = getAssetPath(item.getItemId());
							if (shareFilePath != "") {
								shareIntent
										.putExtra(
												Intent.EXTRA_STREAM,
												Uri.parse("content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/"
														+ shareFilePath));
								shareIntent = Intent.createChooser(shareIntent,
										getString(R.string.share_using));
							} else {
								shareIntent = null;
							}
						}

						if (shareIntent != null) {
							startActivity(shareIntent);

							return true;
						}
					}

					// Share items are always reported handled, even when sharing is off or no
					// intent was started.
					return true;

				default:
					return super.onContextItemSelected(item);
			}
		} else {
			// Delegate handling up to the parent
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Only request code 2 is handled here; other codes go to the parent. A cancelled request
	 * delivers an empty grantResults array, which is treated as denial.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    		int[] grantResults) {
    	switch(requestCode) {
	    	case 2:
		        // If request is cancelled, the result arrays are empty.
		    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    		// Permission granted, go ahead and set the wallpaper
		    		setAsWallpaper(this.selectedPosition);
		    	}
		    	return;
    	}

    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		super.onDestroy();
		// Unregister our wallpaper receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean isParentReachable()
	{
		// Delegates to the shared static checker with the "material" key.
		return parentChecker.isReachable(this, "material");
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery110487_activity_title);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
	  return "Photo Index";
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Parent activity class names come from a string-array resource rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    protected void setContentView()
    {
        // Inflates the layout that holds the recycler and the content ad container looked up in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Fills the same content ad container that onCreate loads into.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

}
