/*
 * Shows the images of one asset folder in a gallery and lets the user step through them, set the
 * selected one as the wallpaper, copy it to external storage, or leave. The opening intent
 * supplies the file names and folder paths. The selection listener keeps currentIndex in step with
 * the gallery, and the click handler reads that index for navigation, the wallpaper bitmap and the
 * file to copy. The wallpaper bitmap comes from ImageListAdapter's static cache, and Cancel or
 * Back recycles and empties that cache before finishing.
 */
package com.talroro.lolwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talroro.lolwallpaper.adapter.ImageListAdapter;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class ItemActivity extends Activity {
    private Button nextButton, previousButton, setWallpaperButton, cancelButton, shareButton;
    static FrameLayout frameLayout = null;
    Gallery gallery;
    ImageListAdapter imageAdapter;
    String imagePath, savePath;
    private String[] imageList;
    /**
     * Index of the selected gallery item, written only by the selection listener; Next, Previous,
     * wallpaper and save all read it, so they act on whatever the gallery last reported.
     */
    private int currentIndex = 0;
    /**
     * Kept from onCreate so the ad splash shown after a wallpaper is set can be given the creation
     * bundle.
     */
    Bundle savedState;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        setContentView(R.layout.legends_image);
        RelativeLayout layout = findViewById(R.id.legendImage);
        // The ad SDK is set up before the banner view is made and placed, centred at the top of
        // the root layout.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        Banner startAppBanner = new Banner(this);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(startAppBanner, bannerParams);

        shareButton = findViewById(R.id.btnShare);
        cancelButton = findViewById(R.id.btnCancel);
        nextButton = findViewById(R.id.btnNext);
        setWallpaperButton = findViewById(R.id.btnSetWallpaper);
        previousButton = findViewById(R.id.btnPrevious);
        gallery = findViewById(R.id.galleryLegendsImage);
        Intent i = getIntent();
        // From ListItemActivity these are the file names in the folder, "legends/" plus the name
        // as PATH, and the bare name as PATHSAVE; for a name A, PATH is "legends/A" and PATHSAVE
        // is "A".
        imageList = i.getStringArrayExtra("LIST");
        imagePath = i.getStringExtra("PATH");
        savePath = i.getStringExtra("PATHSAVE");
        // The adapter gets the same folder path and names, which is why its cache can be looked up
        // as imagePath + "/" + file name.
        imageAdapter = new ImageListAdapter(this, imagePath, imageList);
        gallery.setAdapter(imageAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                currentIndex = position;
                // Position 0 is checked first: it hides Previous, and hides Next too when it is
                // also the last item. The last item hides Next and shows Previous; every other
                // item shows both.
                if (position == 0) {
                    previousButton.setVisibility(View.GONE);
                    // With a one-image list this branch hides both buttons, since index 0 is also
                    // the last.
                    nextButton.setVisibility(imageList.length > 1 ? View.VISIBLE : View.GONE);
                } else if (position == imageList.length - 1) {
                    nextButton.setVisibility(View.GONE);
                    previousButton.setVisibility(View.VISIBLE);
                } else {
                    previousButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called last, because it dereferences the button fields that are only assigned above.
        setClickListeners();
    }

    /**
     * One listener serves all five buttons and branches on the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnNext:
                    // Next is hidden on the last item, so the index stays in range; the animated
                    // selection fires onItemSelected, which then moves currentIndex and updates
                    // the buttons.
                    gallery.setSelection(currentIndex + 1, true);
                    break;
                case R.id.btnPrevious:
                    gallery.setSelection(currentIndex - 1, true);
                    break;
                case R.id.btnSetWallpaper:
                    // Indeterminate and cancelable, so the user can dismiss it while the wallpaper
                    // thread is still running.
                    final ProgressDialog progressDialog = ProgressDialog.show(ItemActivity.this, "Set Wallpaper", "Setting Wallpaper", true, true);

                    // The wallpaper is set on a worker thread, and only the UI work is posted
                    // back.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            WallpaperManager manager = WallpaperManager.getInstance(ItemActivity.this);
                            manager.setWallpaperOffsetSteps(1, 1);
                            try {
                                // Reuses the bitmap the adapter already decoded; for PATH
                                // "legends/A" and file "1.jpg" the key is "legends/A/1.jpg".
                                Bitmap bitmap = ImageListAdapter.bitmapCache.get(imagePath + "/"
                                        + imageList[currentIndex]);
                                manager.setBitmap(bitmap);
                                // The suggested size is WallpaperSize's static values, 480 by 800
                                // unless changed elsewhere.
                                manager.suggestDesiredDimensions(WallpaperSize.width, WallpaperSize.height);
                                Log.e("W", "=" + bitmap.getWidth() + "H=" + WallpaperSize.height);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Dialog.dismiss may be called from any thread. The success toast
                                // and the ad below are only for a wallpaper that was set.
                                progressDialog.dismiss();
                                return;
                            }

                            // The toast, the ad splash and the dismissal run on the UI thread.
                            runOnUiThread(new Runnable() {

                                public void run() {
                                    Toast.makeText(ItemActivity.this, "Set Wallpaper successfully !", 1000).show();
                                    StartAppAd.showSplash(ItemActivity.this, savedState);
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    });
                    thread.start();
                    break;
                case R.id.btnShare:
                    saveImage();
                    break;
                case R.id.btnCancel:
                    // The shared cache is emptied before finishing, so its bitmaps are recycled on
                    // leaving this screen.
                    clearBitmapCache();
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Public entry for the Share button; the copy itself is done by saveCurrentImage.
     */
    public void saveImage() {
        saveCurrentImage();
    }

    // Copies the currently selected asset image to external storage.
    private void saveCurrentImage() {
        AssetManager am = getAssets();
        String[] files = null;
        try {
            // Lists the asset folder named by PATHSAVE, which matches the PATH folder when opened
            // from ListItemActivity.
            files = am.list("legends/" + savePath);
        } catch (Exception e) {
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                // Only the entry whose name equals the selected file is copied; the loop goes on
                // through the remaining names.
                if (filename.equals(imageList[currentIndex])) {
                    in = am.open("legends/" + savePath + "/" + filename);
                    // The copy goes to the root of external storage under the same file name, so
                    // "1.jpg" becomes external root + "/1.jpg"; FileOutputStream replaces an
                    // existing file of that name.
                    out = new FileOutputStream(Environment
                            .getExternalStorageDirectory().toString()
                            + "/" + filename);
                    copyStream(in, out);
                    Toast.makeText(ItemActivity.this, "Save Image Successfully",
                            Toast.LENGTH_SHORT).show();
                }
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read each time;
     * 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed here; the caller does
     * that.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buff = new byte[1024];
        int len;
        while ((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
    }

    /**
     * All five buttons share the one clickListener.
     */
    private void setClickListeners() {
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        setWallpaperButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Recycles every bitmap in ImageListAdapter's static cache, then empties the map so no
     * recycled bitmap stays reachable by key. A failed recycle is swallowed, so the loop still
     * reaches the rest.
     */
    void clearBitmapCache() {
        Log.e("Sz=", "" + ImageListAdapter.bitmapCache.size());
        for (Map.Entry<String, Bitmap> entry : ImageListAdapter.bitmapCache
                .entrySet()) {
            try {
                entry.getValue().recycle();
            } catch (Exception e) {
            }
        }
        ImageListAdapter.bitmapCache.clear();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Cancel: empty the cache, then finish.
        clearBitmapCache();
        finish();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
