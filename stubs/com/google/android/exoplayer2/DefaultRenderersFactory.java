// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: the renderers a player decodes with; the stand-in decodes nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
