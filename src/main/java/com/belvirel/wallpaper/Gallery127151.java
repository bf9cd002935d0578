/*
 * Shows the pack's wallpapers as a list or grid of thumbnails read from the assets folder. A tap
 * opens the content activity for that item, and a long press offers a menu to set it as wallpaper
 * or to share it. onCreate registers a wallpaper-changed receiver, sizes the thumbnails from the
 * display and attaches the IndexAdapter, whose ThumbnailHolder builds the context menu with the
 * adapter position as item ID and the action as group ID. Setting a wallpaper starts in
 * onContextItemSelected, which may first ask for WRITE_EXTERNAL_STORAGE and then resume in
 * onRequestPermissionsResult. applyWallpaper then either streams the asset straight into
 * WallpaperManager or exports it to the public Pictures folder and opens a "set as" chooser. The
 * shared wallpaperPending flag is set when a direct set starts, and the receiver clears it after
 * showing a success toast.
 */
package com.belvirel.wallpaper;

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

/**
 * Wallpaper Index: displays list of thumbnails of each wallpaper in the pack. Tapping on a thumbnail will take us to
 * the content activity displaying the selected wallpaper.
 */
public class Gallery127151 extends AndromoActivity
{
	/** Adapter that does all the work of displaying the index. */
	IndexAdapter adapter;

	/** Activity utility functions. */
	private static AndromoActivity.NavigationHelper activityUtil = new AndromoActivity.NavigationHelper();

	/** Wallpaper receiver. */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

	/** Recycler view. */
	protected RecyclerView recycler;
	/** Layout manager for the recycler view. */
	protected RecyclerView.LayoutManager layoutManager;

	/** Wallpaper index, loaded when the activity is created. */
	int wallpaperIndex = -1;

	/** Request code used to get WRITE_EXTERNAL_STORAGE permission when we need to save an image to storage. */
	int pendingRequestCode;

	/** Last selected position; not updated by this activity. */
	private int lastIndex = -1;
	/** Pending menu item selected item ID while we ask for the WRITE_EXTERNAL_STORAGE permission. */
	private int pendingItemId;
	/** Flag whether set wallpaper is enabled. */
	private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	/** Flag whether share is enabled. */
	private boolean shareEnabled = true;

	/** Flag whether wallpaper call has been issued. */
	private boolean wallpaperPending = false;

	/** Thumbnail size. */
	private int thumbnailSize = 0;
	/** Number of columns for layout. */
	private int columnCount = 0;

	/**
	 * Layout: 0 = Single column (list); 1 = Multiple columns (grid).
	 */
	private int layoutStyle = 1;

