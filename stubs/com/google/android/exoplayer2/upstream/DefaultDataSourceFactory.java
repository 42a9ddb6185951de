// Stand-in for ExoPlayer 2's DefaultDataSourceFactory (com.google.android.exoplayer2:exoplayer-core),
// which no registry here serves.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
