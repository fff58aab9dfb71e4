// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: the view an AdFit ad's image or video is shown in.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFitMediaView extends FrameLayout {
    public AdFitMediaView(Context context) {
        super(context);
    }
}
