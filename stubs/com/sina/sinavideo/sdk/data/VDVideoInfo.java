// Stand-in for the Sina video SDK's VDVideoInfo: one entry of a play list.
package com.sina.sinavideo.sdk.data;

public class VDVideoInfo {
    public String mVideoId;
    public String mTitle;
    public String mDescription;
    public String mPlayUrl;
    public String mThumbnailUrl;
    public boolean mIsDownloaded;
}
