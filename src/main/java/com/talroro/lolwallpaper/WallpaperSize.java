/*
 * Wallpaper size in pixels that ItemActivity suggests after setting one.
 */
package com.talroro.lolwallpaper;

public class WallpaperSize {

	public static int width = 480;
	public static int height = 800;
}
