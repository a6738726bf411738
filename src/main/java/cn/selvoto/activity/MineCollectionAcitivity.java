/*
 * Shows a paged list of the user's collected moments and sends each tap on a row to a detail,
 * preview, report, praise or share flow. onCreate puts the MultiStateView into its loading state
 * and wires retry taps on the error and empty views to refreshData. initView then binds the
 * adapter to dataList and binds the load-more handler to loadData. Each successful page is
 * appended to dataList and moves cursor and pageNum forward, while isLoading keeps one page
 * request in flight. Collect and praise actions change the same MomentsBean objects the adapter
 * shows before notifying it, and share results return through the PlatformActionListener methods
 * this activity implements.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.AttentionMessageAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kennyc.view.MultiStateView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class MineCollectionAcitivity extends BaseActivity implements PlatformActionListener {

    private ListView lv_container;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Backing list handed to the adapter once in initView, so it must stay the same instance.
     * Pages append to it and actions edit or remove its items in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<MomentsBean> dataList=new ArrayList<>();
    private AttentionMessageAdapter attentionMessageAdapter;

    /**
     * Paging token from the previous page, sent with the next request. An empty string together
     * with pageNum 1 asks for the first page.
     */
    private String cursor="";
    /**
     * Advanced by one after each page that parses, never on failure, so a failed request asks for
     * the same page again.
     */
    private int pageNum = 1;

    /**
     * These fields are filled by toShare before the share dialog opens and are read later by the
     * platform callbacks. shareMomentId is reported again in onComplete, so it always refers to
     * the moment most recently passed to toShare.
     */
    private int shareMomentId;
    private String title;
    private String titleUrl;
    private String shareFooter;
    /**
     * Switches between the list and its error, empty and loading views by integer state.
     * getView(1) and getView(2) supply the error and empty views whose taps start a retry.
     */
    private MultiStateView mMultiStateView;

    @Override
    public void setTag() {
        TAG=MineCollectionAcitivity.class.getSimpleName();
    }

    /**
     * Showing the loading state first, then calling initView, then refreshData keeps this order
     * for a reason: the request callbacks touch the adapter and the load-more container, so both
     * must be bound before the first page can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collection);

        loadMoreListViewContainer= (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mMultiStateView= (MultiStateView) findViewById(R.id.multiStateView);
        // The list is looked up inside the MultiStateView, so it lives in that view's content
        // state and is hidden whenever another state is shown.
        lv_container= (ListView) mMultiStateView.findViewById(R.id.lv_container);
        // Tapping the error view shows loading again and asks for the first page. isLoading still
        // drops the tap if a request is already pending.
        mMultiStateView.getView(1).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: loading state
                mMultiStateView.setViewState(3);
                refreshData();
            }
        });
        // The empty view retries the same way, so a user with no collections can pull the list
        // again.
        mMultiStateView.getView(2).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiStateView.setViewState(3);
                refreshData();
            }
        });
        mMultiStateView.setViewState(3);
        initView();
        refreshData();
    }

    /**
     * Collects the file paths of the contents for the preview screen and drops entries with no
     * file. The tapped position moves left once for each dropped entry before it, so it still
     * points at the same picture. For example, with contents [image, null, image, image] and
     * position 3, images holds three paths and previewPosition becomes 2, which is the fourth
     * content. If the tapped entry itself has no file, the index falls on the next image. The list
     * is passed as a JSON string.
     */
    public void photoPreview(List<CatalogContentBean> contentBeans, int position) {
        List<String> images = new ArrayList<>();
        int index = 0;
        int previewPosition = position;
        for (CatalogContentBean contentBean : contentBeans) {
            if (contentBean != null && contentBean.getFile() != null) {
                images.add(contentBean.getFile().getPath());
            } else if (index < position) {
                previewPosition--;
            }
            index++;
        }
        startActivity(new Intent(this, ImagePreviewActivity.class).putExtra("position", previewPosition)
                .putExtra("images", JSON.toJSONString(images)));
    }

    /**
     * True while a page request is pending. Both callbacks clear it, so a scroll and a retry that
     * overlap drop the second trigger instead of queueing it.
     */
    private boolean isLoading=false;
    private void initView() {
        loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
        attentionMessageAdapter = new AttentionMessageAdapter(dataList, this);
        lv_container.setAdapter(attentionMessageAdapter);
        // Scrolling to the end of the list fetches the next page with whatever cursor and pageNum
        // the last success left.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadData();
            }
        });

        // The adapter's own load-more hook has an empty body, so paging comes only from the list
        // container.
        attentionMessageAdapter.setOnLoadMore(new AttentionMessageAdapter.OnLoadMore() {
            @Override
            public void loadMore() {
            }
        });
        // Every row callback gets a position that indexes dataList directly, so the adapter and
        // dataList must stay in step.
        attentionMessageAdapter.setOnItemClick(new AttentionMessageAdapter.OnItemClick() {
            @Override
            public void onAvatarClick(int position) {
                // Opens the author's profile and passes the author's user id.
                startActivity(new Intent(MineCollectionAcitivity.this, NewUserInfoActivity.class)
                        .putExtra("userId", dataList.get(position).getUser().getId()));
            }

            @Override
            public void onMsgBodyClick(int position) {
                MomentsBean momentsBean=dataList.get(position);
                // The three checks below are tried in order. The first match starts its screen and
                // the tap ends there.
                if (momentsBean.getVr()==1){
                    // A VR moment plays only from the first content of its first catalog, and only
                    // when that content has a file with video info. If any step in this chain is
                    // null or empty, the tap falls through to the link check and the type check
                    // below.
                    List<CatalogBean> momentCatalogs= momentsBean.getMomentCatalogs();
                    if (momentCatalogs!=null&&momentCatalogs.size()>0){
                        CatalogBean catalogBean=momentCatalogs.get(0);
                        List<CatalogContentBean> momentContents=catalogBean.getMomentContents();
                        if (momentContents!=null&&momentContents.size()>0){
                            CatalogContentBean catalogContentBean=momentContents.get(0);
                            FileBean file=catalogContentBean.getFile();
                            if (file!=null){
                                VideoInfo videoInfo=file.getVideoInfo();
                                if (videoInfo!=null){
                                    // The origin field of the video info becomes the VR_URL extra.
                                    // The moment id and praise count go along so the player can
                                    // show them.
                                    String origin = videoInfo.getOrigin();
                                    Intent intent = new Intent(getBaseContext(), VRVideoPlayActivity.class);
                                    intent.putExtra("VR_URL", origin);
                                    intent.putExtra("momentId",momentsBean.getId());
                                    intent.putExtra("praiseCount",momentsBean.getPraiseCount());
                                    startActivity(intent);
                                    return;
                                }
                            }
                        }
                    }
                }

                // A non-empty info string is opened as a link in RTXActivity, before the moment's
                // type is checked.
                if (!TextUtils.isEmpty(momentsBean.getInfo())){
                    startActivity(new Intent(getBaseContext(), RTXActivity.class)
                            .putExtra("praiseCount",momentsBean.getPraiseCount())
                            .putExtra("link",momentsBean.getInfo())
                            .putExtra("momentId",momentsBean.getId()));
                    return;
                }

                // Otherwise type 1 opens the picture detail and types 2 and 3 open the video
                // detail. Any other type leaves the tap with no effect.
                if (1 == dataList.get(position).getType()) {
                    startActivity(new Intent(MineCollectionAcitivity.this, NewsPictureInfoActivity.class)
                            .putExtra("praiseCount",momentsBean.getPraiseCount())
                            .putExtra("momentId", dataList.get(position).getId()));
                } else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType()) {
                    startActivity(new Intent(MineCollectionAcitivity.this, NewsVideoInfoActivity.class)
                            .putExtra("praiseCount",momentsBean.getPraiseCount())
                            .putExtra("momentId", dataList.get(position).getId()));
                }
            }

            @Override
            public void onOperateClick(final int position) {
                // The picker is given the row's collected flag and fixed values for its other
                // arguments. Only the first two item callbacks have bodies here: toggling the
                // collection and opening the report screen.
                dialogUtil.showOperatePickerDialog(dataList.get(position).isCollected(),
                        false, false, false,-1,false, new OperatePickerDialog.OperatePickerCallBack() {
                            @Override
                            public void onItem1Click() {
                                // position is final so this callback, which runs later, still
                                // refers to the row that opened the picker.
                                toCollection(position);
                            }

                            @Override
                            public void onItem2Click() {
                                startActivity(new Intent(MineCollectionAcitivity.this, ReportActivity.class).
                                        putExtra("momentId", dataList.get(position).getId()));
                            }

                            @Override
                            public void onItem3Click() {
                            }

                            @Override
                            public void onItem4Click() {

                            }

                            @Override
                            public void onItem5Click() {

                            }

                            @Override
                            public void onAddAttentionClick(Button attention) {

                            }

                            @Override
                            public void onDownLoad() {

                            }
                        });
            }

            @Override
            public void onGoodClick(int position) {
                // The bean is passed rather than the position, so the praise callbacks update the
                // object itself.
                addGood(dataList.get(position));
            }

            @Override
            public void onCommentClick(int position) {
            }

            @Override
            public void onShareClick(int position) {
                // Sharing reads the bean at tap time, and toShare copies what it needs into
                // fields.
                toShare(dataList.get(position));
            }

            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> contentBeans, int position) {
                photoPreview(contentBeans, position);
            }
        });
    }

    /**
     * Resets paging so the next request asks for the first page. It is reached from onCreate and
     * from the two retry views.
     */
    private void refreshData(){
        pageNum=1;
        cursor="";
        loadData();
    }

    /**
     * Both paging and refresh go through initData, which applies the isLoading guard.
     */
    private void loadData() {
        initData();
    }

    /**
     * Requests one page with the current cursor and pageNum. The response body parses to a
     * PageBean whose entities field is a JSON array of wrapper objects, each holding a MomentsBean
     * under the key moment.
     */
    private void initData() {
        if (!isLoading){
            isLoading=true;
            DaoUtil.getInstance().momentsDao.getCollectMomentsInfo(cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading=false;
                    PageBean pageBean= JSON.parseObject(content,PageBean.class);
                    // When the body does not parse to a page, loading ends with both flags true
                    // and the rows already listed stay. The empty view appears only when nothing
                    // has been loaded yet.
                    if (pageBean==null){
                        ToastUtil.toast(MineCollectionAcitivity.this, R.string.load_more_loaded_empty);
                        loadMoreListViewContainer.loadMoreFinish(true,true);
                        mMultiStateView.setViewState(dataList.isEmpty() ? 2 : 0);
                    }else {
                        // The cursor and page counter are stored before the entities are read. The
                        // next scroll continues from this page even if it brought no rows.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MomentsBean momentsBean = jsonObject.getObject("moment", MomentsBean.class);
                            // Each page is appended, so rows from earlier pages stay in order
                            // ahead of the new ones.
                            dataList.add(momentsBean);
                        }
                        attentionMessageAdapter.notifyDataSetChanged();
                        // The first flag is true only when no row has been loaded at all. The
                        // server's hasNext decides whether further scrolling should fetch more.
                        loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
                        if (dataList.size() == 0) {
                            // 2: empty state
                            mMultiStateView.setViewState(2);
                        } else {
                            // 0: content state
                            mMultiStateView.setViewState(0);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(MineCollectionAcitivity.this, msg);
                    loadMoreListViewContainer.loadMoreFinish(true,true);
                    isLoading=false;
                    if (dataList.size() == 0) {
                        // 1: error state
                        mMultiStateView.setViewState(1);
                    }
                }
            });
        }
    }

    /**
     * Toggles whether the row at position is collected. Removing a collection deletes the row from
     * this list once the server confirms. Adding one only sets the collected flag and shows a
     * toast. Any failure shows the server message and changes nothing.
     */
    private void toCollection(final int position) {
        // The bean is captured before the request, so a successful removal deletes that exact
        // object even if the rows have shifted while the call was pending.
        final MomentsBean collectedBean = dataList.get(position);
        if (dataList.get(position).isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.remove(collectedBean);
                    attentionMessageAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(MineCollectionAcitivity.this, msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(dataList.get(position).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(position).setCollected(true);
                    attentionMessageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(MineCollectionAcitivity.this, "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(MineCollectionAcitivity.this, msg);
                }
            });
        }
    }

    /**
     * A single guard for praise requests across all rows. While one request is pending, a tap on
     * any row's praise button is ignored, and both callbacks reset it.
     */
    private boolean isGoodOperatting = false;

    /**
     * If no user is logged in, a toast asks the user to log in and nothing is sent. Otherwise
     * isPraised chooses between removing and adding praise. On success the flag flips and the
     * count moves by one on the bean the adapter shows; for example, unpraised with 5 becomes
     * praised with 6. On failure the guard is released and no message is shown.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(this, "请先登录");
        } else if (momentsBean != null && !isGoodOperatting) {
            isGoodOperatting = true;
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(false);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                        attentionMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        isGoodOperatting = false;
                    }
                });
            } else {
                DaoUtil.getInstance().momentsDao.addGood(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        momentsBean.setPraised(true);
                        momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                        attentionMessageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        isGoodOperatting = false;
                    }
                });
            }
        }
    }


    /**
     * Fills the title, link and footer fields for this moment, then opens the share dialog. Each
     * platform callback builds its own params from those fields. A null moment does nothing.
     */
    private void toShare(final MomentsBean momentsBean) {
        if (momentsBean != null) {
            shareMomentId = momentsBean.getId();
            // The title starts as the self-share prefix plus the description. If the moment has an
            // author whose id differs from the current user id, the prefix is formatted with the
            // author's nick instead.
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null
                    && MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                title = String.format(getResources().getString(R.string.share_moment_user),
                        momentsBean.getUser().getNick()) + momentsBean.getDescription();
            }
            // The link carries the moment id. A type 2 moment whose first catalog has content also
            // gets that first content's id as a second query parameter; for example, moment 42
            // with content 7 ends in moment=42&content=7.
            titleUrl = "http://www.app-site.example/share/s.html?moment=" + momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                        titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                    }
                }
            }
            // The footer comes from the share_footer format string with the site address filled
            // in. Some platforms append it to the title and others send it as the text.
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app-site.example");
            dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    // Sent as a webpage card whose title is the title plus the footer. The image
                    // comes from the cover path first. Failing that, it uses the first content's
                    // video thumbnail for a VIDEO file or its path for an IMAGE file, each wrapped
                    // in the same host prefix and style suffix. With no catalogs at all, the
                    // launcher icon bitmap is sent as image data. With catalogs but no usable
                    // file, no image is set.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    // Each platform gets this activity as its listener, so onComplete, onError and
                    // onCancel below handle the result for all five targets.
                    Platform weixin = ShareSDK.getPlatform(MineCollectionAcitivity.this, Wechat.NAME);
                    weixin.setPlatformActionListener(MineCollectionAcitivity.this);
                    weixin.share(sp);
                }

                @Override
                public void onMomentsSelect() {
                    // Uses the same params and the same image choice, with the launcher-icon
                    // fallback, as the single-chat branch above, but sends them to the moments
                    // platform.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform wxMoments = ShareSDK.getPlatform(MineCollectionAcitivity.this, WechatMoments.NAME);
                    wxMoments.setPlatformActionListener(MineCollectionAcitivity.this);
                    wxMoments.share(sp);
                }

                @Override
                public void onWeiboSelect() {
                    // Weibo takes one text made of title, link and footer, and no separate link
                    // field. The image choice matches the others, but there is no launcher-icon
                    // fallback when the moment has no catalogs.
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform weibo = ShareSDK.getPlatform(MineCollectionAcitivity.this, SinaWeibo.NAME);
                    weibo.setPlatformActionListener(MineCollectionAcitivity.this);
                    weibo.share(sp);
                }

                @Override
                public void onQQSelect() {
                    // QQ takes the title and link separately and the footer as the text. The image
                    // choice is the same, and no bitmap is sent when there are no catalogs.
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qq = ShareSDK.getPlatform(MineCollectionAcitivity.this, QQ.NAME);
                    qq.setPlatformActionListener(MineCollectionAcitivity.this);
                    qq.share(sp);
                }

                @Override
                public void onQQZoneSelect() {
                    // Builds the same fields as the QQ branch and sends them to QZone.
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl);
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media-space.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media-space.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform qzone = ShareSDK.getPlatform(MineCollectionAcitivity.this, QZone.NAME);
                    qzone.setPlatformActionListener(MineCollectionAcitivity.this);
                    qzone.share(sp);
                }
            });
        }
    }

    /**
     * A share failure only shows a toast, and nothing is reported to the server.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.toast(this, "分享失败！");
    }

    /**
     * After the platform reports success, the share is recorded on the server under shareMomentId,
     * the id saved by the last toShare call. Both result callbacks are empty, so the outcome of
     * that report is neither shown nor retried.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.toast(this, "分享成功！");
        DaoUtil.getInstance().momentsDao.shareMoment(shareMomentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    /**
     * A cancelled share shows a toast and is not reported to the server.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.toast(this, "分享已取消！");
    }
}
