/*
 * Opens ItemActivity through AppTest.openLegend on the shipped assets and presses its buttons as a
 * user would. Next and Previous must move the Gallery selection and hide the arrow at either end.
 * Set Wallpaper must hand WallpaperManager the selected image's pixels once its progress dialog
 * closes, Share must copy the selected asset byte for byte to external storage, and Cancel or Back
 * must recycle and empty ImageListAdapter's static cache and finish.
 */
package com.talroro.lolwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.talroro.lolwallpaper.adapter.ImageListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The viewer, opened from the grid on the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static void click(ItemActivity viewer, int id) {
        viewer.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the Gallery's selected position together with the View visibility constants of both
     * arrows.
     */
    private static void assertShown(ItemActivity viewer, int position, int previous, int next) {
        assertEquals(position, ((Gallery) viewer.findViewById(R.id.galleryLegendsImage)).getSelectedItemPosition());
        assertEquals(previous, viewer.findViewById(R.id.btnPrevious).getVisibility());
        assertEquals(next, viewer.findViewById(R.id.btnNext).getVisibility());
    }

    @Test
    public void nextAndPreviousStepTheSelection() {
        ItemActivity viewer = AppTest.openLegend(0);
        // At position 0 Previous is GONE; at position 2, the last, Next is GONE; in between both
        // are VISIBLE.
        assertShown(viewer, 0, View.GONE, View.VISIBLE);
        click(viewer, R.id.btnNext);
        assertShown(viewer, 1, View.VISIBLE, View.VISIBLE);
        click(viewer, R.id.btnNext);
        assertShown(viewer, 2, View.VISIBLE, View.GONE);
        click(viewer, R.id.btnPrevious);
        assertShown(viewer, 1, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void setWallpaperHandsTheSelectedBitmapOn() throws Exception {
        ItemActivity viewer = AppTest.openLegend(2);
        click(viewer, R.id.btnNext);
        Bitmap selected = ImageListAdapter.bitmapCache.get("legends/grove/" + viewer.getIntent().getStringArrayExtra("LIST")[1]);
        click(viewer, R.id.btnSetWallpaper);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog is dismissed from work off the main thread, so each 50 ms sleep is followed
        // by idling the main looper; at most 5 s in all.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals("Set Wallpaper successfully !", ShadowToast.getTextOfLatestToast());
        // sameAs compares pixels, so the wallpaper may hold a different Bitmap object than the
        // cache.
        assertTrue(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(selected));
    }

    @Test
    public void saveCopiesTheSelectedAsset() throws Exception {
        ItemActivity viewer = AppTest.openLegend(1);
        click(viewer, R.id.btnNext);
        String name = viewer.getIntent().getStringArrayExtra("LIST")[1];
        click(viewer, R.id.btnShare);
        // The copy lands in the external storage root under the asset's own file name.
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath());
        try (InputStream asset = viewer.getAssets().open("legends/frost/" + name)) {
            assertArrayEquals(asset.readAllBytes(), saved);
        }
        assertEquals("Save Image Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAndBackRecycleTheCacheAndFinish() {
        // A fresh viewer per pass; false exits with Cancel, true with Back.
        for (boolean back : new boolean[] {false, true}) {
            ItemActivity viewer = AppTest.openLegend(0);
            // Grabbed before leaving, since the cache is emptied on exit and the bitmap could no
            // longer be reached.
            Bitmap shown = ImageListAdapter.bitmapCache.values().iterator().next();
            if (back) {
                viewer.onBackPressed();
            } else {
                click(viewer, R.id.btnCancel);
            }
            assertTrue(shown.isRecycled());
            assertTrue(ImageListAdapter.bitmapCache.isEmpty());
            assertTrue(viewer.isFinishing());
        }
    }
}
