// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: makes the readers of media URIs.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
