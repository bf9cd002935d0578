package com.belvirel.wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/** Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad area empty. */
public final class ContentAds
{
	private ContentAds()
	{
	}

	public static void load(Activity activity, LinearLayout adLayout)
	{
	}
}
