// Stand-in for the Sina video SDK's VDVideoListInfo: the play list handed to the player.
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class VDVideoListInfo {

    public int mInsertADType;
    public boolean mIsSetInsertADTime;

    private final List<VDVideoInfo> videos = new ArrayList<VDVideoInfo>();

    public void addVideoInfo(VDVideoInfo info) {
        videos.add(info);
    }

    public VDVideoInfo getVideoInfo(int index) {
        return videos.get(index);
    }

    public int getVideoListSize() {
        return videos.size();
    }

    public void clean() {
        videos.clear();
    }
}
