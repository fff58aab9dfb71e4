/*
 * A card-style button that starts a chat, with colours that follow the plugin theme and an enabled
 * state that follows a channel flag. While attached to a window it holds two binders: the plugin
 * binder calls setTheme and the channel binder calls setEnabled. Both paths end in applyTheme,
 * which paints the inflated background, icon mask and label from the stored colours, or from fixed
 * greys when disabled. Clicks arrive on the inner card and are passed to the stored listener only
 * while the button is enabled.
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.selector.ChannelSelector;
import com.dordavel.channel.plugin.android.selector.PluginSelector;
import com.dordavel.channel.plugin.android.store.binder.Binder;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Utils;

/**
 * ChatStartButton is a special button for only used to start chat.
 */

public class ChatStartButton extends CardView implements View.OnClickListener {
    /**
     * Kept as fields so onDetachedFromWindow can unbind what onAttachedToWindow bound.
     */
    private Binder styleBinder;
    private Binder activeBinder;

    private View background;
    private View iconMask;
    private TextView textButton;

    /**
     * Defaults of black background and white text apply until the plugin binder delivers a theme.
     */
    private int backColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private OnClickListener listener;

    public ChatStartButton(Context context) {
        super(context);
        init(context);
    }

    public ChatStartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatStartButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void applyPluginTheme(Plugin plugin) {
        if (plugin != null) {
            // Only an exact white text colour is kept. Any other plugin text colour becomes
            // ch_grey900, so the label is always white or that grey. A null plugin leaves the
            // current colours unchanged.
            if (plugin.getTextColor() == Color.WHITE) {
                setTheme(plugin.getBackgroundColor(), Color.WHITE);
            } else {
                setTheme(plugin.getBackgroundColor(), ResUtils.getColor(R.color.ch_grey900));
            }
        }
    }

    /**
     * Stored colours are used only while enabled. A theme that arrives while disabled is stored by
     * setTheme and shown on the next enable.
     */
    private void applyTheme() {
        if (isEnabled()) {
            background.setBackgroundColor(backColor);
            iconMask.setBackgroundColor(textColor);
            textButton.setTextColor(textColor);
            setCardElevation(Utils.dpToPx(4f));
        } else {
            background.setBackgroundColor(ResUtils.getColor(R.color.ch_grey200));
            iconMask.setBackgroundColor(ResUtils.getColor(R.color.ch_grey500));
            textButton.setTextColor(ResUtils.getColor(R.color.ch_grey500));
            setCardElevation(0f);
        }
    }

    private void setDisabled(Boolean isDisabled) {
        setEnabled(!isDisabled);
    }

    private void init(Context context) {
        /* LAYOUT */
        View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_chat_start, this, true);
        background = view.findViewById(R.id.ch_layoutChatStartButton);
        iconMask = view.findViewById(R.id.ch_imageChatStartButtonMask);
        textButton = view.findViewById(R.id.ch_textChatStartButton);

        // The click listener is set on the inner card, not on this view. The overridden
        // setOnClickListener below only stores the callback that onClick forwards to.
        view.findViewById(R.id.ch_cardChatStartButton).setOnClickListener(this);

        // remove shadow background in < 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getBackground().setAlpha(0);
        } else {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    private void setTheme(int backColor, int textColor) {
        this.backColor = backColor;
        this.textColor = textColor;

        applyTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        /* BINDERS */
        styleBinder = PluginSelector.bindPlugin(plugin -> {
            applyPluginTheme(plugin);
        });

        activeBinder = ChannelSelector.bindDisableStartChat(isDisabled -> {
            setDisabled(isDisabled);
        });
    }

    @Override
    public void onClick(View view) {
        // Checks this button's enabled state rather than the clicked card's, so a channel-disabled
        // button ignores clicks.
        if (listener != null && isEnabled()) {
            listener.onClick(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null checks skip unbinding when no binder was stored.
        if (styleBinder != null) {
            styleBinder.unbind();
        }

        if (activeBinder != null) {
            activeBinder.unbind();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Overridden so every enable or disable, including one from the channel binder, repaints
     * immediately.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        applyTheme();
    }

    /**
     * The listener is stored instead of passed to super, so clicks go only through onClick and its
     * enabled check.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
