/*
 * Abstract support fragment whose subclasses each report their page title.
 */
package cn.selvoto.fragment.home;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /**
     * 获取当前页面的title
     */
    public abstract String getTitle();
}
