/*
 * Shows hot moments in a vertical RecyclerView, fetched once when the view is first built and
 * deduplicated by id. The inflated view is cached, so if the fragment's view is created again the
 * same view comes back and no second request is made. A touch listener and a scroll listener store
 * the vertical drag distance, the latest scroll delta and the visible item range in fields.
 */
package cn.selvoto.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.selvoto.R;
import cn.selvoto.adapter.NewHot2Adapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.NewMomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewHot2Fragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViewById must come before initialization, which uses listView. Both must come before
        // initData, whose callback sets the adapter on the list.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_newhot2, null, false);
            findViewById();
            initialization();
            initData();
        }


        return view;
    }


    private void initData() {
        // Only this one request is made; nothing here asks for later pages.
        DaoUtil.getInstance().momentsDao.getHotMomentsForPages(true, 1, 0L, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                PageBean pageBean = JSON.parseObject(content, PageBean.class);
                if (pageBean == null) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    List<NewMomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), NewMomentsBean.class);

                    if (momentsBeans != null && momentsBeans.size() > 0) {
                        for (int i = 0; i < momentsBeans.size(); i++) {
                            NewMomentsBean momentsBean = momentsBeans.get(i);
                            // dataListExistMap records each id added, so an item whose id was
                            // already seen is skipped; e.g. ids 5, 7, 5 add two rows. Null entries
                            // are also skipped.
                            if (momentsBean != null && dataListExistMap.get(momentsBean.getId()) == null) {
                                dataList.add(momentsBean);
                                dataListExistMap.put(momentsBean.getId(), true);
                            }
                        }

                        // Each successful non-empty load sets a new adapter over the same list. An
                        // empty or missing entity list leaves the RecyclerView without an adapter.
                        adapter = new NewHot2Adapter(getActivity(), dataList);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // The failure message is shown as a toast, and no retry follows.
                ToastUtil.toast(getActivity(), msg);
            }
        });
    }

    private View view;
    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private float mDownY = 0;
    private float mUpY = 0;
    /**
     * Absolute vertical distance between the last down and up events; e.g. down at 400 and up at
     * 250 gives 150.
     */
    private float mDY = 0;
    private int mJudgeHeight;  // 屏幕高度的一半
    private int mStateY; // 最近一次滚动的纵向偏移量

    private List<NewMomentsBean> dataList = new ArrayList<>();
    /**
     * Keys are moment ids; a present key means that moment is already in dataList.
     */
    private Map<Integer, Boolean> dataListExistMap = new HashMap<>();

    private NewHot2Adapter adapter;

    private int currentPosition = 0;
    private boolean isFirst = true;
    /**
     * Refreshed from layoutManager on every scroll callback.
     */
    private int firstVisibleItemPosition;
    private int lastVisibleItemPosition;
    private int lastPosition;

    /**
     * 监听列表触摸与滚动
     */
    private void initialization() {
        // 获取屏幕高度的一半
        mJudgeHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2;

        // Kept in a field because the scroll listener reads visible positions from it.
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only records coordinates. Returning false never claims the gesture, so the
                // RecyclerView and its children handle touches as usual.
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownY = e.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpY = e.getY();
                        mDY = Math.abs(mUpY - mDownY);
                        break;
                }
                return false;
            }


            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on each scroll step. mStateY keeps only the latest dy, which is positive
                // when the content moves up.
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                mStateY = dy;
            }
        });
    }

    private void findViewById() {
        listView = (RecyclerView) view.findViewById(R.id.frag_newhot2_rv);
    }

    private Toast mToast;


}
