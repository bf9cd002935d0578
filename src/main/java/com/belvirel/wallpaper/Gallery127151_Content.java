/*
 * Detail screen that reads the intent's index_position, looks up that name in
 * Gallery127151_photo_files and loads the matching asset under the gallery folder into the photo
 * view. AndromoActivity.onCreate first calls setContentView, so R.id.photo exists before the image
 * is set. With one parent class, Up finishes this screen and returns to the index.
 */
package com.belvirel.wallpaper;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wallpaper detail: shows the full picture of the wallpaper at the index_position that Gallery127151 hands on.
 */
public class Gallery127151_Content extends AndromoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery127151_activity_title);

		// Without the extra, the default 0 shows the first wallpaper.
		int position = getIntent().getIntExtra("index_position", 0);
		String file = getResources().getStringArray(R.array.Gallery127151_photo_files)[position];
		// The test's FOLDER constant repeats this prefix, so the two must change together.
		String path = "Gallery127151/gallery_740704_578290_127151/" + file;
		// Try-with-resources closes the asset stream once the drawable is built.
		try (InputStream in = getAssets().open(path)) {
			((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, path));
		} catch (IOException exception) {
			// When the asset fails to open, the photo view stays empty and the screen still shows.
			exception.printStackTrace();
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
		return "Photo Content";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// A non-empty array makes NavigationHelper report a reachable parent.
		return new String[] { Gallery127151.class.getName() };
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_content_main);
	}
}
