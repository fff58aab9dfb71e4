/*
 * Builds the view shown when the feed fails to load by inflating a fixed layout and filling its
 * image, title and description from three overridable getters. A subclass can change any of the
 * three without redoing the inflation.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

import kotlin.jvm.internal.Intrinsics;

public class DefaultFeedErrorViewHolder extends FeedErrorViewHolder {
    @Override
    public View getErrorView(Activity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");

        // Inflated with no parent, so the layout root's layout parameters are not applied; the
        // caller supplies them when attaching the view.
        View inflate = activity.getLayoutInflater().inflate(R.layout.bz_view_feed_error, null, false);
        ImageView imageView = inflate.findViewById(R.id.feedErrorImageView);
        TextView textView = inflate.findViewById(R.id.feedErrorTitle);
        TextView descriptionView = inflate.findViewById(R.id.feedErrorDescription);
        imageView.setImageResource(getDefaultErrorImageResourceId());
        Intrinsics.checkExpressionValueIsNotNull(textView, "titleView");
        textView.setText(getDefaultErrorTitleText(activity));
        Intrinsics.checkExpressionValueIsNotNull(descriptionView, "descriptionView");
        descriptionView.setText(getDefaultErrorDescriptionText(activity));
        Intrinsics.checkExpressionValueIsNotNull(inflate, "view");
        return inflate;
    }

    /**
     * The text comes from a string resource resolved against the given context, so it follows that
     * context's locale and configuration.
     */
    public String getDefaultErrorDescriptionText(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(R.string.bz_feed_error_view_description);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…d_error_view_description)");
        return string;
    }

    public String getDefaultErrorTitleText(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(R.string.bz_feed_error_view_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(R.stri…bz_feed_error_view_title)");
        return string;
    }

    /**
     * Drawable resource id placed in the error image view; override it to show another image.
     */
    public int getDefaultErrorImageResourceId() {
        return R.drawable.bz_ic_feed_empty_image;
    }
}
