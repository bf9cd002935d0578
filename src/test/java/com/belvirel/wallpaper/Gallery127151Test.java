/*
 * Robolectric tests that start the launcher screen before each test and wait until the grid's
 * thumbnails are decoded. The tests then tap, long-press and pick menu items on the grid and check
 * what gets started: the detail screen, the set-as and share choosers, the permission requests and
 * the wallpaper set directly. Helpers read asset bytes, map a position to its photo asset, take a
 * picture's first pixel, and unwrap a chooser after checking its title.
 */
package com.belvirel.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the wallpaper index does, each use started from the launcher screen as a user starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery127151Test
{
	/**
	 * This matches the prefix that Gallery127151_Content uses, so photo(i) names the same asset
	 * the detail screen opens.
	 */
	private static final String FOLDER = "Gallery127151/gallery_740704_578290_127151/";
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * Both fields are reset by startLauncher before each test.
	 */
	private Activity activity;
	private RecyclerView grid;

	@Before
	public void startLauncher() throws Exception
	{
		activity = Screens.startLauncher();
		grid = activity.findViewById(R.id.recycler);
		Screens.awaitThumbnails(grid);
	}

	/**
	 * Returns the asset's whole content for byte-for-byte comparison with exported or shared
	 * files.
	 */
	private byte[] asset(String path) throws IOException
	{
		try (InputStream in = activity.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}

	private String photo(int position)
	{
		return FOLDER + activity.getResources().getStringArray(R.array.Gallery127151_photo_files)[position];
	}

	/**
	 * Decodes the asset and returns its top-left pixel, which tells two pictures apart.
	 */
	private int colourOf(String path) throws IOException
	{
		byte[] bytes = asset(path);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
	}

	/**
	 * Takes the next started intent, requires it to be a chooser with the given title, and returns
	 * the intent it offers. If nothing was started, the call on null fails the test.
	 */
	private Intent nextChooserTarget(int titleId)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(titleId), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void indexShowsEveryWallpaperAsSquareThumbnail() throws Exception
	{
		assertEquals(activity.getString(R.string.Gallery127151_activity_title),
				((AppCompatActivity) activity).getSupportActionBar().getTitle());
		// The count comes from the thumbnail list. Requiring as many laid-out children as items
		// means every cell fits on the test screen.
		int count = activity.getResources().getStringArray(R.array.Gallery127151_photo_index_files).length;
		assertEquals(count, grid.getAdapter().getItemCount());
		assertEquals(count, grid.getChildCount());
		assertEquals(count, Screens.awaitThumbnails(grid));
		ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
		assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
	}

	@Test
	public void thumbnailArrivingForRecycledViewIsDropped()
	{
		ImageView view = new ImageView(activity);
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// The tag plays the part of a recycled view now waiting for another path.
		view.setTag("other.jpg");
		new ThumbnailLoadTarget(view, "first.jpg").onLoaded(drawable);
		assertNull(view.getDrawable());
		new ThumbnailLoadTarget(view, "other.jpg").onLoaded(drawable);
		assertEquals(drawable, view.getDrawable());
	}

	@Test
	public void tapOpensThatWallpapersDetail() throws Exception
	{
		// Position 1 is used so that a detail screen falling back to the default 0 could not pass.
		grid.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery127151_Content.class.getName(), intent.getComponent().getClassName());
		// The default -1 makes a missing extra fail here.
		assertEquals(1, intent.getIntExtra("index_position", -1));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The detail screen is built from the very intent the tap produced.
		Activity detail = Robolectric.buildActivity(Gallery127151_Content.class, intent).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.photo)).getDrawable()).getBitmap();
		int pixel = shown.getPixel(0, 0);
		assertEquals(colourOf(photo(1)), pixel);
		// Comparing against photo 0 as well shows the picture really depends on the position.
		assertNotEquals(colourOf(photo(0)), pixel);
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPosition()
	{
		AlertDialog menu = Screens.longPress(grid, 2);
		assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
		// Group 1 marks the wallpaper action and group 3 the share action, while both item ids
		// carry the long-pressed position, here 2.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(2, wallpaper.getItemId());
		assertEquals(3, share.getGroupId());
		assertEquals(2, share.getItemId());
	}

	@Test
	public void grantedWallpaperIsExportedUniquelyAndOffered() throws Exception
	{
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gara HD Wallpaper");
		// Exporting twice checks that the second file gets a new name instead of overwriting the
		// first, and that both hold the picture's bytes.
		for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" })
		{
			Screens.tap(Screens.longPress(grid, 2), 0);
			assertArrayEquals(asset(photo(2)), Files.readAllBytes(new File(folder, name).toPath()));
			Intent target = nextChooserTarget(R.string.set_as_chooser_title);
			assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
			assertEquals("image/*", target.getType());
			assertTrue(target.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		}
	}

	@Test
	public void withoutChooserWallpaperIsSetAndOnlyOwnChangeToasts() throws Exception
	{
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		// With checkActivities on, an intent that no activity resolves cannot start. The test then
		// expects the wallpaper to be set directly rather than offered.
		shadowOf(activity.getApplication()).checkActivities(true);
		// A change the app did not make must not toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		Screens.tap(Screens.longPress(grid, 0), 0);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// Two broadcasts after the app's own change still give one toast, so only the first one
		// after setting counts.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingPermissionIsAskedForBeforeTheWallpaperIsSet()
	{
		ShadowActivity shadow = shadowOf(activity);
		// With a rationale due, an explanation dialog comes before any request. The loop taps
		// Cancel first and checks that no request followed, then taps OK.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE })
		{
			assertNull(shadow.getLastRequestedPermission());
			Screens.tap(Screens.longPress(grid, 1), 0);
			android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.file_save_permission_request),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Request code 2 is what onRequestPermissionsResult is called back with below.
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[] { STORAGE }, shadow.getLastRequestedPermission().requestedPermissions);

		// Without a rationale the permission is requested at once, with no explanation dialog.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		Screens.tap(Screens.longPress(grid, 3), 0);
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		assertEquals(2, shadow.getLastRequestedPermission().requestCode);

		// The drain clears the started activities so that only what the results start is checked.
		while (shadow.getNextStartedActivity() != null)
		{
			// the permission requests' own screens
		}
		activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		// Empty arrays stand for a cancelled request. Like a denial, it must start nothing.
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		assertNull(shadow.getNextStartedActivity());
		activity.onRequestPermissionsResult(2, new String[] { STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// A grant resumes the pending wallpaper action with the set-as chooser.
		assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget(R.string.set_as_chooser_title).getAction());
	}

	@Test
	public void shareHandsTheWallpapersBytesThroughTheProvider() throws Exception
	{
		Screens.tap(Screens.longPress(grid, 3), 1);
		Intent send = nextChooserTarget(R.string.share_using);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading through the content resolver goes to the URI's provider, which must hand over
		// the exact asset bytes.
		try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(asset(photo(3)), in.readAllBytes());
		}
	}
}
