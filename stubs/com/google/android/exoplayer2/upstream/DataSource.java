// Stand-in for ExoPlayer 2's DataSource (com.google.android.exoplayer2:exoplayer-core), which no
// registry here serves. The stand-in player reads nothing, so only the factory type is needed.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
