/*
 * Drives the app the way a user would, through Robolectric: launch() resolves the manifest's
 * launcher intent and starts MainActivity, next() starts whatever activity the previous screen
 * asked for, and openGrid() and openLegend() chain those two to reach the legends grid and the
 * image viewer. ServiceTest and ViewerTest reuse these static helpers as their way in. The tests
 * cover four things: the stored open time and the reminder service start, each grid cell's bitmap
 * against AvatarAdapter's static cache, the extras a tapped legend sends, and Back emptying that
 * cache.
 */
package com.talroro.lolwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.talroro.lolwallpaper.adapter.AvatarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start screen and the legends grid, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the manifest's launcher activity, as the app starts. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails as soon as the manifest's launcher stops being MainActivity, rather than silently
        // building an activity the app would not start with.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the activity that the last one asked for, and lets it lay out. */
    static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest start the application recorded, so each call matches one startActivity,
        // in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work queued on the main thread so the grid's children exist before callers count or
        // click them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ListItemActivity openGrid() {
        // MainActivity starts ListItemActivity and finishes itself, which queues the start next()
        // reads.
        launch().findViewById(R.id.btnStart).performClick();
        return next(ListItemActivity.class);
    }

    /** Taps the grid cell of the given legend and starts the viewer it asks for. */
    static ItemActivity openLegend(int position) {
        GridView grid = openGrid().findViewById(R.id.legendsListView);
        // Passes the position as the item id too, so the click listener sees the same number
        // either way.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next(ItemActivity.class);
    }

    @Test
    public void startStoresOpenTimeStartsReminderAndOpensGrid() {
        long before = System.currentTimeMillis();
        MainActivity main = launch();
        // The key and preference file must match what MainActivity writes, or getLong falls back
        // to 0 and the range check fails.
        long stored = main.getSharedPreferences("prefPushDaily", Context.MODE_PRIVATE)
                .getLong("LAST_TIME_OPEN", 0);
        // Brackets the stored value between the times taken before and after launch, so it must be
        // the launch time, not a leftover.
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        // The service intent queued by MainActivity's startService call during onCreate.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyServiceDaily.class.getName(), service.getComponent().getClassName());

        main.findViewById(R.id.btnStart).performClick();
        assertTrue(main.isFinishing());
        next(ListItemActivity.class);
    }

    @Test
    public void gridShowsEachLegendsAvatar() {
        GridView grid = openGrid().findViewById(R.id.legendsListView);
        String[] names = grid.getResources().getStringArray(R.array.legends_list);
        // One laid-out cell per name in legends_list, so no legend is skipped.
        assertEquals(names.length, grid.getChildCount());
        for (int i = 0; i < names.length; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.legends_list_item);
            Bitmap shown = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            assertNotNull(shown);
            // assertSame, not equals: the cell must show the very Bitmap held in the adapter's
            // static cache under "avt/<name>.jpg".
            assertSame(AvatarAdapter.bitmapCache.get("avt/" + names[i] + ".jpg"), shown);
        }
    }

    @Test
    public void tappingACellOpensItsFolder() throws Exception {
        // Position 1 in legends_list is frost, so PATH is "legends/frost", PATHSAVE "frost", and
        // LIST that folder's asset listing.
        ItemActivity viewer = openLegend(1);
        Intent intent = viewer.getIntent();
        assertEquals("legends/frost", intent.getStringExtra("PATH"));
        assertEquals("frost", intent.getStringExtra("PATHSAVE"));
        assertArrayEquals(viewer.getAssets().list("legends/frost"), intent.getStringArrayExtra("LIST"));
        // Three files in legends/frost, which ViewerTest relies on when it steps through positions
        // 0 to 2.
        assertEquals(3, intent.getStringArrayExtra("LIST").length);
    }

    @Test
    public void backOnGridEmptiesCacheAndReturnsToStart() {
        ListItemActivity grid = openGrid();
        // One cached avatar per legend once the grid is shown.
        assertEquals(3, AvatarAdapter.bitmapCache.size());
        grid.onBackPressed();
        assertTrue(AvatarAdapter.bitmapCache.isEmpty());
        assertTrue(grid.isFinishing());
        // Back also starts MainActivity, which next() asserts by class.
        next(MainActivity.class);
    }
}
