package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in a signature: on SDK 35 its
 * absence fails WallpaperManager's class initialisation (robolectric issue 11520). Nothing calls it.
 */
public final class WallpaperDescription
{
}
