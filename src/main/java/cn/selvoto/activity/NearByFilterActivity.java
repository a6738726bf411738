/*
 * Shows the activity_near_by_filter layout and sets TAG to the class's simple name; it has no
 * other behaviour.
 */
package cn.selvoto.activity;

import android.os.Bundle;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

public class NearByFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_filter);
    }

    @Override
    public void setTag() {
        TAG = NearByFilterActivity.class.getSimpleName();
    }
}
