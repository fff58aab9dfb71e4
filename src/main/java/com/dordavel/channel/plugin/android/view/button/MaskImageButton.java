/*
 * An image button shown in a single colour. A colour view, whose background is the tint, sits
 * inside a MaskableFrameLayout that is given the drawable as its mask. Image and colour come from
 * XML attributes or from the setters, and every change goes through apply(). Press feedback and
 * the disabled look both work by lowering the colour view's alpha, and onThemeChange uses the
 * theme's text colour as the tint.
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.view.layout.MaskableFrameLayout;

/**
 * MaskImageButton
 * <p>
 * 이미지 마스크 처리하여 색상 입히는 용도
 */
public class MaskImageButton extends FrameLayout implements View.OnTouchListener, ThemeEffectiveView {
    /**
     * Saved so setMask can resolve drawable resources after construction.
     */
    private Context context;

    private Drawable image;
    /**
     * Stays 0, which is transparent ARGB, when built without attributes, until setColor is called.
     */
    private int color;

    private MaskableFrameLayout mask;
    private View colorView;

    private View.OnClickListener listener;

    public MaskImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public MaskImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaskImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Uses the clicked view's enabled state, so a disabled button drops clicks even with a
     * listener set.
     */
    private void handleClick(View view) {
        if (view.isEnabled() && listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * A null image leaves the current mask in place; the colour is applied every time.
     */
    private void apply() {
        if (image != null) {
            mask.setMask(image);
        }

        colorView.setBackgroundColor(color);
    }

    /* INIT */
    @Initializer
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_mask_image_button, this, true);
        mask = view.findViewById(R.id.ch_layoutMaskImageButtonMask);
        colorView = view.findViewById(R.id.ch_viewMaskImageButtonColor);

        if (attrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaskImageButton, 0, 0);

            try {
                image = attributes.getDrawable(R.styleable.MaskImageButton_ch_mib_image);
                // White is the default when the attribute is absent; recycle runs in finally even
                // if reading fails.
                color = attributes.getColor(R.styleable.MaskImageButton_ch_mib_color, Color.WHITE);
            } finally {
                attributes.recycle();
            }
        }

        apply();
    }

    @Override
    public void onThemeChange(int backColor, int textColor) {
        setColor(textColor);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.isEnabled()) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    colorView.setAlpha(0.3f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    colorView.setAlpha(1f);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the click still reaches handleClick. A
        // disabled view is left untouched and keeps the 0.3 alpha set by setEnabled.
        return false;
    }

    /* SETTERS */
    public void setColor(int color) {
        this.color = color;

        apply();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled) {
            colorView.setAlpha(1f);
        } else {
            colorView.setAlpha(0.3f);
        }
    }

    /**
     * Takes a drawable resource id and resolves it with the context saved in init.
     */
    public void setMask(int mask) {
        image = ContextCompat.getDrawable(context, mask);

        apply();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;

        // handleClick and the touch listener are registered only here, so press feedback starts
        // only once a listener is set.
        super.setOnClickListener(this::handleClick);
        setOnTouchListener(this);
    }
}
