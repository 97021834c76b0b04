/*
 * Inflates the splash layout and wires the start button so that one tap launches MainActivity and
 * closes this screen; nothing else is kept or shown.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen: shows the app's name and a start button that opens MainActivity.
 * It closes itself on start, so back from it leaves the app.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                // Called after startActivity so the splash is gone from the back stack;
                // AppTest.openMain asserts isFinishing right after the click.
                finish();
            }
        });
    }
}
