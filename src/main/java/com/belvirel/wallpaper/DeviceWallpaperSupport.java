package com.belvirel.wallpaper;

import android.app.Activity;
import android.content.Intent;

/** Device quirks of setting the wallpaper: a plain device needs no chooser and has no custom setter. */
public final class DeviceWallpaperSupport
{
	private DeviceWallpaperSupport()
	{
	}

	/** Whether the device must set the wallpaper through the "set as" chooser. */
	public static boolean requiresChooser()
	{
		return false;
	}

	/** Whether the device has its own wallpaper setter. */
	public static boolean hasCustomSetter()
	{
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void openCustomSetter(Activity activity)
	{
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
