/*
 * Starts a screen by handing the intent straight to the activity's startActivity.
 */
package com.belvirel.wallpaper;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityStarter
{
	private ActivityStarter()
	{
	}

	public static void start(Activity activity, Intent intent)
	{
		activity.startActivity(intent);
	}
}
