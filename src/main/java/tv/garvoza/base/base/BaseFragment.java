/*
 * Fragment template: context comes from onAttach, with getActivity as a fallback. Each
 * onCreateView inflates a new rootView and runs the four hooks on it.
 */
package tv.garvoza.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 直播模块 Fragment 基类。创建视图时加载 onCreateView() 给出的布局到 rootView，
 * 然后依次 initData()、findView()、initView()、setListener()。
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }
        // Calls the no-argument abstract overload for the layout id. With attachToRoot false, this
        // method does not add the view to the container; the framework takes the returned view.
        rootView = inflater.inflate(onCreateView(), container, false);
        // Unlike BaseActivity, initData returns nothing and there is no early exit, so all four
        // hooks run on each call, including each time the view is recreated.
        initData();
        findView();
        initView();
        setListener();
        return rootView;
    }

    /**
     * 标题，null 表示没有
     */
    protected abstract String setTitle();

    /**
     * 布局 id
     */
    protected abstract int onCreateView();

    protected abstract void initData();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void setListener();
}
