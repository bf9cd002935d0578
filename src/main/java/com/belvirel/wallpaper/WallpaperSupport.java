package com.belvirel.wallpaper;

/** Switch of the set-as-wallpaper action. */
public final class WallpaperSupport
{
	private WallpaperSupport()
	{
	}

	/** Whether setting the wallpaper is switched off; it is offered. */
	public static boolean isDisabled()
	{
		return false;
	}
}
