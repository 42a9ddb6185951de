// Stand-in for ExoPlayer 2's ProgressiveMediaSource (com.google.android.exoplayer2:exoplayer-core),
// which no registry here serves. The stand-in player never reads media, so it holds nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource {

    private ProgressiveMediaSource() {
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource();
        }
    }
}
