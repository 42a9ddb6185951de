// Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2:exoplayer-core), which no
// registry here serves. Nothing is read, decoded or rendered and time does not move: the player keeps
// only the window and position given to seekTo. Since no media is ever read, listeners never get a
// track or error event.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class SimpleExoPlayer implements Player {

    private int currentWindowIndex;
    private long currentPosition;

    SimpleExoPlayer() {
    }

    public void prepare(ProgressiveMediaSource mediaSource) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void seekTo(int windowIndex, long positionMs) {
        currentWindowIndex = windowIndex;
        currentPosition = positionMs;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void addListener(Player.EventListener listener) {
    }

    public void retry() {
    }

    public void stop() {
    }

    public void release() {
    }
}
