/*
 * Shows advertisement items in a dialog fragment holding a looping ViewPager carousel with one
 * indicator dot per ad. showDialog gives a new instance the list and FragmentManager and adds it.
 * onViewCreated then builds the pages and links a tap on each ad to a web page, moment, tag or
 * user screen, chosen by its type, plus a click report. It also starts a Handler that advances one
 * page every 3000 ms. Dragging pauses that timer, idle restarts it, and destroying the view stops
 * it.
 */
package cn.selvoto.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.adapter.AdvertisementAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.AdvertisementItemBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.view.AdvertisementView;
import cn.selvoto.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告弹框
 */

public class AdsDialog extends DialogFragment {

    private ImageView closeView;

    private ViewPager view_pager;
    private LinearLayout carousel_point_ll;
    private int currentIndex;// 记录小圆点位置
    /**
     * Holds one dot per ad, sized to entities.size(); the enabled dot marks the ad on screen, and
     * currentIndex points at it.
     */
    private ImageView points[];

    /**
     * Set only by showDialog and not stored in arguments, so it is null after the system recreates
     * the fragment; null items still get a page but no click listener.
     */
    private List<AdvertisementItemBean> entities;
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must be requested before the dialog window gets content, and DialogFragment attaches the
        // returned view only after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_ads, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After the system recreates this fragment, entities is no longer set, so close instead.
        if (entities == null) {
            dismissAllowingStateLoss();
            return;
        }

        initView(view);

