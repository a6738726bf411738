// Stand-in for TuSDK's base activity: onCreate runs initActivity, sets the root layout it chose,
// then runs initView.
package org.lasque.tusdk.impl.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class TuFragmentActivity extends FragmentActivity {

    private int rootViewLayoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        if (rootViewLayoutId != 0) {
            setContentView(rootViewLayoutId);
        }
        initView();
    }

    protected void initActivity() {
    }

    protected void initView() {
    }

    public void setRootView(int layoutId, int rootViewId) {
        rootViewLayoutId = layoutId;
    }
}
