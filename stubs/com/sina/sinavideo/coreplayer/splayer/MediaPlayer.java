// Stand-in for the Sina video SDK's media player: it decodes nothing, so the video has no size.
package com.sina.sinavideo.coreplayer.splayer;

public class MediaPlayer {

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
