// Stand-in for ExoPlayer 2's PlayerView (com.google.android.exoplayer2:exoplayer-ui), which no
// registry here serves. A plain FrameLayout that shows its layout children (e.g. the app's
// exo_fullscreen_icon); it has no video surface and draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
    }

    public void setResizeMode(int resizeMode) {
    }

    public View getVideoSurfaceView() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
