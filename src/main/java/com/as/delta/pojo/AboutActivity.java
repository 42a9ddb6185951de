/*
 * Shows the app name followed by the build's version name under a toolbar whose title is hidden,
 * and goes back on any menu action.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.BuildConfig;
import com.as.delta.R;
import com.as.delta.helper.LocaleHelper;

/**
 * The app's name and version, from the drawer.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so anything it sets on the configuration is already in
        // effect when the layout is inflated.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtVersion = findViewById(R.id.txtVersion);
        // For example, an app name X and a version name 2.0 show as "X 2.0".
        txtVersion.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Every item, not only Up, leads to onBackPressed, and the superclass result is still
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
