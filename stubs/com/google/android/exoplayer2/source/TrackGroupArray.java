// Stand-in for ExoPlayer 2's TrackGroupArray (com.google.android.exoplayer2:exoplayer-core), which no
// registry here serves. The stand-in player reads no tracks, so none is ever made.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
