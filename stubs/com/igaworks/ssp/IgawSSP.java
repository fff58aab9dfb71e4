// Stand-in for the IGAWorks SSP ad SDK (not served by any registry): its entry point, which has no ad
// server to set up.
package com.igaworks.ssp;

import android.content.Context;

public final class IgawSSP {
    private IgawSSP() {
    }

    public static void init(Context context) {
    }

    public static void destroy() {
    }
}
