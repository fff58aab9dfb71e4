// Stand-in for ExoPlayer 2's UI (com.google.android.exoplayer2.ui), which no registry serves: the
// view a player shows in. Its layout's views with the ids exo_controller and exo_overlay are the
// controls that it shows and hides and the frame for overlays.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private boolean useController = true;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View findByName(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    public void showController() {
        View controller = findByName("exo_controller");
        if (useController && controller != null) {
            controller.setVisibility(VISIBLE);
        }
    }

    public void hideController() {
        View controller = findByName("exo_controller");
        if (controller != null) {
            controller.setVisibility(GONE);
        }
    }

    public FrameLayout getOverlayFrameLayout() {
        return (FrameLayout) findByName("exo_overlay");
    }
}
