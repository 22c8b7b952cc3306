/*
 * On launch, chooses between the welcome pager and the main screen from one stored flag. Both
 * paths reach MainActivity through openMain.
 */
package com.renremex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.welcome.WelcomeAdapter;

import common.app.net.api.ApiClient;

/**
 * The launcher. On a first run (no "walkThrough" stored) it shows the welcome pages with a button
 * that goes on to MainActivity; later runs go straight to MainActivity.
 */
public class WelcomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Checked before setContentView, so a returning user never inflates the welcome layout.
        // This needs ApiClient.init to have run in App.
        if (ApiClient.getPrefs().getBoolean("walkThrough", false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new WelcomeAdapter(getSupportFragmentManager()));
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openMain();
            }
        });
    }

    public void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this activity from the back stack, so Back from MainActivity does not
        // return to the welcome pages.
        finish();
    }
}
