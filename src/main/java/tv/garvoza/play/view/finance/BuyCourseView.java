package tv.garvoza.play.view.finance;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.garvoza.play.R;

/**
 * Description:倒计时，买购按钮的显示隐藏
 */

public class BuyCourseView extends RelativeLayout {

    /**
     * Handler message codes. Only COUNT_START and COUNTING are delayed, by one second each.
     */
    private static final int COUNTING = 1;
    private static final int COUNT_END = 2;
    private static final int COUNT_START = 3;
    private Button btnBuyCourse;
    private Handler handler;
    private CourseBuyActionListener courseBuyActionListener;
    private TextView timeCounterText;
    private TextView timeMinutesTip;
    /**
     * Seconds of free preview. setFreeSeconds replaces it before counting.
     */
    private int freeSeconds = 1;
    private int watchedSeconds = 0;
    public boolean isStop = false;

    private static final int COUNT_STOP = 4;

    public interface CourseBuyActionListener {
        void onBuyClick();
        
        void onTimeCountEnd();
        
        void onTimeCountStop();
    }

    public void setOnCourseBuyActionListener(CourseBuyActionListener courseBuyActionListener) {
        this.courseBuyActionListener = courseBuyActionListener;
    }

    public BuyCourseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        setListener();
    }

    public BuyCourseView(Context context) {
        this(context, null);
    }

    public BuyCourseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(final Context context) {
        isStop = false;
        // A Handler created without a Looper binds to the constructing thread's Looper, so the
        // view must be built on a Looper thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {

                    // Each tick counts one second and shows the remaining seconds, never below 0.
                    // With freeSeconds 3, ticks show 2, 1, 0, and the third tick sends COUNT_END.
                    // Once stopped, a tick still counts its second and then reports the stop. If
                    // watchedSeconds already exceeds freeSeconds, nothing is sent and the chain
                    // ends.
                    case COUNTING:
                        watchedSeconds++;
                        timeCounterText.setText(String.valueOf(Math.max(0, freeSeconds - watchedSeconds)));
                        if (isStop) {
                            handler.sendEmptyMessage(COUNT_STOP);
                        } else if (watchedSeconds < freeSeconds) {
                            handler.sendEmptyMessageDelayed(COUNTING, 1000);
                        } else if (watchedSeconds == freeSeconds) {
                            handler.sendEmptyMessage(COUNT_END);
                        }
                        break;
                    case COUNT_STOP:
                        if (courseBuyActionListener != null) {
                            courseBuyActionListener.onTimeCountStop();
                        }
                        break;
                    case COUNT_END:
                        // Marks the count finished, so CourseInfoView skips stopping it again.
                        isStop = true;
                        if (courseBuyActionListener != null) {
                            courseBuyActionListener.onTimeCountEnd();
                        }
                        break;

                    case COUNT_START:
                        // The first second is counted one second after start.
                        handler.sendEmptyMessageDelayed(COUNTING, 1000);
                        break;

                    default:
                        break;
                }
            }

        };
        LayoutInflater.from(context).inflate(R.layout.view_buy_course, this);
        btnBuyCourse = (Button) findViewById(R.id.btn_buy_course);
        timeCounterText = (TextView) findViewById(R.id.tv_time_counter);
        timeMinutesTip = (TextView) findViewById(R.id.tv_minutes_tip);
    }

    private void setListener() {
        btnBuyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courseBuyActionListener != null) {
                    courseBuyActionListener.onBuyClick();
                }
            }
        });
    }

    /**
     * Only freeSeconds drives the countdown; preWatchSeconds only fills the tip text. Queued ticks
     * are not removed, so a running chain keeps going with the reset values.
     */
    public void setFreeSeconds(int freeSeconds,int preWatchSeconds) {

        this.freeSeconds = freeSeconds;
        watchedSeconds = 0;
        isStop = false;
        timeCounterText.setText(""+this.freeSeconds);
        timeMinutesTip.setText(String.format("可预览%d秒，购买此课程，可与老师互动",preWatchSeconds));
    }

    public void startCount() {
            isStop = false;
        handler.removeMessages(COUNTING);
        handler.removeMessages(COUNT_START);
        // If nothing remains, the end is reported at once, without ticking.
        if(freeSeconds-watchedSeconds<=0){
            handler.sendEmptyMessage(COUNT_END);
        }else{
            handler.sendEmptyMessage(COUNT_START);
        }
    }

    public void stopHandler() {
        // Drops every pending tick and end message without any listener callback.
        handler.removeCallbacksAndMessages(null);
    }

    public int stopCount() {
        // Only sets the flag. The next tick, up to a second later, still adds one second and then
        // sends COUNT_STOP. The returned value excludes that second.
        isStop = true;
        return watchedSeconds;
    }

    public int getWatchedSeconds() {
        return watchedSeconds;
    }
}
