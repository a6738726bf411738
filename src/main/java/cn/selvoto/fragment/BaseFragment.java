/*
 * Base fragment that inflates the layout id returned by getLayout and delays the subclass's
 * onCreated until the view exists and the fragment has been marked visible, as a ViewPager does
 * for its pages. Whichever of onViewCreated and setUserVisibleHint happens last triggers
 * onCreated, and isInit keeps it to one call per instance.
 */
package cn.selvoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * 本类是Fragment基类
 */

public abstract class BaseFragment extends Fragment {

    /***
     * 控制生命周期执行顺序
     */
    private boolean isInit = false;

    /***
     * 视图是否已创建
     */
    private boolean isViewCreated = false;
    private boolean isVisibleToUser = false;

    protected View rootView;
    private Bundle savedInstanceState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A getLayout of 0 skips inflation and falls back to the superclass's onCreateView.
        return getLayout() != 0 ? inflater.inflate(getLayout(), container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        this.savedInstanceState = savedInstanceState;
        if (getUserVisibleHint()
                && !isInit) { //getUserVisibleHint()用于判断初始可见Fragment第一个被初始化（第一个Tab）
            onCreated(view, savedInstanceState);
            isInit = true;

        }
        // This is set only after the check above, so a visibility hint that arrives later finds
        // the view ready and runs onCreated from setUserVisibleHint.
        isViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // 用于对ViewPager和Fragment连用时候，控制Fragment对用户是否可见
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This covers a page that becomes visible after its view was built; rootView and
        // savedInstanceState were saved in onViewCreated for this call.
        if (isVisibleToUser && !isInit && isViewCreated) {
            isInit = true;
            onCreated(rootView, savedInstanceState);

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        savedInstanceState = null;
        // Clearing this stops setUserVisibleHint from calling onCreated with the now null
        // rootView. isInit stays true, so a recreated view does not run onCreated again.
        isViewCreated = false;
    }


    /***
     * 初始化布局
     * @return
     */
    public abstract int getLayout();

    /****
     * 创建
     */
    public abstract void onCreated(View view, @Nullable Bundle savedInstanceState);
}
