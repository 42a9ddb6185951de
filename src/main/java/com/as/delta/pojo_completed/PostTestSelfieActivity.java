package com.as.delta.pojo_completed;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PostTestSelfieActivity extends AppCompatActivity {
}
