// Stand-in for TuSDK's base fragment: inflates its root layout, then calls loadView and
// viewDidLoad. The stand-in components are not shown in an activity of their own, so dismissing
// closes the activity only when the fragment is attached to one.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TuFragment extends Fragment {

    private int rootViewLayoutId;

    public void setRootViewLayoutId(int layoutId) {
        rootViewLayoutId = layoutId;
    }

    public int getLayoutId() {
        return rootViewLayoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = new FrameLayout(inflater.getContext());
        if (rootViewLayoutId != 0) {
            inflater.inflate(rootViewLayoutId, root, true);
        }
        loadView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidLoad((ViewGroup) view);
    }

    protected void loadView(ViewGroup view) {
    }

    protected void viewDidLoad(ViewGroup view) {
    }

    public View getViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /** Called when a helper presents this fragment; the stand-in shows nothing. */
    public void present(Activity activity) {
    }

    public void hubDismissRightNow() {
    }

    public void dismissActivityWithAnim() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
