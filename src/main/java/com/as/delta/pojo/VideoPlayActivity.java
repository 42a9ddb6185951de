/*
 * Plays one video whose path and title come in as Intent extras, showing the title in the toolbar
 * and standard media controls over the video view; every menu item, including the up arrow, acts
 * as back.
 */
package com.as.delta.pojo;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.as.delta.R;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.helper.Utils;

public class VideoPlayActivity extends AppCompatActivity{

    VideoView videoView;
    MediaController controller;
    String moduleTitle, videoPath;

    TextView tv1;
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies LocaleHelper's language to the base context so the toolbar and layout strings
        // are localized.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_video_play);

        moduleTitle = getIntent().getStringExtra("moduleTitle");
        videoPath = getIntent().getStringExtra("videoPath");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv1 = findViewById(R.id.tv1);
        tv1.setText("" + moduleTitle);
        videoView = (VideoView) findViewById(R.id.videoView);
        controller = new MediaController(this);
        videoView.setMediaController(controller);
        // Without a path nothing is loaded, and the video view stays empty while the title still
        // shows.
        if (!Utils.isStringNullOrBlank(videoPath)) {
            // spaces in the path are URL-encoded before playback
            videoPath = videoPath.replaceAll(" ", "%20");
            videoView.setVideoPath(videoPath);
            // Starts playback right after setting the path; the attached MediaController offers
            // pause and seek.
            videoView.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
