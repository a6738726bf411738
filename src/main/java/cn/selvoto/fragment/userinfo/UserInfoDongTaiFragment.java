/*
 * Shows one user's posts: a header pager with up to five teaching entries, and a list of moments
 * loaded page by page. The view is built once with userId taken from the arguments, and initData
 * connects the list adapter, whose loadMore callback fetches the next page. initData then starts
 * the pager request and the first list request. Each list request sends back the cursor and page
 * number from the previous response, and isLoading blocks overlapping requests. Tapping a pager
 * item opens a VR player, a link view, or a picture or video detail screen depending on the item's
 * fields, and the header's "more" row opens the user's full listing.
 */
package cn.selvoto.fragment.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.DanceBoxDetailActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.adapter.DanceBoxPageAdapter;
import cn.selvoto.adapter.LookHotAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.ListEvenView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class UserInfoDongTaiFragment extends Fragment implements DanceBoxPageAdapter.OnItemClickListener, View.OnClickListener {

    private ListEvenView listView;
    private View view;
    /**
     * Pager items in the header; each response adds at most five.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private RelativeLayout rl_more_dance_select;
    private TextView tv_dance_name, tv_dance_pop;

    private CircleIndicator animatorCircleIndicator;

    private View v_line;

    private ViewPager viewPager;

    /**
     * True while a list page request is in flight, so repeated loadMore calls do not send
     * duplicate requests.
     */
    private boolean isLoading = false;

    private int userId;

    /**
     * Cursor returned by the previous list page and sent with the next one; empty for the first
     * request.
     */
    private String cursor = "";

    private int pageNum = 1;

    private RelativeLayout rl_banner;

    /**
     * Moments shown in the list. hotAdapter holds this same instance, so pages are appended to it.
     */
    private List<MomentsBean> momentsList = new ArrayList<>();

    private ImageView iv_userinfo_self;

    private LookHotAdapter hotAdapter;

    /**
     * Header inflated on its own and added to the list. It holds the pager, its indicator, the
     * titles and the "more" row.
     */
    private View mHeaderView;

    private DanceBoxPageAdapter danceBoxAdapter;

    /**
     * Keeps userId in the arguments Bundle, so the fragment reads it back in onCreateView.
     */
    public static UserInfoDongTaiFragment newInstance(int userId) {
        Bundle args = new Bundle();
        args.putInt("userId", userId);
        UserInfoDongTaiFragment fragment = new UserInfoDongTaiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are looked up and data is requested only on the first call; later calls return the
        // cached view without reloading.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_userinfodongtai, container, false);
            userId = getArguments().getInt("userId");
            findViewById();

            initData();

        }
        return view;
    }

    private void initData() {
        //listview

        hotAdapter = new LookHotAdapter(momentsList, getContext());
        // The adapter's loadMore callback goes through initListData, whose isLoading check drops
        // calls made during a pending request.
        hotAdapter.setCallBack(new LookHotAdapter.CallBack() {
            @Override
            public void loadMore() {
                initListData();
            }
        });
        listView.setAdapter(hotAdapter);

        listView.addHeaderView(mHeaderView);

        //viewpager
        tv_dance_name.setText("最 新 作 品");
        tv_dance_pop.setText("最 新 动 态");

        initPagerData();


        initListData();


    }

    /**
     * Example: the first call sends cursor "" and page 1; a parsed response sets pageNum to 2 and
     * cursor to the returned value. If the accumulated list is still empty, the list is hidden and
     * the placeholder image is shown.
     */
    private void initListData() {

        if (!isLoading) {
            isLoading = true;
            DaoUtil.getInstance().momentsDao.getMomentsForPage(userId, 0, cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    // An unparsed response shows a toast and leaves pageNum and cursor unchanged.
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        isLoading = false;
                    } else {
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        if (momentsBeans != null && momentsBeans.size() > 0) {
                            momentsList.addAll(momentsBeans);
                        }
                        if (momentsList.size() == 0) {
                            listView.setVisibility(View.GONE);
                            iv_userinfo_self.setVisibility(View.VISIBLE);
                        }
                        hotAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    // Only the flag is cleared, so the next loadMore retries the same page.
                    isLoading = false;
                }
            });
        }
    }

    private void initPagerData() {
        // Requests five teaching entries for this user. If the reply message equals the failure
        // text, the banner, the "more" row and the divider are hidden.
        DaoUtil.getInstance().momentsDao.getPersonTeaching(userId, 5, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                } else {
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean != null && "操作失败".equals(pageBean.getMes())) {
                        rl_banner.setVisibility(View.GONE);
                        rl_more_dance_select.setVisibility(View.GONE);
                        v_line.setVisibility(View.GONE);
                    } else if (pageBean != null) {
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);
                        // Example: 7 entries give the first 5; 3 entries are all kept. If the
                        // entities do not parse, the header parts are hidden. The pager is built
                        // in every case where the page parsed, apart from the failure message.
                        if (momentsBeans != null && momentsBeans.size() >= 5) {
                            dataList.addAll(momentsBeans.subList(0, 5));
                        } else if (momentsBeans != null && momentsBeans.size() < 5) {
                            dataList.addAll(momentsBeans);
                        } else {
                            rl_banner.setVisibility(View.GONE);
                            rl_more_dance_select.setVisibility(View.GONE);
                            v_line.setVisibility(View.GONE);
                        }

                        initView();
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * Runs after the pager data arrives, so the adapter starts with the filled list. The indicator
     * is bound after the adapter is set so it has pages to show. Item 2 is requested as the
     * starting page.
     */
    private void initView() {

        danceBoxAdapter = new DanceBoxPageAdapter(getContext(), dataList);
        viewPager.setAdapter(danceBoxAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(UIUtils.dpToPx(4));
        viewPager.setCurrentItem(2);
        animatorCircleIndicator.setViewPager(viewPager);
        danceBoxAdapter.notifyDataSetChanged();
        danceBoxAdapter.setOnItemClickListener(this);
        rl_more_dance_select.setOnClickListener(this);

    }

    /**
     * Most views come from the separately inflated header; only the list and the placeholder image
     * come from the fragment layout.
     */
    private void findViewById() {
        listView = (ListEvenView) view.findViewById(R.id.frag_userinfodongtai_lv);
        mHeaderView = View.inflate(getContext(), R.layout.header_new_box, null);
        rl_more_dance_select = (RelativeLayout) mHeaderView.findViewById(R.id.rl_more_dance_select);
        tv_dance_name = (TextView) mHeaderView.findViewById(R.id.tv_dance_name);
        tv_dance_pop = (TextView) mHeaderView.findViewById(R.id.tv_dance_pop);
        viewPager = (ViewPager) mHeaderView.findViewById(R.id.viewPager);

        //暂无作品与动态
        iv_userinfo_self = (ImageView) view.findViewById(R.id.iv_userinfo_self);

        v_line = mHeaderView.findViewById(R.id.header_new_box_line);

        animatorCircleIndicator = (CircleIndicator) mHeaderView.findViewById(R.id.animatorCircleIndicator);

        rl_banner = (RelativeLayout) mHeaderView.findViewById(R.id.rl_banner);
    }

    /**
     * 轮播图子项点击监听
     * @param positon
     */
    @Override
    public void onItemClick(int positon) {
        // The VR, link and type checks are tried in order; the first match starts its activity
        // and ends the tap.
        MomentsBean momentsBean = dataList.get(positon);
        //当点击VR的图片时触发
        if (momentsBean.getVr()==1){
            // The VR route needs the first catalog's first content's file and its video info. If
            // any of these is missing, the tap falls through to the link and type checks.
            List<CatalogBean> momentCatalogs = momentsBean.getMomentCatalogs();
            if (momentCatalogs!=null && momentCatalogs.size()>0) {
                CatalogBean catalogBean = momentCatalogs.get(0);
                List<CatalogContentBean> momentContents =catalogBean.getMomentContents();
                if (momentContents!=null && momentContents.size()>0){
                    CatalogContentBean catalogContentBean = momentContents.get(0);
                    FileBean file =catalogContentBean.getFile();
                    if (file!=null) {
                        VideoInfo videoInfo = file.getVideoInfo();
                        if (videoInfo != null) {
                            String origin = videoInfo.getOrigin();
                            Intent intent = new Intent(getContext(), VRVideoPlayActivity.class);
                            intent.putExtra("VR_URL", origin);
                            intent.putExtra("momentId", momentsBean.getId());
                            intent.putExtra("praiseCount",momentsBean.getPraiseCount());
                            startActivity(intent);
                            return;
                        }
                    }
                }
            }
        }
        // A non-empty info field is passed as the link to RTXActivity.
        if (!TextUtils.isEmpty(momentsBean.getInfo())) {
            startActivity(new Intent(getContext(), RTXActivity.class)
                    .putExtra("praiseCount",momentsBean.getPraiseCount())
                    .putExtra("link", momentsBean.getInfo())
                    .putExtra("momentId", momentsBean.getId()));
            return;
        }
        // Type 1 opens the picture detail screen and types 2 or 3 open the video one; any other
        // type does nothing.
        if (1 == momentsBean.getType()) {
            startActivity(new Intent(getContext(), NewsPictureInfoActivity.class)
                    .putExtra("praiseCount",momentsBean.getPraiseCount())
                    .putExtra("momentId", dataList.get(positon).getId()));
        }else if (2 == momentsBean.getType() || 3 ==momentsBean.getType())
            startActivity(new Intent(getContext(), NewsVideoInfoActivity.class)
                    .putExtra("praiseCount",momentsBean.getPraiseCount())
                    .putExtra("momentId", dataList.get(positon).getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_dance_select:
                // Opens the full listing for this user with section 0 and type "person".
                startActivity(new Intent(getActivity(), DanceBoxDetailActivity.class).putExtra("sectionId", 0).putExtra("type", "person").putExtra("userid", userId));
                break;
        }
    }
}
