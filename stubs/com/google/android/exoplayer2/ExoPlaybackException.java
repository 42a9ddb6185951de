// Stand-in for ExoPlayer 2's ExoPlaybackException (com.google.android.exoplayer2:exoplayer-core),
// which no registry here serves. The stand-in player never fails, so none is ever made.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException() {
    }
}
