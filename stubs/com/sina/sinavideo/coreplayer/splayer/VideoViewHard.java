// Stand-in for the Sina video SDK's hardware-decoding video view: an empty view.
package com.sina.sinavideo.coreplayer.splayer;

import android.content.Context;
import android.view.View;

public class VideoViewHard extends View {

    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public VideoViewHard(Context context) {
        super(context);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
