package com.belvirel.wallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails decoded from the assets, one cache per app. Decoding runs off the main thread; the result is cached and
 * handed to its target on the main thread.
 */
public final class ThumbnailCache
{
	private static ThumbnailCache instance;

	private final Context context;
	/** Decoded thumbnails by asset path; touched on the main thread only. */
	private final Map<String, BitmapDrawable> drawables = new HashMap<>();
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler mainThread = new Handler(Looper.getMainLooper());

	private ThumbnailCache(Context context)
	{
		this.context = context;
	}

	public static synchronized ThumbnailCache getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if ((instance == null) || (instance.context != app))
		{
			instance = new ThumbnailCache(app);
		}
		return instance;
	}

	/** Returns the cached thumbnail, or null after it starts decoding it for the target. */
	public BitmapDrawable getDrawable(final String assetPath, final ThumbnailLoadTarget target)
	{
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached == null)
		{
			decoder.execute(() -> {
				try (InputStream in = context.getAssets().open(assetPath)) {
					BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
					mainThread.post(() -> {
						drawables.put(assetPath, drawable);
						target.onLoaded(drawable);
					});
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			});
		}
		return cached;
	}
}
