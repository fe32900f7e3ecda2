/*
 * Shows a grid of photo thumbnails bundled as assets and lets the user open one, share it or set
 * it as the wallpaper. PhotoAdapter builds the grid, and each tap goes to openPhotoDetail through
 * the PhotoClickListener that the activity passes in. A long press builds a context menu whose
 * group ids lead to onContextItemSelected. The wallpaper route first checks write storage
 * permission and keeps the position in pendingPhotoPosition so it can resume after a grant; it
 * then copies the asset to public Pictures and offers it through the system chooser, or sets it
 * directly. wallpaperPending links setAsWallpaper to WallpaperReceiver, which shows a toast once
 * the system reports a wallpaper change.
 */
package com.mivorio.dev616791.app690798;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery110479 extends MivorioActivity implements PhotoClickListener{
	private static boolean shareEnabled = true;
	/**
	 * Computed once when the class loads; it is static because the nested PhotoViewHolder reads it
	 * too, along with shareEnabled.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private static MivorioActivity.ActivityParentChecker parentChecker = new MivorioActivity.ActivityParentChecker();

	/**
	 * -1 means not yet resolved; onCreate fills it from the theme only in that case.
	 */
	int themeColor = -1;
	private int selectedIndex = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or by
	 * WallpaperReceiver, so the success toast shows only for a wallpaper this activity set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Set to 2 before asking for permission, so the retry in PermissionDialogListener uses the
	 * same code that onRequestPermissionsResult checks.
	 */
	int permissionRequestCode;
	/**
	 * Position kept while the permission answer is pending, so setAsWallpaper can run for the
	 * right photo after the grant.
	 */
	private int pendingPhotoPosition;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 0 gives a list and 1 a grid with spacing; any other value falls back to a list.
	 */
	private int layoutStyle = 1;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private Uri copyPhotoToPictures(int position, boolean wallpaper)
	{
		String resourcePath = getPhotoPath(position);
		if (resourcePath == "")
		{
			return null;
		}
		Uri sourceURI = Uri.parse(resourcePath);
		if (sourceURI == null)
		{
			return null;
		}
		String filename = sourceURI.getLastPathSegment();
		// The extension runs from the last dot, so "snow.png" gives ".png".
		String extension = filename.substring(filename.lastIndexOf("."));
		if (wallpaper)
		{
			if (filename == null || "".equals(filename))
			{
				filename = "wallpaper";
				extension = ".jpg";
			}
			else
			{
				extension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}
		}
		else
		{
			if (filename == null || "".equals(filename))
			{
				filename = "image";
				extension = ".jpg";
			}
		}
		File targetDirectory;
		// getExternalStoragePublicDirectory exists from API 8; older systems build the same
		// Pictures path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				File.separator + "Postales Navide\u00f1as");
		}
		else
		{
			targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Postales Navide\u00f1as");
		}
		if (!targetDirectory.exists())
		{
	 		// mkdirs also creates any missing parent folders.
	 		targetDirectory.mkdirs();
		}
		String targetFileName;
		String directoryName = targetDirectory.getAbsolutePath();
		if (directoryName != null)
		{
			targetFileName = uniqueFilePath(directoryName, filename, extension);
		}
		else
		{
			targetFileName = null;
		}
		Uri targetFileURI = null;
		File targetFile = null;
		if (targetFileName != null)
		{
			targetFileURI = Uri.parse(targetFileName);
			if (targetFileURI != null)
			{
		 		targetFile = new File(targetFileURI.getPath());
			}
		}
		if (targetFile != null)
		{
			try
			{
				// openFd works only on assets stored uncompressed in the package; a compressed one
				// throws IOException, which is logged and shown here and not rethrown.
				AssetFileDescriptor inputDescriptor = getResources().getAssets().openFd(resourcePath);
				copyAssetToFile(inputDescriptor, targetFile);
				// The scan adds the copy to the media store asynchronously, so setAsWallpaper may
				// still find no row for it and inserts one itself.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileURI));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// The partial copy goes, so the caller finds no file and offers nothing.
				targetFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return targetFileURI;
	}

	private static String uniqueFilePath(String directoryName, String baseName, String extension)
	{
		String testFileName = baseName + extension;
		File file = new File(directoryName, testFileName);
		int index = 0;
		while (file.exists())
		{
			index++;
			testFileName = baseName + index + extension;
			file = new File(directoryName, testFileName);
		}
		return "file://" + directoryName + File.separator + testFileName;
	}

	/**
	 * Streams the asset into targetFile in 8 KB chunks and closes both streams in finally. It logs
	 * any IOException and rethrows it, so the caller can delete the partial copy.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputDescriptor, File targetFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(inputDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			byte[] buf = new byte[8 * 1024];
			int len;
			// read returns -1 at the end and may fill less than the buffer, so only len bytes are
			// written each pass.
			while ((len = in.read(buf)) != -1)
			{
				out.write(buf, 0, len);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a grid position to an asset path through the full-size photo array; an empty entry
	 * gives "", which callers treat as no photo. The position must be inside the array, and that
	 * array must line up entry by entry with the thumbnail array the adapter shows.
	 */
	private String getPhotoPath(int position)
	{
		String resourcePath = "";
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery110479_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			resourcePath = "Gallery110479/gallery_690798_616791_110479/" + photoFiles[position];
		}
		return resourcePath;
	}

	/**
	 * Takes one of two routes. Before Gingerbread, and without a set-as chooser, it streams the
	 * asset straight into WallpaperManager. Otherwise it copies the photo to Pictures, finds or
	 * creates its media store row and offers that content URI through an ATTACH_DATA chooser. If
	 * no app handles the chooser, it uses the WallpaperCompat fallback or streams the asset
	 * directly.
	 */
	private void setAsWallpaper(int position)
	{
		if (!wallpaperEnabled)
		{
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.canUseSetAsChooser())
		{
			String resourcePath = getPhotoPath(position);
			if (resourcePath == "")
			{
				return;
			}
			try
			{
				// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that setStream
				// causes finds it set.
				wallpaperPending = true;
				InputStream inputStream = getResources().getAssets().open(resourcePath);
				try
				{
					WallpaperManager.getInstance(this).setStream(inputStream);
				}
				finally
				{
					inputStream.close();
				}
			}
			catch (IOException e1)
			{
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			if (!wallpaperEnabled)
			{
				return;
			}
			String resourcePath = getPhotoPath(position);
			if (resourcePath == "")
			{
				return;
			}
			// wallpaperEnabled is true on this route, so the copy is always named "wallpaper" plus
			// the source extension.
			Uri targetURI = copyPhotoToPictures(position, wallpaperEnabled);
			File targetFile = new File(targetURI.getPath());
			String path = targetFile.getAbsolutePath();
			// Look up the copied file in the media store, registering it if it is not there yet
			Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
				new String[] { path }, null);
			Uri imageContentURI = null;
			if (cursor != null && cursor.moveToFirst())
			{
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				// The row id becomes a content URI such as EXTERNAL_CONTENT_URI/42.
				imageContentURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else
			{
				// Only a copy that survived gets a new row, because a failed copy was deleted.
				if (targetFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, path);
					imageContentURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			if (imageContentURI != null)
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageContentURI, "image/*").putExtra("mimeType", "image/*");
				// The grants let the app the user picks read the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// A chooser started from outside an existing task needs FLAG_ACTIVITY_NEW_TASK;
				// here it also keeps the target in its own task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					startActivity(chooserIntent);
					return;
				}
				catch (ActivityNotFoundException e)
				{
					// Reached when no installed app accepts ATTACH_DATA for images.
					if (WallpaperCompat.hasFallback())
					{
						WallpaperCompat.launchFallback(this);
					}
					else
					{
						try
						{
							if (resourcePath == "")
							{
								return;
							}
							try
							{
								wallpaperPending = true;
								InputStream inputStream = getResources().getAssets().open(resourcePath);
								try
								{
									WallpaperManager.getInstance(this).setStream(inputStream);
								}
								finally
								{
									inputStream.close();
								}
							}
							catch (IOException e1)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
						catch (NullPointerException e1)
						{
						}
					}
				}
			}
		}
	}

	@Override
	public final void openPhotoDetail(int position)
	{
		try
		{
			Class<?> detailClass = Class.forName("com.mivorio.dev616791.app690798.Gallery110479_Content");
			Intent intent = new Intent(this, detailClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this,intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery110479_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		// The item id carries the adapter position and the group id the action (1 wallpaper, 3
		// share), matching onCreateContextMenu.
		int position = menuItem.getItemId();
		// getAdapterPosition gives NO_POSITION when the holder was no longer bound as the menu was
		// built; such items go to the superclass.
		if (position == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(menuItem);
		}
		switch (menuItem.getGroupId())
		{
		case 1:
			if (wallpaperEnabled)
			{
				permissionRequestCode = 2;
				pendingPhotoPosition = position;
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Show an expanation to the user *asynchronously* -- don't block
    					// this thread waiting for the user's response! After the user
    					// sees the explanation, try again to request the permission.
						String message = getString(R.string.file_save_permission_request);
						PermissionDialogListener dialogListener = new PermissionDialogListener(this);
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
						dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
						return true;
					}
					// The answer arrives later in onRequestPermissionsResult with code 2, which
					// reads pendingPhotoPosition.
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					return true;
				}
				// Permission is already held, so the wallpaper is set at once.
				setAsWallpaper(pendingPhotoPosition);
			}
			return true;
		case 2:
			return true;
		case 3:
			if (shareEnabled)
			{
				Intent intent = null;
				if (shareEnabled)
				{
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String resourcePath = getPhotoPath(position);
					if (resourcePath != "")
					{
						// The asset is addressed as a content URI under the app's provider
						// authority, followed by the asset path, so the receiving app reads it
						// through that provider.
						intent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev616791.app690798.provider.FileAssetProvider/" + resourcePath));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					}
					else
					{
						intent = null;
					}
				}
				if (intent != null)
				{
					startActivity(intent);
					return true;
				}
			}
			return true;
		}
	    return super.onContextItemSelected(menuItem);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver stays registered until onDestroy, where it is unregistered, so both calls
		// must stay paired.
		registerReceiver(wallpaperReceiver, filter);
		if (themeColor == -1)
		{
			themeColor = ThemeResolver.resolveThemeColor(this);
		}
		setToolbarTitle(R.string.Gallery110479_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = winManager.getDefaultDisplay();
			// Start from a third of the shorter screen side, then shrink so whole columns fill the width
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Integer division can leave a strip, so a column is added when the width does not
			// divide evenly. For example, on a 1000×1800 display the start size is min(333, 600) =
			// 333 and 1000/333 = 3, but 3 < 3.003, so there are 4 columns of 1000/4 = 250.
			if (columnCount < (double) display.getWidth() / thumbnailSize)
			{
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			// All cells share one size, so RecyclerView can skip measuring itself again when items
			// change.
			recyclerView.setHasFixedSize(true);
			switch (this.layoutStyle)
			{
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
			default:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(this.layoutManager);
			// The activity is passed as the click listener, so a tap on a cell ends in
			// openPhotoDetail.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutStyle == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == 2)
		{
            // An empty grantResults means the request was interrupted, and that is treated like a
            // refusal: nothing happens.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
            	setAsWallpaper(pendingPhotoPosition);
            }
		}
		else
		{
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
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

	@SuppressWarnings("deprecation")
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds one square cell per entry of the thumbnail array, loading each image through the
	 * shared ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageLoader imageLoader = null;
		/**
		 * This is the thumbnail array; getPhotoPath reads the full-size array at the same
		 * positions.
		 */
		int photoArrayId = R.array.Gallery110479_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;
		
		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}
		
		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			if (photoHolder != null && photoHolder.thumbnail != null)
			{
				String filePath = "Gallery110479/gallery_690798_616791_110479/" + photoFiles[position];
				ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, filePath);
				// The tag records which path this view is waiting for. When the loader returns a
				// drawable at once, that drawable is shown and the tag is cleared.
				photoHolder.thumbnail.setTag(filePath);
				BitmapDrawable drawable = imageLoader.loadDrawable(filePath, callback);
				if (drawable != null)
				{
					photoHolder.thumbnail.setImageDrawable(drawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}
		
		/**
		 * Forwards taps to the listener and builds the long-press menu for its cell.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private PhotoClickListener clickListener;
			ImageView thumbnail = null;
			public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener)
			{
				super(view);
				this.clickListener = clickListener; 
				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Each thumbnail is a square with thumbnailSize pixels per side, as worked out
					// in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view)
			{
				if (clickListener != null)
				{
					int position = getAdapterPosition();
					clickListener.openPhotoDetail(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
			{
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// The group id selects the action and the item id carries the position;
					// onContextItemSelected reads both back.
					contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
				}					
			}
		}
	}
	
	/**
	 * A non-static inner class, so it can read and clear the activity's wallpaperPending; it shows
	 * the toast only when that flag is set.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
