/*
 * Checks that ChatStartButton paints itself from the plugin in PluginStore and follows
 * ChannelStore's disableStartChat while attached. The test initializes ChannelIO, sets a plugin
 * before building the button and attaches it as the activity's content, then changes the stores
 * and reads the background of ch_layoutChatStartButton, the text colour and the clicks passed
 * through ch_cardChatStartButton. Once the button is detached, a later change in the stores leaves
 * it enabled.
 */
package com.dordavel.channel.plugin.android.view.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatStartButtonTest {

    /**
     * Expected text colours: the first while start chat is disabled, the second for a plugin whose
     * text colour is not white.
     */
    private static final int GREY500 = Color.parseColor("#9E9E9E");
    private static final int GREY900 = Color.parseColor("#212121");

    @Test
    public void followsThePluginColoursAndGreysOutWhileStartChatIsDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelIO.initialize(activity.getApplication());
        // Set before the button exists, so its very first paint must already use this plugin.
        PluginStore.get().plugin.set(plugin("#3F51B5", "white"));
        ChatStartButton button = new ChatStartButton(activity);
        // A one-element array lets the lambda count clicks.
        int[] clicks = new int[1];
        button.setOnClickListener(v -> clicks[0]++);
        activity.setContentView(button);
        TextView text = button.findViewById(R.id.ch_textChatStartButton);
        View card = button.findViewById(R.id.ch_cardChatStartButton);

        assertEquals(Color.parseColor("#3F51B5"), background(button));
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // A click on the inner card reaches the listener set on the button.
        card.performClick();
        assertEquals(1, clicks[0]);

        ChannelStore.get().disableStartChat.set(true);
        assertFalse(button.isEnabled());
        assertEquals(GREY500, text.getCurrentTextColor());
        // While disabled the card's click is not passed on, so the count stays at 1.
        card.performClick();
        assertEquals(1, clicks[0]);

        // any text colour but white turns to grey900; enabling again repaints the plugin's theme
        PluginStore.get().plugin.set(plugin("#FFEB3B", "black"));
        // Enabling repaints from the plugin set while the button was disabled.
        ChannelStore.get().disableStartChat.set(false);
        assertTrue(button.isEnabled());
        assertEquals(Color.parseColor("#FFEB3B"), background(button));
        assertEquals(GREY900, text.getCurrentTextColor());

        // once detached the button no longer follows the stores
        activity.setContentView(new View(activity));
        // The change comes after detaching, so the button keeps its enabled state.
        ChannelStore.get().disableStartChat.set(true);
        assertTrue(button.isEnabled());
    }

    /**
     * Gson builds a Plugin holding only the two colour fields.
     */
    private static Plugin plugin(String backgroundColor, String textColor) {
        return new Gson().fromJson("{\"backgroundColor\":\"" + backgroundColor + "\",\"textColor\":\"" + textColor + "\"}", Plugin.class);
    }

    /**
     * Assumes the layout's background is a plain ColorDrawable; getColor gives the ARGB int
     * compared against Color.parseColor.
     */
    private static int background(ChatStartButton button) {
        return ((ColorDrawable) button.findViewById(R.id.ch_layoutChatStartButton).getBackground()).getColor();
    }
}
