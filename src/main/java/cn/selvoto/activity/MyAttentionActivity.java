/*
 * Hosts the user's following screen with a publish button, and reports to Umeng analytics how long
 * the screen stayed open. The start time is taken in onCreate and the duration is sent with the
 * user id in onDestroy.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.DateUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyAttentionActivity extends BaseActivity {

    private ImageButton btn_publish;
    private RelativeLayout rl_top;
    private Context mContext;

    private long mStartTime = 0;
    private long mEndTime = 0;
    private long mDuration;

    @Override
    public void setTag() {
        TAG = MyAttentionActivity.this.getClass().getSimpleName();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myattention);
        mContext = this;
        mStartTime = System.currentTimeMillis();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        btn_publish = (ImageButton) findViewById(R.id.btn_publish);
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open AlbumActivity with the shared selection emptied; others are
                // sent to login.
                if (MainApplication.getInstance().isLogined()) {
                    MainApplication.getInstance().getSelectList().clear();
                    startActivity(new Intent(mContext, AlbumActivity.class).putExtra("isHome",true).putExtra("selectType",0));
                } else {
                    startActivity(new Intent(mContext,LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The time runs from creation to destruction, so time spent in the background is counted
        // too.
        mEndTime = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        mDuration = mEndTime - mStartTime;
        int userId = MainApplication.getInstance().getUsId();
        // The value is the user id, an underscore, then the text DateUtil.getDuration makes from
        // the two times.
        map.put("mine_attention_list" ,userId + "_"+ DateUtil.getDuration(mStartTime,mEndTime));
        // Duration is in milliseconds and is narrowed to int for the event value.
        MobclickAgent.onEventValue(mContext,"mine_attention_list",map,(int)mDuration);
    }
}
