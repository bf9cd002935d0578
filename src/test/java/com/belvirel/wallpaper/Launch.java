/*
 * Runs as a test to start the launcher screen the way a user would and wait for its thumbnails. It
 * prints the action bar title and how many cells show a thumbnail, then draws the whole window
 * into a PNG. The native graphics mode makes Bitmap and Canvas produce real pixels, so the image
 * shows what would be on screen.
 */
package com.belvirel.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: opens the launcher screen, prints what it shows and draws it into target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Activity activity = Screens.startLauncher();
		RecyclerView grid = activity.findViewById(R.id.recycler);
		int shown = Screens.awaitThumbnails(grid);
		System.out.println("Screen: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
		System.out.println("Thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());

		// The decor view covers the whole window, action bar included.
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, and opening fails if its target folder
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn into target/screen.png");
	}
}
