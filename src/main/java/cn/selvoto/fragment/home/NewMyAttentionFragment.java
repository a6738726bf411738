/*
 * Shows the attention screen with a publish button and reports to Umeng analytics how long the
 * fragment lived. init runs once with the first view, wiring the button and taking the start time;
 * onDestroy takes the end time and sends the duration.
 */
package cn.selvoto.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.DateUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewMyAttentionFragment extends Fragment {

    private View view;
    private Context mContext;
    private RelativeLayout rl_top;
    private ImageButton btn_publish;//拍摄按钮
    private long mStartTime = 0;
    private long mEndTime = 0;
    private long mDuration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and the start time taken only on the first call; later calls reuse the
        // same view.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_myattention, null);
            init();
        }
        return view;
    }

    private void init() {
        mContext = getContext();
        mStartTime = System.currentTimeMillis();
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);

        btn_publish = (ImageButton) view.findViewById(R.id.btn_publish);
        // 点击跳转到发布页
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录时跳转到登录页
                if (MainApplication.getInstance().isLogined()) {
                    // Empties the app-wide selection list so the album picker opens with nothing
                    // selected.
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(mContext, AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The duration is end minus start in milliseconds; for example, 1000 to 61000 gives 60000,
        // which is sent as the event value after an int cast. The map also carries the user id
        // joined to DateUtil's formatted duration.
        mEndTime = System.currentTimeMillis();
        Map<String, String> collect = new HashMap<>();
        mDuration = mEndTime - mStartTime;
        int userId = MainApplication.getInstance().getUsId();
        collect.put("mine_attention_list", userId + "_" + DateUtil.getDuration(mStartTime, mEndTime));
        MobclickAgent.onEventValue(mContext, "mine_attention_list", collect, (int)mDuration);
    }
}
