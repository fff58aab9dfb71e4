/*
 * A plain text view with the AppCompat text view's behaviour. It adds only the two constructors,
 * so a layout can name it and CtaPresenter can set its text.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An ad's call-to-action button; CtaPresenter writes its text.
 */
public class CtaView extends AppCompatTextView {
    public CtaView(Context context) {
        super(context);
    }

    public CtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
