package com.zenvitec.buzzad.benefit.presentation.video;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Lets one video ad play at a time: a starting video stops the others, and when one leaves,
 * another registered one may start.
 */
public final class VideoPlayManager {
    private static final VideoPlayManager INSTANCE = new VideoPlayManager();
    private final Set<VideoController> controllers = new LinkedHashSet<>();

    public interface VideoController {
        boolean play();

        void stop();

        boolean isPlaying();
    }

    public static VideoPlayManager getInstance() {
        return INSTANCE;
    }

    public void registerController(VideoController controller) {
        controllers.add(controller);
    }

    public void unregisterController(VideoController controller) {
        controllers.remove(controller);
    }

    public void stopOthers(VideoController controller) {
        for (VideoController other : controllers.toArray(new VideoController[0])) {
            if (other != controller && other.isPlaying()) {
                other.stop();
            }
        }
    }

    public boolean isPlayingAny() {
        for (VideoController controller : controllers) {
            if (controller.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the first registered video that may play.
     */
    public void playAny() {
        for (VideoController controller : controllers.toArray(new VideoController[0])) {
            if (controller.play()) {
                return;
            }
        }
    }
}
