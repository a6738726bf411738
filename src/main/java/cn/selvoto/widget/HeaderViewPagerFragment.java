/*
 * Abstract Fragment base that subclasses complete by implementing HeaderScrollHelper's
 * ScrollableContainer.
 */
package cn.selvoto.widget;

import android.support.v4.app.Fragment;

import com.lzy.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends Fragment implements HeaderScrollHelper.ScrollableContainer {

}