	/**
	 * Copy stream from asset file descriptor.
	 */
	private static void copyStream(final AssetFileDescriptor fd, final File whichFile) throws IOException
	{
		// Both streams start as null so the finally block closes only the ones that were actually
		// opened.
		InputStream fi = null;
		OutputStream fo = null;

		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream, writing only byteCount
			// bytes of each chunk; a final short read of 300 bytes writes exactly 300.
			byte[] buffer = new byte[8192];
			int byteCount;

			fi = new BufferedInputStream(fd.createInputStream());
			fo = new BufferedOutputStream(new FileOutputStream(whichFile));

			while ((byteCount = fi.read(buffer)) != -1) {
				fo.write(buffer, 0, byteCount);
			}
		} catch (IOException exception) {
			// The exception is logged and rethrown, so exportPhoto decides how to recover, which
			// includes deleting the partial file.
			exception.printStackTrace();
			throw exception;
		} finally {
			try {
				if (fi != null) fi.close();
				// Closing the buffered output flushes its remaining bytes to the file, so the copy
				// is complete only once this close succeeds.
				if (fo != null) fo.close();
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}

	/**
	 * Export the photo from the assets to the public pictures folder.
	 *
	 * Returns the URI for the exported image for use by intents.
	 */
	private Uri exportPhoto(int itemIndex, boolean forWallpaper)
	{
		// Stays null when no target path can be built; that is the only case in which the caller
		// gets null back.
		Uri importUri = null;
		File outFile = null;

		// get the photo from the assets
		String rawPath = getPhotoPath(itemIndex);
		// getPhotoPath returns "" for an item with no photo file, and nothing is exported for such
		// an item.
		if (rawPath != "")
		{
			Uri assetUri = Uri.parse(rawPath);
			if (assetUri != null)
			{
				String assetPath = assetUri.getLastPathSegment();
				// The extension keeps its leading dot, so "beach.jpg" gives ".jpg".
				String extension = assetPath.substring(assetPath.lastIndexOf("."));
				String filename = "wallpaper";

				// Wallpaper exports are always named "wallpaper" plus the asset's extension, so
				// repeated sets give wallpaper.jpg, wallpaper1.jpg and so on through
				// uniqueFileUri.
				if (forWallpaper)
				{
					if ((assetPath != null) && (!"".equals(assetPath)))
					{
						extension = assetPath.substring(assetPath.lastIndexOf("."));
						filename = "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if ((assetPath != null) && (!"".equals(assetPath)))
					{
						filename = assetPath;
					}
					else
					{
						filename = "image";
						extension = ".jpg";
					}
				}

				File exportPath = null;
				// On FROYO and later the public Pictures directory comes from the platform;
				// earlier versions build a Pictures path under the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					exportPath = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Gara HD Wallpaper");
				}
				else
				{
					exportPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Gara HD Wallpaper");
				}

				if (!exportPath.exists())
				{
					// The result of mkdirs is not checked, so a directory that could not be
					// created shows up later as an IOException from the copy.
					exportPath.mkdirs();
				}

				String finalPath = exportPath.getAbsolutePath();
				if (finalPath != null)
				{
					finalPath = uniqueFileUri(finalPath, filename, extension);
				}

				if (finalPath != null)
				{
					importUri = Uri.parse(finalPath);
					if (importUri != null)
					{
						outFile = new File(importUri.getPath());
					}
				}

				if (outFile != null)
				{
					try {
						AssetFileDescriptor fd = getResources().getAssets().openFd(rawPath);
						copyStream(fd, outFile);
						// Asks the media scanner to index the new file so that it appears in the
						// device's media collection.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, importUri));
					} catch (IOException exception) {
						exception.printStackTrace();
						// A partial copy is removed so it is never offered as the wallpaper.
						outFile.delete();
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}

		// Returns the target file URI even if the copy failed; the user has then been told, and with
		// no file there nothing is set. It is null only when no target path could be built.
		return importUri;
	}

	/** Path to the image in the assets folder. */
	private String getPhotoPath(int itemIndex)
	{
		// itemIndex is an adapter position used directly as an array index, so it must lie within
		// this array.
		String[] files = getResources().getStringArray(R.array.Gallery127151_photo_files);

		if (files[itemIndex] != "")
		{
			// The path is relative to the assets root, which is the form AssetManager.open and
			// openFd take.
			return "Gallery127151/gallery_740704_578290_127151/" + files[itemIndex];
		}
		else
		{
			return "";
		}
	}

	/** Get a unique file URI in the given directory that doesn't already exist. */
	private static String uniqueFileUri(String dirName, String fileName, String extension)
	{
		// Tries the bare name first, then appends 1, 2 and so on before the extension; if
		// wallpaper.jpg and wallpaper1.jpg both exist, the result is wallpaper2.jpg.
		String uniqueName = fileName + extension;
		File filePath = new File(dirName, uniqueName);
		int counter = 0;

		while (filePath.exists())
		{
			counter++;
			uniqueName = fileName + counter + extension;
			filePath = new File(dirName, uniqueName);
		}

		return "file://" + dirName + File.separator + uniqueName;
	}

	/**
	 * Apply the wallpaper.
	 */
	@SuppressWarnings("deprecation")
	private void applyWallpaper(int itemIndex)
	{
		Uri photoUri = null;

		// When WallpaperSupport reports wallpaper setting as disabled, this method does nothing.
		if (wallpaperEnabled)
		{
			// Before GINGERBREAD, unless the device needs a chooser, the asset stream goes
			// straight to WallpaperManager; in every other case the photo is exported and handed
			// to a "set as" chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !DeviceWallpaperSupport.requiresChooser())
			{
				// get a stream from the assets and set it as wallpaper
				String rawPath = getPhotoPath(itemIndex);

				if (rawPath != "")
				{
					try {
						// Set before setStream so that the resulting wallpaper-changed broadcast
						// produces the success toast, and reset on failure so that a later
						// unrelated change shows no toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(rawPath);
						WallpaperManager wallpaper = WallpaperManager.getInstance(Gallery127151.this);
						try {
							wallpaper.setStream(is);
						} finally {
							// The inner finally closes the asset stream even when setStream
							// throws.
							is.close();
						}
					} catch (IOException e) {
						wallpaperPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
			else
			{
				if (wallpaperEnabled)
				{
					String rawPath = getPhotoPath(itemIndex);
					if (rawPath != "")
					{
						// Copies the asset into the public Pictures folder; wallpaperEnabled is
						// true here, so the file is named "wallpaper" with the asset's extension.
						Uri localUri = exportPhoto(itemIndex, wallpaperEnabled);

						// find the full size photo URI on the device, add a new one if we need to
						File targetFile = new File(localUri.getPath());
						String localPath = targetFile.getAbsolutePath();

						Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new
								String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new
								String[] { localPath }, null);

						if ((cur != null) && (cur.moveToFirst()))
						{
							int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (targetFile.exists())
						{
							// When no row exists yet, for instance because the scanner has not
							// run, a row is inserted directly; a failed copy leaves no file and so
							// no URI, and no chooser opens.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, localPath);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cur != null) cur.close();

						if (photoUri != null)
						{
							// open the "set as" chooser
							Intent chooserIntent;

							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets whichever app the user picks read and write the content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							String chooserTitle = getString(R.string.set_as_chooser_title);
							chooserIntent = Intent.createChooser(intent, chooserTitle);
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException exc) {
								// Reached when no app can handle the chooser: a device-specific
								// setter is used if one exists, otherwise the same direct
								// WallpaperManager path as the pre-GINGERBREAD branch.
								if (DeviceWallpaperSupport.hasCustomSetter())
								{
									DeviceWallpaperSupport.openCustomSetter(this);
								}
								else
								{
									try {
										if (rawPath != "")
										{
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(rawPath);
												WallpaperManager wallpaper = WallpaperManager.getInstance(Gallery127151.this);
												try {
													wallpaper.setStream(is);
												} finally {
													is.close();
												}
											} catch (IOException e) {
												wallpaperPending = false;
												Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG);
												toast.show();
											}
										}
									} catch (NullPointerException e) {
										// Intentionally blank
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
	 * Registered in onCreate and unregistered in onDestroy, it shows a toast only for a direct set
	 * started here. Changes made by other apps or through the chooser leave wallpaperPending false
	 * and show nothing.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery127151_activity_title);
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

	/** This method returns the names of all parent activity classes. */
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
		// Delegates to the shared NavigationHelper, passing "material" as given.
		return activityUtil.isParentReachable(this, "material");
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

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		boolean retVal = true;

		// The item ID is the adapter position passed to menu.add. An item with no position is left
		// to the superclass.
		if (itemId != RecyclerView.NO_POSITION)
		{
			// Group IDs match those added in onCreateContextMenu, with 1 to set the wallpaper and
			// 3 to share; group 2 is accepted and ignored.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled)
					{
						// Request code 2 and the item are stored so that
						// onRequestPermissionsResult can resume applyWallpaper for the same item
						// once permission is granted.
						pendingRequestCode = 2;
						pendingItemId = itemId;

						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// After an earlier denial, a dialog explains the request first; only
							// OK asks for the permission, and Cancel drops the action.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								String alertMessage = getString(R.string.file_save_permission_request);
								AlertDialog.Builder adb = new AlertDialog.Builder(this);
								DialogInterface.OnClickListener alertDialogListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery127151.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														pendingRequestCode);
												break;
										}
									}
								};
								adb.setMessage(alertMessage).setPositiveButton(android.R.string.ok, alertDialogListener)
										.setNegativeButton(android.R.string.cancel, alertDialogListener);
								AlertDialog ad = adb.create();
								ad.show();
							}
							else
							{
								// The literal 2 matches pendingRequestCode and the case handled in
								// onRequestPermissionsResult.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);
							}
						}
						else
						{
							applyWallpaper(pendingItemId);
						}
					}
					break;

				case 2:
					break;

				case 3:
					if (shareEnabled)
					{
						Intent chooser = null;

						if (shareEnabled)
						{
							Intent mainIntent = new Intent(Intent.ACTION_SEND);
							mainIntent.setType("image/jpeg");
							// itemId is the adapter position, so it selects the same photo the
							// user pressed.
							String rawPath = getPhotoPath(itemId);
							if (rawPath != "")
							{
								// Points at the app's asset content provider with the asset path
								// appended, so the receiving app reads the image without any file
								// being exported.
								mainIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.belvirel.wallpaper.provider.FileAssetProvider/" + rawPath));
								chooser = Intent.createChooser(mainIntent, getString(R.string.share_using));
							}
						}

						if (chooser != null)
						{
							startActivity(chooser);
						}
					}
					break;

				default:
					retVal = super.onContextItemSelected(item);
					break;
			}
		}
		else
		{
			retVal = super.onContextItemSelected(item);
		}

		// Groups 1 to 3 report the item as handled even when nothing was started, for example when
		// sharing is disabled.
		return retVal;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any set can start so that its broadcast is caught; paired with
		// unregisterReceiver in onDestroy.
		registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

		// initializing variables
		if (wallpaperIndex == -1)
		{
			// The field starts at -1, so the index is loaded once per activity instance.
			wallpaperIndex = WallpaperIndexStore.load(this);
		}

		setToolbarTitle(R.string.Gallery127151_activity_title);

		recycler = findViewById(R.id.recycler);

		if (recycler != null)
		{
			// Display.getWidth and getHeight are deprecated, hence the suppression on this method.
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// fit columns of roughly a third of the smaller screen dimension
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple: a width of 1000
			// with size 300 gives 3, then 3.33 > 3 raises it to 4.
			if (columnCount < ((double) display.getWidth() / thumbnailSize))
			{
				columnCount++;
			}
			// Recomputes the cell so the columns fill the width exactly. For example, a 1000-pixel
			// width in 5 columns gives 200-pixel square thumbnails.
			thumbnailSize = display.getWidth() / columnCount;

			// The adapter's contents are loaded once, so the recycler can skip measuring itself
			// again on adapter updates.
			recycler.setHasFixedSize(true);

			// layoutStyle is fixed at 1, a grid; any other value falls back to a single-column
			// list.
			switch (layoutStyle) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recycler.setLayoutManager(layoutManager);

			adapter = new IndexAdapter(this);

			if (layoutStyle == 1)
			{
				// Spacing is added only to the grid, matching the switch above.
				recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recycler.setAdapter(adapter);
		}
		// Ads load whether or not the recycler view was found.
		ContentAds.load(Gallery127151.this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode) {
			case 2:
				// An empty result array, as from an interrupted request, counts as not granted, so
				// nothing is applied.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					applyWallpaper(pendingItemId);
				}
				break;

			default:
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

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * This callback is used to fill the index thumbnails as well as to handle item clicks.
	 */
	public final class IndexAdapter extends RecyclerView.Adapter
	{
		private Context context;

		private final LayoutInflater inflater;
		private ThumbnailCache imageLoader = null;

		/**
		 * Array for list of images in the photo folder (index directory).
		 */
		String[] photoNames;
		/**
		 * Thumbnails come from this index array, while full-size files come from the photo array
		 * in getPhotoPath; both are read at the same adapter position.
		 */
		int indexArrayRes = R.array.Gallery127151_photo_index_files;
		Resources resources;


		public IndexAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);

			imageLoader = ThumbnailCache.getInstance(context);
			// Resources are read through the enclosing activity rather than the passed context.
			resources = getResources();
			photoNames = resources.getStringArray(indexArrayRes);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			/** Thumbnail image view. */
			ImageView thumbnail = null;

			public ThumbnailHolder(View itemView)
			{
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				// initialize thumbnail view size
				if (thumbnail != null)
				{
					// Every cell is a square of the thumbnailSize computed in onCreate, so holders
					// must be created after that sizing has run.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(final View view)
			{
				// The content activity class is looked up by name; if it is absent, the tap does
				// nothing.
				int position = getAdapterPosition();
				try {
					Class<?> cls = Class.forName("com.belvirel.wallpaper.Gallery127151_Content");
					Intent intent = new Intent(Gallery127151.this, cls);
					// If the content activity is already in the task, the activities above it are
					// cleared and it is reused.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityStarter.start(Gallery127151.this, intent);
				} catch (ClassNotFoundException exception) {
					// do nothing
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					// The adapter position becomes the item ID and the action becomes the group
					// ID; onContextItemSelected reads back both.
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}

		@Override
		public final int getItemCount()
		{
			// The count comes from the index array, which fixes the valid positions for every
			// other lookup.
			return photoNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			if (holder != null)
			{
				ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
				if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null))
				{
					// The asset path serves as both the cache key and the view's tag.
					String thumbUrl = "Gallery127151/gallery_740704_578290_127151/" + photoNames[position];

					ThumbnailLoadTarget imageAware = new ThumbnailLoadTarget(thumbnailHolder.thumbnail, thumbUrl);
					// Tags the view with the URL it is waiting for; the tag is cleared again when
					// the cache returns the image at once.
					thumbnailHolder.thumbnail.setTag(thumbUrl);

					// A null result leaves the thumbnail to imageAware, which holds both the view
					// and the URL.
					BitmapDrawable cachedImage = imageLoader.getDrawable(thumbUrl, imageAware);
					if (cachedImage != null)
					{
						thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflates each cell without attaching it; ThumbnailHolder then sets its size and
			// listeners.
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(itemView);
		}
	}
}
