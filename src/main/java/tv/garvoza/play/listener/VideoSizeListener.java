/*
 * Callback contract that reports a screen orientation change, NORMAL or LEFT, and new video
 * dimensions.
 */
package tv.garvoza.play.listener;

public interface VideoSizeListener {

    enum Orientation {
        NORMAL,
        LEFT
    }

    void onScreenOrientationChanged(Orientation orientation);

    void onVideoSizeChanged(int width, int height);

}
