package android.app.wallpaper;

/**
 * Placeholder for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in
 * its methods: without it that shadow can't load on SDK 35. Nothing here uses it.
 */
public final class WallpaperDescription {
}
