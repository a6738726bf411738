/*
 * Shows a paged list of hot moments in a ListView. When the adapter wants more rows it calls back
 * through HotAdapter.CallBack, which runs initData to fetch page pageNum with isHot set. Each
 * parsed page is appended to the list the adapter reads.
 */
package cn.selvoto.fragment.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.HotAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends cn.selvoto.widget.scrollable.BaseFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps need getView(). The adapter is created before the first request so the
        // request's callback can notify it.
        intView();
        initData();
    }

    private List<MomentsBean> dataList = new ArrayList<>();
    private HotAdapter hotAdapter;
    private int pageNum = 1;
    private boolean loading = false;
    /**
     * Always true here; passed to the DAO with each request.
     */
    private boolean isHot = true;

    /**
     * 获取热门
     */
    private void initData() {
        // loading stops overlapping requests. A parsed page advances pageNum even when it holds no
        // entries, so after an empty page 2 the next request asks for page 3.
        if (!loading) {
            loading = true;
            DaoUtil.getInstance().momentsDao.getHotMomentsForPage(isHot, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                    } else {
                        pageNum++;
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // The adapter is notified only when rows were actually added.
                        if (momentsBeans != null && momentsBeans.size() > 0) {
                            dataList.addAll(momentsBeans);
                            hotAdapter.notifyDataSetChanged();
                        }
                        loading = false;
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Shows the server's message. pageNum stays the same, so the next call asks
                    // for that page again.
                    ToastUtil.toast(getContext(), msg);
                    loading = false;
                }
            });
        }
    }

    private ListView listView;


    private void intView() {
        listView = (ListView) getView().findViewById(R.id.listView);
        hotAdapter = new HotAdapter(dataList, getContext());
        listView.setAdapter(hotAdapter);
        hotAdapter.setCallBack(new HotAdapter.CallBack() {
            @Override
            public void onLoadNextData() {
                // The adapter's request for more rows re-enters initData, where the loading flag
                // drops repeats.
                initData();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_new, null);
    }

    @Override
    public CharSequence getTitle(Resources r) {
        return "最新";
    }

    @Override
    public String getSelfTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // listView is null before onActivityCreated, so until then the page reports itself as not
        // scrollable.
        return listView != null && listView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (listView != null) {
            listView.smoothScrollBy(0, y);
        }
    }

    public static String TAG = "NewFragment";

    /**
     * The colour is stored as "arg.Color" but not read in this class.
     */
    public static NewFragment newInstance(int color) {
        Bundle args = new Bundle();
        args.putInt("arg.Color", color);
        NewFragment f = new NewFragment();
        f.setArguments(args);
        return f;
    }

}
