/*
 * Plays a frame sequence by posting nextFrame on the main handler. Each run decodes the next file
 * into a full-size ImageView and reposts itself after frameTime. finish stops the loop and reports
 * to the OnAnimFinishListener, both after the last frame and on the empty-directory path.
 * Detaching only stops the loop, without the finish callback.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.listener.AnimGiftListener;
import tv.garvoza.play.listener.OnAnimFinishListener;
import tv.garvoza.play.listener.UserInfoListener;

/**
 * 帧动画礼物：按文件名顺序播放礼物本地目录（webpurl）里的图片，总时长为礼物的 animationtime
 * （未给时每帧 80 毫秒）。目录里没有图片时把礼物交给 AnimGiftListener.error，并立即结束。
 */
public class FrameGiftView extends FrameLayout {
    private static final long DEFAULT_FRAME_TIME = 80;

    /** 开始播放的时间，由容器设置 */
    public long startAnimaTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView frameView;
    private OnAnimFinishListener listener;
    private UserInfoListener userInfoListener;
    private AnimGiftListener animListener;
    private File[] frames;
    private int index;
    private long frameTime;

    public FrameGiftView(Context context) {
        super(context);
        init(context);
    }

    public FrameGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAnimationFinishListener(OnAnimFinishListener listener) {
        this.listener = listener;
    }

    public void setUserInfoListener(UserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public void setGiftAnimaError(AnimGiftListener animListener) {
        this.animListener = animListener;
    }

    public void startFrameGift(GiftBean bean) {
        frames = null;
        if (!TextUtils.isEmpty(bean.getWebpurl())) {
            // listFiles gives null for a path that is not a readable directory, which takes the
            // same error path below as an empty one.
            frames = new File(bean.getWebpurl()).listFiles();
        }
        if (frames == null || frames.length == 0) {
            if (animListener != null) {
                // Only the gift id and the gift are filled in; the sender fields stay unset.
                IMGiftBean imGiftBean = new IMGiftBean();
                imGiftBean.setGiftid(bean.getGiftid());
                imGiftBean.setGiftBean(bean);
                animListener.error(imGiftBean);
            }
            finish();
            return;
        }
        // File sorts by path string, so frame order is lexicographic: frame10 plays before frame2.
        Arrays.sort(frames);
        long total = bean.getAnimationtime();
        // The total is split evenly: 2000 ms over 25 frames gives 80 ms. Totals too small for the
        // frame count are floored at 1 ms, for example 3 ms over 5 frames.
        frameTime = total > 0 ? Math.max(total / frames.length, 1) : DEFAULT_FRAME_TIME;
        index = 0;
        // Goes through the handler, so the first frame is drawn on the main thread rather than
        // inside this call.
        handler.post(nextFrame);
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Past the last frame, the last image stays on screen while finish reports the end.
            if (index >= frames.length) {
                finish();
                return;
            }
            // Decodes on the main thread, one bitmap per frame.
            frameView.setImageBitmap(BitmapFactory.decodeFile(frames[index++].getPath()));
            handler.postDelayed(this, frameTime);
        }
    };

    private void finish() {
        handler.removeCallbacks(nextFrame);
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep decoding into a detached view.
        handler.removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }
}
