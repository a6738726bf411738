/*
 * Shows one event in two steps. The event serialized in the "data" extra is drawn at once, then,
 * when an "eventId" is given, the event is fetched again and redrawn with the result. Both steps
 * go through showEvent, which fills the text fields and rebuilds the image list.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DateUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * 活动详情：先显示列表传来的活动（"data"，JSON），再按 "eventId" 取最新的活动信息
 */
public class EventInfoActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_contact;
    private TextView tv_content;
    private TextView tv_look_count;
    private LinearLayout ll_images;

    @Override
    public void setTag() {
        TAG = EventInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_look_count = (TextView) findViewById(R.id.tv_look_count);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);

        int eventId = getIntent().getIntExtra("eventId", 0);
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            showEvent(JSON.parseObject(data, EventBean.class));
        }
        // With no id there is nothing to refresh: the screen keeps whatever "data" showed, and
        // closes only when neither was given.
        if (eventId == 0) {
            if (TextUtils.isEmpty(data)) {
                ToastUtil.toast(this, "资源未找到");
                finish();
            }
            return;
        }
        DaoUtil.getInstance().eventDao.getEventInfo(eventId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // An empty or unparsable reply leaves the first rendering on screen.
                EventBean eventBean = TextUtils.isEmpty(content) ? null : JSON.parseObject(content, EventBean.class);
                if (eventBean != null) {
                    showEvent(eventBean);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(EventInfoActivity.this, msg);
            }
        });
    }

    private void showEvent(EventBean eventBean) {
        // The network callback can arrive after the user has left, so drawing is skipped once the
        // activity is finishing.
        if (eventBean == null || isFinishing()) {
            return;
        }
        tv_title.setText(eventBean.getTitle());
        // Both times use the same pattern, e.g. "2020-05-01 19:30 - 2020-05-01 21:00"; the bean's
        // values are treated as epoch milliseconds.
        tv_time.setText(DateUtil.format(new Date(eventBean.getStartTime()), "yyyy-MM-dd HH:mm")
                + " - " + DateUtil.format(new Date(eventBean.getEndTime()), "yyyy-MM-dd HH:mm"));
        tv_address.setText(eventBean.getAddress());
        tv_contact.setText(eventBean.getContact());
        tv_content.setText(eventBean.getContent());
        tv_look_count.setText(eventBean.getViewingCount() + "人查看");
        // Cleared first because showEvent can run twice, once from "data" and once from the fetch,
        // and otherwise the images would be added twice.
        ll_images.removeAllViews();
        if (eventBean.getImages() != null) {
            for (FileBean image : eventBean.getImages()) {
                // Entries without a path are skipped instead of adding an empty view.
                if (image == null || TextUtils.isEmpty(image.getPath())) {
                    continue;
                }
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = UIUtils.dpToPx(8);
                ll_images.addView(imageView, params);
                // The stored path is placed between a fixed host prefix and a thumbnail suffix
                // before loading.
                Picasso.with(this).load("http://media-space.example" + image.getPath() + "!thumb.common").into(imageView);
            }
        }
    }
}
