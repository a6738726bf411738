/*
 * Event object carrying one playback position; the no-argument constructor leaves progress at 0
 * until setProgress is called.
 */
package tv.garvoza.play.bean.event;

/**
 * 回放播放进度（毫秒），经 EventBus 发给 PlaybackRobot。
 */
public class PlaybackRobotProgressBean {
    private long progress;

    public PlaybackRobotProgressBean() {
    }

    public PlaybackRobotProgressBean(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
