package tv.garvoza.play.view.finance;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.util.Log;
import tv.garvoza.play.R;
import tv.garvoza.play.util.DateUtils;

/**
 * 课程详细信息View
 */
public class CourseInfoView extends RelativeLayout {

    /**
     * Course details panel. For unpaid courses it also hosts the BuyCourseView preview countdown
     * and the buy-or-leave prompt.
     */
    public static final int ORDER_REQUEST_CODE = 1;
    private LiveBean liveBean;
    private ImageView closeImage;
    private TextView cancelBtn;
    private TextView okBtn;
    private RelativeLayout rootLayout;
    private RelativeLayout askBuyOrChargeLayout;

    private CourseInfoActionListener listener;
    private BuyCourseView buyCourseView;
    private RelativeLayout courseInfoLayout;
    private TextView courseTitleText;
    private TextView courseTimeText;

    private TextView tagText;
    private TextView tagTextPkg;
    private TextView summeryText;
    private TextView tvTag1;
    private TextView tvTag2;

    private TextView courseOncePriceText;
    private TextView coursePkgPriceText;
    private TextView coursePkgNoticeText;
    private Button buyCourseButton;
    private TextView pkgFreeTime;
    private boolean ableWatched = true;

    public CourseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before findView, and the views must exist before listeners
        // are set.
        initView(context);
        findView();
        setListener();
    }

    public CourseInfoView(Context context) {
        this(context, null);
    }

    public CourseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_course_info, this);
    }
    private void findView() {
        courseTitleText = (TextView) findViewById(R.id.tv_course_title);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        courseTimeText = (TextView) findViewById(R.id.tv_time);
        tagText = (TextView) findViewById(R.id.tv_tag);
        tagTextPkg = ((TextView) findViewById(R.id.tag_pkg));
        summeryText = ((TextView) findViewById(R.id.tv_summery));
        courseOncePriceText = (TextView) findViewById(R.id.tv_once_price);
        coursePkgPriceText = ((TextView) findViewById(R.id.tv_pkg_price));
        coursePkgNoticeText = ((TextView) findViewById(R.id.tv_pkg_summery));
        buyCourseButton = ((Button) findViewById(R.id.btn_buy_course));
        pkgFreeTime = ((TextView) findViewById(R.id.tv_pkg_free_time));
        buyCourseView = ((BuyCourseView) findViewById(R.id.course_buy_view));
        courseInfoLayout = (RelativeLayout) findViewById(R.id.rl_course_view);
        askBuyOrChargeLayout = ((RelativeLayout) findViewById(R.id.rl_ask_buy_or_charge));
        // These are looked up inside askBuyOrChargeLayout, so that layout must contain them.
        okBtn = ((TextView) askBuyOrChargeLayout.findViewById(R.id.tv_ok));
        cancelBtn = ((TextView) askBuyOrChargeLayout.findViewById(R.id.tv_cancel));
        tvTag1 = (TextView) askBuyOrChargeLayout.findViewById(R.id.tv_tag1);
        tvTag2 = (TextView) askBuyOrChargeLayout.findViewById(R.id.tv_tag2);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    public int getWatchedTimeAndStop(){
        return buyCourseView.stopCount();
    }

    public int getWatchedTime(){
        return buyCourseView.getWatchedSeconds();
    }

    private void setListener() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCourseView();
            }
        });
        // Tapping outside the details behaves like the close icon. It responds only while
        // rootLayout is clickable, which close(), show(), onTimeCountEnd and closeCourseView
        // toggle.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCourseView();
            }
        });
        buyCourseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toBuyCourse();
            }
        });
        buyCourseView.setOnCourseBuyActionListener(new BuyCourseView.CourseBuyActionListener() {
            @Override
            public void onBuyClick() {
                toBuyCourse();
            }

            @Override
            public void onTimeCountEnd() {

                // Needs liveBean, which setLiveBean provides. Making rootLayout clickable lets a
                // tap outside run closeCourseView.
                tvTag1.setText(String.format("您预览的%d秒时限已到",liveBean.getFree_watch_seconds()));
                askBuyOrChargeLayout.setVisibility(View.VISIBLE);
                rootLayout.setClickable(true);
                if(listener!=null){
                    listener.onTimeCountEnd();
                }
            }

            @Override
            public void onTimeCountStop() {
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askBuyOrChargeLayout.setVisibility(GONE);
                toBuyCourse();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving finishes the host, so the context must be an Activity.
                askBuyOrChargeLayout.setVisibility(GONE);
                ((Activity) getContext()).finish();
            }
        });

    }

    private void closeCourseView() {
        // In the counting case (pay_status 1 and is_paid 1), closing hides only the details and
        // leaves the countdown and buy bar. Otherwise, or with no bean, the whole view hides.
        if (liveBean == null || liveBean.getPay_status() != 1 || liveBean.getIs_paid() != 1) {
            setVisibility(GONE);
        } else {
            courseInfoLayout.setVisibility(GONE);
            buyCourseView.setVisibility(VISIBLE);
            buyCourseView.setClickable(true);
            rootLayout.setClickable(false);
        }
    }

    public void startCount(){
        Log.d("===CourseInfoView===","===start===");
        buyCourseView.startCount();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
        courseTitleText.setText(liveBean.getCourse_title());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // start_time is in seconds. Multiplying by 1000L gives long milliseconds without int
        // overflow. The date uses the device's default time zone.
        courseTimeText.setText(simpleDateFormat.format(new Date(liveBean.getStart_time() * 1000L)));
        tagText.setText(liveBean.getCourse_tag());
        
        summeryText.setText(liveBean.getCourse_summary());
        // Remaining seconds drive the countdown; the free-watch total only fills the tip text.
        buyCourseView.setFreeSeconds(liveBean.getRemain_seconds(),liveBean.getFree_watch_seconds());
        // The price must be an integer string, or this throws. A price of 0 shows the free label.
        courseOncePriceText.setText(Integer.parseInt(liveBean.getPrice()) > 0 ? liveBean.getPrice() + "金币 / 场" : "本场免费");
        coursePkgPriceText.setText(String.valueOf(liveBean.getReal_fee_pkg()) + "金币 / 30天");
        coursePkgNoticeText.setText(liveBean.getBuy_note());

        //隐藏包月相关信息
        if(liveBean.getCourse_stage()==3||liveBean.getPay_status_pkg() == 2){//课程阶段  1单次，2包月，3已包月
            tagTextPkg.setVisibility(GONE);
            coursePkgNoticeText.setVisibility(GONE);
            coursePkgPriceText.setVisibility(GONE);
        }

        //不包月就单次购买，不然就是在时效内导致已经包月
        if (liveBean.getCourse_stage() == 2

                &&liveBean.getIs_paid_pkg() == 2) {
            //包月状态优先
            liveBean.setIs_paid(2);
        } else if (liveBean.getIs_paid_pkg() == 2
                && liveBean.getEnd_time() > liveBean.getPaid_active_statrtime()//直播结束时间 > 包月生效时间
                && liveBean.getEnd_time() < liveBean.getPaid_active_endtime()) {//直播结束时间 < 包月失效时间
            //课程未结束，身份虽是单次购买，但包月已生效，此时应表现为已包月状态
            liveBean.setIs_paid(2);
        }


        //单次购买未付费\包月未付费 是可视的
        if (liveBean.getPay_status() == 1 && liveBean.getIs_paid() == 1) {//那么观看状态开始计时
            // is_paid may have just been set to 2 because the monthly package covers this course.
            // That moves it to the free-watch branch, and the caller's bean is changed too.
            setVisibility(VISIBLE);

            // The countdown runs only for an unpaid course.
            startCount();
            ableWatched = false;
        } else {
            ableWatched = true;//自由观看
            // close() hides this whole view. The details layout is re-shown inside it, but nothing
            // appears until show().
            clearCountAndEnableWatch();//倒计时终止，取消计时按钮开关，显示课程

            if (liveBean.getPay_status() == 2) {//关闭按钮
                buyCourseButton.setVisibility(GONE);
            } else {//显示按钮，为单次购买

                buyCourseButton.setVisibility(VISIBLE);
                buyCourseButton.setClickable(false);
                // Other pay_status values show a disabled purchased button. Branches below may
                // override it.
                buyCourseButton.setText("已购买");
            }

            //包月
            if (liveBean.getPay_status_pkg() == 2 || liveBean.getCourse_stage() == 3) {
                coursePkgPriceText.setVisibility(GONE);
                coursePkgNoticeText.setVisibility(GONE);
                tagTextPkg.setVisibility(GONE);
            } else if (liveBean.getIs_paid_pkg() == 2) {//已包月
                buyCourseButton.setVisibility(GONE);
                //显示包月的有效时长
                int []dayhours = DateUtils.getDayHours(liveBean.getPaid_active_endtime() - new Date().getTime() / 1000);
                // Remaining package time is the end time minus now, both in seconds. It is passed
                // as is even after the end. Elements 0 and 1 of the result fill the days and
                // hours.
                pkgFreeTime.setVisibility(VISIBLE);
                pkgFreeTime.setText(String.format("包月时长剩余\n%d天%d时",dayhours[0],dayhours[1]));
            } else {//未包月

                // Overrides the label and clickability set above, and re-shows the button even
                // when pay_status 2 hid it.
                buyCourseButton.setText("购买包月");
                buyCourseButton.setVisibility(VISIBLE);
                buyCourseButton.setClickable(true);//可单独利用包月购买
            }
        }
    }

    private void clearCountAndEnableWatch() {
        // Skipped when the count already ended or was stopped. The flag is set before pending
        // messages are cleared.
        if(!buyCourseView.isStop) {
            buyCourseView.stopCount();//stop后再清空消息
            buyCourseView.stopHandler();
        }
        close();
        buyCourseView.setVisibility(GONE);
        askBuyOrChargeLayout.setVisibility(GONE);
        courseInfoLayout.setVisibility(VISIBLE);
    }


    private void toBuyCourse() {
        toOrderActivity();

    }

    private void toOrderActivity() {
    }

    public void stopHandler() {
        buyCourseView.stopHandler();
    }

    public interface CourseInfoActionListener {
        void onTimeCountEnd();
    }

    public void setOnCourseInfoActionListener(CourseInfoActionListener courseInfoActionListener) {
        this.listener = courseInfoActionListener;
    }

    public boolean ableWatch(){
        return ableWatched;
    }

    public void close(){
        // Taps outside no longer close the panel until show().
        rootLayout.setClickable(false);
        this.setVisibility(GONE);
    }

    public void show(){
        this.setVisibility(VISIBLE);
        rootLayout.setClickable(true);
    }
}
