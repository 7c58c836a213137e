/*
 * Shows a grid of legend names from a string array resource and, on a tap, opens ItemActivity for
 * that legend's asset folder. The tapped position indexes the same array that feeds the adapter to
 * build the folder path, list its files and fill the intent extras. Back empties AvatarAdapter's
 * static bitmap cache and starts MainActivity.
 */
package com.talroro.lolwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talroro.lolwallpaper.adapter.AvatarAdapter;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.IOException;
import java.util.Map;

public class ListItemActivity extends Activity {
    GridView gridView;
    AvatarAdapter adapter;
    private String[] legendNames;

    boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legends_list);
        RelativeLayout layout = findViewById(R.id.legenList);
        // The ad SDK is set up before the banner is placed, centred at the bottom of the root
        // layout.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        Banner startAppBanner = new Banner(this);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(startAppBanner, bannerParams);
        // The array is given to the adapter and later indexed by grid position, so item n maps to
        // legendNames[n].
        legendNames = getResources().getStringArray(R.array.legends_list);
        gridView = findViewById(R.id.legendsListView);
        adapter = new AvatarAdapter(ListItemActivity.this, legendNames);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // For a legend named A the folder is "legends/A".
                    String path = "legends/" + legendNames[position];
                    // Asset listing gives bare file names, which ItemActivity joins to PATH
                    // itself.
                    String[] fileNames = getResources().getAssets().list(path);
                    Intent intent = new Intent(ListItemActivity.this, ItemActivity.class);
                    intent.putExtra("PATH", path);
                    intent.putExtra("LIST", fileNames);
                    intent.putExtra("PATHSAVE", legendNames[position]);
                    startActivity(intent);

                } catch (IOException e) {
                }
            }
        });
    }

    /**
     * Recycles each bitmap in AvatarAdapter's static cache, ignoring failures, then clears the
     * map.
     */
    void clearBitmapCache() {
        Log.e("Sz=", "" + AvatarAdapter.bitmapCache.size());
        for (Map.Entry<String, Bitmap> entry : AvatarAdapter.bitmapCache
                .entrySet()) {
            try {
                entry.getValue().recycle();
            } catch (Exception e) {
            }
        }
        AvatarAdapter.bitmapCache.clear();
    }

    @Override
    public void onBackPressed() {
        // After the default Back handling the cache is emptied and MainActivity started, so
        // leaving this screen returns there.
        super.onBackPressed();
        clearBitmapCache();
        startActivity(new Intent(ListItemActivity.this, MainActivity.class));
        finish();
    }
}
