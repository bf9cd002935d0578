package com.belvirel.wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/** The wallpaper index kept in the app's preferences. */
public final class WallpaperIndexStore
{
	private WallpaperIndexStore()
	{
	}

	/** The saved wallpaper index, -1 when none is saved. */
	public static int load(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("wallpaper_index", -1);
	}
}