        // With cancelling off, back and outside taps no longer close the dialog on their own; the
        // key listener below restores closing with the back key.
        setCancelable(false);//禁止取消框
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key release acts, so one back press dismisses once; onCancel is called
                // by hand because a non-cancelable dialog does not report a cancel itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismissAllowingStateLoss();
                    onCancel(dialog);
                    return true;
                } else {
                    return false;
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Order matters here. view_pager must be found before initCarousel, which reads its context.
     * The pages and adapter must exist before the dots and the page listener that indexes them,
     * and the timer starts last.
     */
    private void initView(View view) {
        closeView = view.findViewById(R.id.close);
        view_pager = view.findViewById(R.id.view_pager);
        carousel_point_ll = view.findViewById(R.id.carousel_point_ll);

        initCarousel();

        List<AdvertisementView> advertisementViewList = new ArrayList<>();
        // Two ads get two pages each: the pager holds the pages on both sides of the current one,
        // and with two views both sides would need the same view.
        for (int i = 0; i < (entities.size() == 2 ? 4 : entities.size()); i++) {
            // For two ads i runs 0..3 and i % 2 gives items 0, 1, 0, 1; otherwise each item gets
            // exactly one page.
            final AdvertisementItemBean advertisementItemBean = entities.get(i % entities.size());
            AdvertisementView advertisementView = new AdvertisementView(getContext());
            advertisementView.setEntity(advertisementItemBean);
            advertisementViewList.add(advertisementView);
            if (advertisementItemBean != null) {
                advertisementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type string picks the target screen; any other type opens nothing
                        // and reports nothing. For moment and user, the id is getImage parsed as
                        // an integer, while the report still sends getJump.
                        if (TextUtils.equals(advertisementItemBean.getType(), "web")) {
                            Intent intent = new Intent(getContext(), WebPageActivity.class);
                            intent.putExtra("link", "" + advertisementItemBean.getJump());
                            getContext().startActivity(intent);
                            reportAdClick("" + advertisementItemBean.getJump());
                        } else if (TextUtils.equals(advertisementItemBean.getType(), "moment")) {
                            Intent intent = new Intent(getContext(), NewsVideoInfoActivity.class);
                            intent.putExtra("momentId", Integer.valueOf(advertisementItemBean.getImage()));
                            intent.putExtra("praiseCount", 0);
                            intent.putExtra("isHot", false);
                            getContext().startActivity(intent);
                            reportAdClick("" + advertisementItemBean.getJump());
                        } else if (TextUtils.equals(advertisementItemBean.getType(), "tag")) {
                            Intent intent = new Intent(getContext(), AttentionActivity.class);
                            intent.putExtra("tagName", "" + advertisementItemBean.getJump());
                            getContext().startActivity(intent);
                            reportAdClick("" + advertisementItemBean.getJump());
                        } else if (TextUtils.equals(advertisementItemBean.getType(), "user")) {
                            Intent intent = new Intent(getContext(), NewUserInfoActivity.class);
                            intent.putExtra("userId", Integer.valueOf(advertisementItemBean.getImage()));
                            getContext().startActivity(intent);
                            reportAdClick("" + advertisementItemBean.getJump());
                        }
                    }
                });
            }
        }

        AdvertisementAdapter advertisementAdapter = new AdvertisementAdapter(getContext(), advertisementViewList);
        view_pager.setAdapter(advertisementAdapter);
        // Starting at ten times the page count, without animation, leaves room to swipe backwards.
        // With three ads that is item 30, and 30 % 3 = 0 matches the first dot.
        view_pager.setCurrentItem(advertisementViewList.size() * 10, false);

        // Dots count ads, not pages: with two ads the four pages cycle 0, 1, 0, 1, so position % 2
        // still names the ad.
        initPoints(entities.size());
        view_pager.addOnPageChangeListener(pageChangeListener);

        startTimer();
    }

    /**
     * Rebuilds the dot row from scratch, one dot per ad, all disabled except index 0, which
     * matches the start position.
     */
    private void initPoints(int size) {
        points = new ImageView[size];

        //先移除之前添加上去的小点
        if (carousel_point_ll.getChildCount() > 0) {
            carousel_point_ll.removeAllViews();
        }

        // Converts 6 dp to pixels for each dot's width, height and left margin; at density 3.0
        // that is 18 px.
        int dotWidth = (int) (6 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.dot_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            params.setMargins(dotWidth, 0, 0, 0);

            imageView.setLayoutParams(params);
            carousel_point_ll.addView(imageView);
            points[i] = imageView;
            points[i].setEnabled(false);
            points[i].setTag(i);
        }

        currentIndex = 0;
        // 设置为选中状态
        points[currentIndex].setEnabled(true);

    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int position) {
        // Ignores calls before the dots exist, positions out of range and the already selected
        // dot; the equality check also keeps the next two lines from disabling the dot they just
        // enabled.
        if (points == null || position < 0 || position > points.length - 1 || currentIndex == position) {
            return;
        }
        points[position].setEnabled(true);
        points[currentIndex].setEnabled(false);
        currentIndex = position;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Reduces the large pager position to an ad index; for example, item 31 with three ads
            // gives dot 1.
            setCurDot(position % points.length);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Pauses paging during a drag and restarts the 3000 ms count at idle, including after
            // the handler's own smooth scroll; because startTimer clears pending messages first,
            // at most one advance is queued.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    stopTimer();
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    startTimer();
                    break;
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the dialog. Each message 1001 advances one page and schedules the next, looping until
     * stopTimer removes it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (view_pager != null) {
                        int currentItem = view_pager.getCurrentItem();
                        // With no pages laid out yet the move is skipped, but the next tick is
                        // still scheduled.
                        if (view_pager.getChildCount() > 0) {
                            if (currentItem + 1 < Integer.MAX_VALUE) {
                                view_pager.setCurrentItem(currentItem + 1, true);//true:平滑滚动   false：直接设置
                            } else {
                                // Reached only when the next index would be Integer.MAX_VALUE; the
                                // pager then jumps to item 100 without animation.
                                view_pager.setCurrentItem(100, false);//达到需要滚动次数后  需要复位  true:平滑滚动   false：直接设置
                            }
                        }
                    }
                    handler.sendEmptyMessageDelayed(1001, 3000);
                    break;
            }
        }
    };

    private void stopTimer() {
        handler.removeMessages(1001);
    }

    private void startTimer() {
        stopTimer();
        handler.sendEmptyMessageDelayed(1001, 3000);
    }

    /**
     * 上传广告的点击事件
     *
     * @param jump 广告内容
     */
    private void reportAdClick(String jump) {
        // Sends the clicked ad's jump value through the ad DAO; success and failure are only
        // logged.
        DaoUtil.getInstance().adDao.operation(jump, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                LogUtil.e("AdsDialog", "上传点击的广告成功，content:" + content);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                LogUtil.e("AdsDialog", "上传点击的广告失败，statusCode:" + statusCode + ",msg:" + msg);
            }
        });
    }

    /**
     * 设置ViewPager滑动的速度
     */
    private void initCarousel() {
        // Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller on an
        // accelerating curve, so each page change takes 500 ms. Any failure is swallowed and the
        // default speed stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(view_pager.getContext(), new AccelerateInterpolator());
            mField.set(view_pager, scroller);
            scroller.setDuration(500);
        } catch (Exception e) {
        }
    }

    /**
     * 加载Dialog
     */
    public static AdsDialog showDialog(FragmentManager fragmentManager, List<AdvertisementItemBean> entities) {
        // Adds the fragment under tag AdsDialog in a commit that tolerates state loss, so it works
        // after the activity saved its state. If the add throws, the error is printed and the
        // unattached instance is still returned.
        AdsDialog dialog = null;
        try {
            dialog = new AdsDialog();
            dialog.entities = entities;
            dialog.fragmentManager = fragmentManager;
            fragmentManager.beginTransaction().add(dialog, "AdsDialog").commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Removes this fragment through the stored manager, then runs the normal dismiss, printing any
     * exception. The close button and back key call dismissAllowingStateLoss, not this method.
     */
    @Override
    public void dismiss() {
        try {
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the handler keeps rescheduling itself every 3000 ms after the view is
        // gone.
        stopTimer();
    }
}
