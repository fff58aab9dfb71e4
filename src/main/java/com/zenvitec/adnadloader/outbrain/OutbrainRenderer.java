package com.zenvitec.adnadloader.outbrain;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvitec.adnadloader.AdnViewBinder;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.imageloader.ImageLoader;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;

/**
 * Shows one Outbrain recommendation: its text as the title, its source as the profile name and
 * its thumbnail in the media view. A tap on the item or its CTA opens the recommendation in the
 * browser and is reported to the binder's click listener.
 */
public final class OutbrainRenderer implements SdkRenderer {
    private final OBRecommendation recommendation;
    private final ImageLoader imageLoader;
    private AdnViewBinder boundViews;

    /**
     * The request is not needed to show or open the recommendation; the loader passes it along
     * with the recommendation it fetched.
     */
    public OutbrainRenderer(OBRecommendation recommendation, OBRequest request, ImageLoader imageLoader) {
        this.recommendation = recommendation;
        this.imageLoader = imageLoader;
    }

    @Override
    public void render(final AdnViewBinder binder) {
        boundViews = binder;
        binder.getTitleTextView().setText(recommendation.getContent());
        if (binder.getProfileNameTextView() != null) {
            binder.getProfileNameTextView().setText(recommendation.getSourceName());
        }

        // Rendering again into recycled views replaces the thumbnail instead of adding another.
        FrameLayout mediaView = binder.getMediaView();
        ImageView thumbnail = new ImageView(mediaView.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaView.removeAllViews();
        mediaView.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(recommendation.getThumbnail().getUrl(), thumbnail);

        View.OnClickListener open = view -> {
            if (binder.getSdkAdClickListener() != null) {
                binder.getSdkAdClickListener().onAdClicked(view);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Outbrain.getUrl(recommendation)));
            view.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        };
        binder.getContainerView().setOnClickListener(open);
        if (binder.getCtaView() != null) {
            binder.getCtaView().setOnClickListener(open);
        }
    }

    @Override
    public void destroy() {
        if (boundViews != null) {
            boundViews.getContainerView().setOnClickListener(null);
            if (boundViews.getCtaView() != null) {
                boundViews.getCtaView().setOnClickListener(null);
            }
            boundViews = null;
        }
    }
}
