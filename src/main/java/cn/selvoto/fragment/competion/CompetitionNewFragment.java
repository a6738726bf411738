/*
 * Shows moments for one tag in a ListView with a CompetitionHotAdapter, and loads them page by
 * page through the moments DAO. onActivityCreated reads the tag, binds the adapter over dataList
 * and requests the first page. onLoadNextData is called through the adapter's callback interface
 * and asks for the next page. Both callbacks clear isLoading first, so only one request is pending
 * at a time and a result of any kind allows the next call.
 */
package cn.selvoto.fragment.competion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.selvoto.R;
import cn.selvoto.adapter.CompetitionHotAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.HeaderViewPagerFragment;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CompetitionNewFragment extends HeaderViewPagerFragment implements CompetitionHotAdapter.CallBack {
    private String mTagName;
    private CompetitionHotAdapter mhotAdapter;
    private ListView listView;

    private String cursor = "";
    /**
     * Page goes up only after a non-null page. After a null or failed page, the next call asks for
     * the same number again, for example page 3 once more.
     */
    private int page = 1;

    private boolean isLoading = false;
    private List<MomentsBean> dataList = new ArrayList<>();

    public static CompetitionNewFragment newInstance() {
        return new CompetitionNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_attention, container, false);
    }

    @Override
    public View getScrollableView() {
        // Returns null until initView has run in onActivityCreated.
        return listView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must set arguments that hold "tagName" before this runs, because newInstance
        // supplies no Bundle.
        mTagName = getArguments().getString("tagName");
        initView();
        initData();
    }

    private void initView() {
        listView = (ListView) getView().findViewById(R.id.listView);
        mhotAdapter = new CompetitionHotAdapter(dataList, getContext());
        mhotAdapter.setCallBack(this);
        listView.setAdapter(mhotAdapter);
    }

    private void initData() {
        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(
                    false,
                    mTagName,
                    cursor,
                    page,
                    new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            isLoading = false;
                            PageBean pageBean = JSON.parseObject(content, PageBean.class);
                            if (pageBean == null) {
                                // No view state changes here; rows that are already shown stay,
                                // and only the toast appears.
                                ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                            } else {
                                page++;
                                List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                                if (momentsBeans != null && momentsBeans.size() > 0) {
                                    dataList.addAll(momentsBeans);
                                    mhotAdapter.notifyDataSetChanged();
                                }

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            isLoading = false;
                            // A failure shows only the message; the loaded rows and the page
                            // number stay as they are.
                            ToastUtil.toast(getContext(), msg);
                        }
                    });
        }
    }

    @Override
    public void onLoadNextData() {
        // Reuses initData, so it does nothing while a request is pending.
        initData();
    }
}
