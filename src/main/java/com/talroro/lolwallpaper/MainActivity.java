package com.talroro.lolwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen. Stores the time it was opened as LAST_TIME_OPEN for MyServiceDaily, starts that
 * service, and its one button opens ListItemActivity.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSharedPreferences("prefPushDaily", Context.MODE_PRIVATE).edit()
                .putLong("LAST_TIME_OPEN", System.currentTimeMillis()).commit();
        startService(new Intent(MainActivity.this, MyServiceDaily.class));
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ListItemActivity's Back opens this screen again.
                startActivity(new Intent(MainActivity.this, ListItemActivity.class));
                finish();
            }
        });
    }
}
