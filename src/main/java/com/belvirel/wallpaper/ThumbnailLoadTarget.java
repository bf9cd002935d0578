package com.belvirel.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A thumbnail view waiting for one asset path, which its tag records while it waits. */
public final class ThumbnailLoadTarget
{
	private final ImageView view;
	private final String path;

	public ThumbnailLoadTarget(ImageView view, String path)
	{
		this.view = view;
		this.path = path;
	}

	/** Sets the thumbnail, unless the view has since been recycled to wait for another path. */
	public void onLoaded(BitmapDrawable drawable)
	{
		if (path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
		}
	}
}
