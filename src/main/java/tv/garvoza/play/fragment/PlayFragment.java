/*
 * Serves as the abstract base for player fragments. Hosts inject listeners, the live bean and a
 * flag for the features layout through setters, and the fields stay protected for subclasses to
 * use. Subclasses must implement stopping, resuming, full-screen sizing and ribbon hiding. The
 * title is always null.
 */
package tv.garvoza.play.fragment;

import android.view.View;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.ScreenSwitchListener;
import tv.garvoza.play.listener.VideoSizeListener;

public abstract class PlayFragment extends BaseFragment {

    /**
     * Not posted anywhere in this class. It is available to subclasses as a message code.
     */
    protected static final int RE_CONNECTION = 0x11;

    protected PlayEventListener eventListener;
    protected ScreenSwitchListener screenSwitchListener;
    protected VideoSizeListener videoSizeListener;
    protected View.OnClickListener clickListener;
    protected String playURL;

    protected LiveBean liveBean;
    /**
     * Stays false unless a host calls setDefaultShowFeaturesLayout.
     */
    protected boolean isDefaultShowFeaturesLayout = false;
    @Override
    protected String setTitle() {
        return null;
    }


    public void setEventListener(PlayEventListener eventListener){
        this.eventListener = eventListener;
    };
    /**
     * 设置屏幕切换监听
     * */
    public void setScreenSwitchListener(ScreenSwitchListener screenSwitchListener){
        this.screenSwitchListener = screenSwitchListener;
    };

    public abstract void stopPlay();

    public abstract void resumePlay();

    /**
     * Empty here, so a call does nothing unless a subclass overrides it.
     */
    public void hideFeaturesLayout(boolean hide){};

    public abstract void setFullScreen(boolean isFull, int width, int height);
    /**
     * 是否需要显示注定的相关头像和等级弹栏可以
     * */
    public abstract void setRibbonHide(boolean hide);

    public void setChildFragmentListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    /**
     * Stores the reference without copying, so later changes to the bean are visible through
     * liveBean.
     */
    public void updateBean(LiveBean bean){
        this.liveBean = bean;
    }

    public void setDefaultShowFeaturesLayout(boolean showFeaturesLayout){
        this.isDefaultShowFeaturesLayout = showFeaturesLayout;
    }
}
