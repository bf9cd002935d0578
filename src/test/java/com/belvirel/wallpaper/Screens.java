package com.belvirel.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the launcher does and waits for its thumbnails. */
final class Screens
{
	private Screens()
	{
	}

	/** Starts the activity that the manifest marks MAIN/LAUNCHER. */
	static Activity startLauncher() throws ClassNotFoundException
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, launch).setup().get();
	}

	/** Lets the decoder hand over the thumbnails; returns how many of the grid's cells show one. */
	static int awaitThumbnails(RecyclerView grid) throws InterruptedException
	{
		int shown = 0;
		for (int tries = 0; (tries < 500) && (shown < grid.getChildCount()); tries++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			shown = 0;
			for (int i = 0; i < grid.getChildCount(); i++)
			{
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
				{
					shown++;
				}
			}
		}
		return shown;
	}

	/** Long-presses the grid's cell at that position; returns the context menu that shows. */
	static AlertDialog longPress(RecyclerView grid, int position)
	{
		grid.getChildAt(position).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps the menu's item at that index. */
	static void tap(AlertDialog menu, int index)
	{
		menu.getListView().performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
