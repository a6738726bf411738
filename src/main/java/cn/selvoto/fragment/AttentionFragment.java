/*
 * Shows a feed of moments from followed users in a pull-to-zoom list, with a header holding the
 * current user's cover, avatar and nickname. refreshData resets paging and calls loadData, then
 * initData, which fetches pages from momentsDao into dataList; AttentionMessageAdapter renders
 * that same list, and onLoadMore appends the following page. EventBus publish events add a
 * placeholder moment with id -1 while a moment is being published, remove it on failure, and
 * reload the feed on success. Adapter callbacks drive collecting, liking, deleting, sharing
 * through ShareSDK and opening detail screens. A header tap starts a cover crop and a three-step
 * upload, while updatePbHHandler moves the refresh progress bar as the header stretches.
 */
package cn.selvoto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.activity.ImagePreviewActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MomentTaskActivity;
import cn.selvoto.activity.MyAttentionActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.ReportActivity;
import cn.selvoto.adapter.AttentionMessageAdapter;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.AttentionTagBean;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SignatureBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.RefreshEvent;
import cn.selvoto.event.UserEvent;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.view.PullToZoomListView;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.PicturePickerDialog;
import cn.selvoto.widget.ShareDialog;
import cn.selvoto.widget.video.MediaHelp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.kennyc.view.MultiStateView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * 关注的人的动态
 */
public class AttentionFragment extends Fragment implements PlatformActionListener, PullToZoomListView.PullToZoomListViewListener, CropHandler {

    /**
     * Feed list; its header image view shows the user's cover and also opens the cover picker when
     * tapped.
     */
    private PullToZoomListView lv_attention;

    /**
     * Cached root view. onCreateView inflates and wires views only while this is null, so a
     * recreated view reuses the same hierarchy, adapter and dataList.
     */
    private View v;

    /**
     * Backing list shared by reference with AttentionMessageAdapter. Every change must be followed
     * by notifyDataSetChanged. Entries with id -1 are local placeholders for a moment that is
     * still being published.
     */
    private List<MomentsBean> dataList = new ArrayList<>();
    private AttentionMessageAdapter attentionMessageAdapter;

    /**
     * Paging state sent with each request. refreshData resets it to the empty cursor and page 1,
     * and each successful page advances it.
     */
    private String cursor = "";
    private int pageNum = 1;
    /**
     * isLoading drops a request while another is in flight; isRefresh tells the next successful
     * page to replace the list instead of appending to it.
     */
    private boolean isLoading = false;
    private boolean isRefresh = false;
    private View mHeaderV;
    private RoundedImageView mRivAvatar;
    private TextView mTvNick;
    /**
     * Filled with fixed tag entries by refreshTagData.
     */
    private List<AttentionTagBean> tagBeanList = new ArrayList<>();
    private MultiStateView mMultiStateView;
    private ProgressBar mPbView;
    private RelativeLayout rl_no_login_view;
    private Button mBtnLogin;
    private RelativeLayout rl_moment_tip;
    private TextView tv_msg;
    /**
     * Posts the delayed hide of the publish tip after a successful publish; onDestroy removes its
     * pending callbacks.
     */
    Handler handler = new Handler();

    /**
     * Snapshot of the application's user taken in refreshData; a successful cover upload writes
     * the new cover into it.
     */
    private UserBean userBean = null;

    /**
     * Created in onCreate from getContext, which this class overrides to return the host activity;
     * it shows the picture picker and the upload progress dialog.
     */
    public DialogUtil dialogUtil;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so the onEventMainThread handlers
     * keep receiving events while the view is destroyed and recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册event
        EventBus.getDefault().register(this);

        dialogUtil = new DialogUtil(getContext());

    }

    /**
     * Scrolls the feed back to the top; this relies on onCreateView having already set
     * lv_attention.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        lv_attention.smoothScrollToPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call; later calls return the cached root
        // with its state intact.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_attention, container, false);
            mMultiStateView = (MultiStateView) v.findViewById(R.id.multiStateView);
            lv_attention = (PullToZoomListView) mMultiStateView.findViewById(R.id.lv_container);
            mPbView = (ProgressBar) v.findViewById(R.id.pb_attention_progressbar);
            rl_no_login_view = (RelativeLayout) v.findViewById(R.id.rl_no_login_view);
            mBtnLogin = (Button) v.findViewById(R.id.btn_logined);
            // Passes false so only visibility is switched here; the first load is started by
            // onActivityCreated.
            isShowNoLoginView(false);
            // Inflated without a parent because initView later adds it into the list's header
            // container.
            mHeaderV = inflater.inflate(R.layout.header_attention_fragment, null);
            mRivAvatar = (RoundedImageView) mHeaderV.findViewById(R.id.riv_attention_fragment_avatar);
            mTvNick = (TextView) mHeaderV.findViewById(R.id.tv_attention_fragment_nick);
            rl_moment_tip = (RelativeLayout)v.findViewById(R.id.rl_moment_tip);
            tv_msg = (TextView)v.findViewById(R.id.tv_msg);
            // Tapping either the error view or the empty view shows the loading state and fetches
            // page one again.
            mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.v_load_error).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    refreshData();
                }
            });
            mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY).findViewById(R.id.v_load_empty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    refreshData();
                }
            });

            rl_moment_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), MomentTaskActivity.class));
                }
            });

            // Stays in the loading state until the first response switches it to content, empty or
            // error.
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            // Stops inline video playback once the playing row leaves the visible range. For
            // example, with mCurrentIndex 3 and rows 5 to 9 visible, 3 < 5, so the adapter is
            // reset and MediaHelp released. Returning false lets the touch continue to the
            // children.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (attentionMessageAdapter.mCurrentIndex < lv_attention.getFirstVisiblePosition() || attentionMessageAdapter.mCurrentIndex > lv_attention.getLastVisiblePosition()) {
                        if (attentionMessageAdapter.mIsPlaying) {
                            attentionMessageAdapter.mCurrentIndex = -1;
                            attentionMessageAdapter.mIsPlaying = false;
                            attentionMessageAdapter.notifyDataSetChanged();
                            MediaHelp.release();
                        }
                    }
                    return false;
                }
            });
            // Must run after all the view lookups above, because it uses lv_attention, mHeaderV
            // and mRivAvatar.
            initView();
        }
        return v;
    }

    /**
     * First creation with an empty list triggers a load. When the view comes back with moments
     * already held, the content state is shown again without a request.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (dataList.size() == 0) {
            refreshData();
        } else {
            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            attentionMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows either the feed or the login prompt. The parameter shadows the isRefresh field;
     * onResume passes true so that an empty feed loads once the user has logged in, for example
     * after returning from LoginActivity.
     */
    private void isShowNoLoginView(boolean isRefresh) {
        if (MainApplication.getInstance().isLogined()) {
            rl_no_login_view.setVisibility(View.GONE);
            mMultiStateView.setVisibility(View.VISIBLE);
            if (dataList.size() == 0 && isRefresh) {
                refreshData();
            }
        } else {
            rl_no_login_view.setVisibility(View.VISIBLE);
            mMultiStateView.setVisibility(View.GONE);
            // The listener is set again on every logged-out call; it simply opens the login
            // screen.
            mBtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }
    }


    /**
     * Builds a placeholder moment from the pending publish task so it can show at the top of the
     * feed at once. Its id of -1 is what the click handlers and the failure branch of the publish
     * event use to recognise it.
     */
    private MomentsBean momentTaskToMoment(MomentTaskBean momentTaskBean) {
        MomentsBean momentsBean = new MomentsBean();
        momentsBean.setDescription(momentTaskBean.getContent());
        momentsBean.setId(-1);
        // Derives the type from the media. No media gives 0; one video gives 2; one image, or any
        // two or more items, gives 1. For example, two items that include a video still give 1, so
        // the picture layout is used.
        int type = 0;
        if(momentTaskBean.getMediaBeans().size() == 1) {
            if(momentTaskBean.getMediaBeans().get(0).isVideo()) {
                type = 2;
            } else {
                type = 1;
            }
        }
        if(momentTaskBean.getMediaBeans().size() > 1) {
            type = 1;
        }
        momentsBean.setType(type);
        // Label text is a JSON array of strings, and each string becomes a TagBean holding only a
        // name; for example, two labels give two tags in the same order.
        if(null == momentsBean.getTags() && null != momentTaskBean.getLabels()) {
            List<TagBean> tags = new ArrayList<>();
            JSONArray labelArray = JSON.parseArray(momentTaskBean.getLabels());
            for(int i = 0; i < labelArray.size(); i++) {
                String label = labelArray.getString(i);
                TagBean tagBean = new TagBean();
                tagBean.setName(label);
                tags.add(tagBean);
            }
            momentsBean.setTags(tags);
        }
        momentsBean.setAddress(momentTaskBean.getAddress());
        momentsBean.setLatitude(momentTaskBean.getLatitude());
        momentsBean.setLongitude(momentTaskBean.getLongitude());

        // Puts every media item into a single catalog. Each file path is also stored as the video
        // thumbnail, so the adapter can show the local file whichever type it renders.
        List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
        List<CatalogBean> momentCatalogs = new ArrayList<>();
        CatalogBean catalogBean = new CatalogBean();
        catalogBean.setName("默认目录");
        List<CatalogContentBean> momentContents = new ArrayList<>();
        for(MomentTaskMediaBean taskMediaBean: mediaBeans) {
            CatalogContentBean contentBean = new CatalogContentBean();
            FileBean fileBean = new FileBean();
            fileBean.setId(taskMediaBean.getFileId());
            fileBean.setPath(taskMediaBean.getFilePath());
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setThumbnail(taskMediaBean.getFilePath());
            fileBean.setVideoInfo(videoInfo);
            contentBean.setFile(fileBean);
            momentContents.add(contentBean);
        }
        catalogBean.setMomentContents(momentContents);
        momentCatalogs.add(catalogBean);
        momentsBean.setMomentCatalogs(momentCatalogs);
        // Uses the current user as the author so that the placeholder row shows the user's own
        // avatar and nickname.
        momentsBean.setUser(MainApplication.getInstance().getUserBean());
        momentsBean.setCover(null);

        return momentsBean;
    }


    /**
     * Tears down in this order: stop event delivery, drop the pending delayed tip runnable so it
     * cannot touch views afterwards, release the player, and clear any cached crop file.
     * getCropParams always returns a new object, so the null check always passes.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        // 释放MediaHelp
        MediaHelp.release();
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    /**
     * Status 1 shows a blue tip and inserts the placeholder at index 0. Status 2 clears the
     * pending task, then after 1000 ms hides the tip and reloads page one, which replaces the
     * placeholder with server data. Status 3 shows a warning tip and removes the placeholders.
     */
    public void onEventMainThread(PublishMomentNotifyEvent event) {
        rl_moment_tip.setVisibility(View.VISIBLE);
        if(3 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_text_warning));
            tv_msg.setText("动态发布失败，请检查网络并重试");

            // Walks backwards so that a removal does not shift entries that are still unvisited.
            // With ids [-1, -1, 5], index 2 is kept and indexes 1 and 0 are removed.
            for(int i=dataList.size()-1; i>=0; i--) {
                if(dataList.get(i).getId() == -1) {
                    dataList.remove(i);
                }
            }
            attentionMessageAdapter.notifyDataSetChanged();
        }
        if(1 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("正在发布动态...");
            MomentTaskBean info = MainApplication.getPublishMomentTaskBean();
            if(null != info) {
                dataList.add(0, momentTaskToMoment(info));
                attentionMessageAdapter.notifyDataSetChanged();
            }
        }
        if(2 == event.getStatus()) {
            rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
            tv_msg.setText("动态发布成功！");
            // Clears the pending task so that a later status-1 event does not insert this finished
            // moment again.
            MainApplication.setPublishMomentTaskBean(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl_moment_tip.setVisibility(View.GONE);
                    refreshData();
                }
            }, 1000);
        }
    }

    /**
     * Called once from onCreateView. It wires the avatar, adapter, zoom header, item callbacks and
     * scroll listener.
     */
    private void initView() {
        mRivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class)
                                .putExtra("userId", MainApplication.getInstance().getUsId())
                );
            }
        });

        // The adapter receives the dataList reference itself, not a copy, so later list changes
        // show after notifyDataSetChanged.
        attentionMessageAdapter = new AttentionMessageAdapter(dataList, getActivity());
        lv_attention.setAdapter(attentionMessageAdapter);

        lv_attention.getHeaderView().setImageResource(R.drawable.bg_default_scrollview_header);
        lv_attention.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A width of -1 is the MATCH_PARENT value; the height of 260 dp must match headerH in the
        // scroll listener, which treats any larger height as a stretch.
        lv_attention.setHeaderViewSize(-1, UIUtils.dpToPx(260));
        lv_attention.getHeaderContainer().addView(mHeaderV);
        lv_attention.setHeaderView();

        // Opens the camera/album picker for a new cover, but only when the user is logged in and a
        // user bean is present.
        lv_attention.getHeaderView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.getInstance().isLogined()) {
                    if (MainApplication.getInstance().getUserBean() != null) {
                        dialogUtil.showPicturePickerDialog(new PicturePickerDialog.PicturePickerCallBack() {
                            @Override
                            public void onPhotoClick() {
                                startCamera();
                            }

                            @Override
                            public void onAlbumClick() {
                                startAlbums();
                            }
                        }
                        );
                    }
                }
            }
        });
        lv_attention.setPullToZoomListViewListener(this);
        // Each callback receives the adapter position, which indexes dataList directly.
        attentionMessageAdapter.setOnItemClick(new AttentionMessageAdapter.OnItemClick() {
            @Override
            public void onAvatarClick(int i) {
                startActivity(new Intent(getActivity(), NewUserInfoActivity.class)
                                .putExtra("userId", dataList.get(i).getUser().getId())
                );
            }

            @Override
            public void onMsgBodyClick(int i) {
                // A placeholder has no server id yet, so a toast is shown instead of opening a
                // detail screen.
                if(dataList.get(i).getId() == -1) {
                    ToastUtil.showToast("正在发布...");
                    return;
                }
                // Type 1 opens the picture detail screen and types 2 and 3 open the video detail
                // screen; any other type, such as 0, does nothing.
                if (1 == dataList.get(i).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                                    .putExtra("momentId", dataList.get(i).getId())
                    );
                } else if (2 == dataList.get(i).getType() || 3 == dataList.get(i).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                                    .putExtra("momentId", dataList.get(i).getId())
                    );
                }
            }

            // 点击收藏，举报
            @Override
            public void onOperateClick(final int i) {
                // isSelf is true only when the user is logged in and owns this moment, and it is
                // passed to the operation dialog.
                boolean isSelf = false;
                if (dataList.get(i).getUser() != null && MainApplication.getInstance().isLogined() && (MainApplication.getInstance().getUsId() == dataList.get(i).getUser().getId())) {
                    isSelf = true;
                }
                ((MyAttentionActivity) getActivity()).dialogUtil.showOperatePickerDialog(dataList.get(i).isCollected(), isSelf, false, false, -1, false, new OperatePickerDialog.OperatePickerCallBack() {
                    @Override
                    public void onItem1Click() {//收藏
                        toCollection(i);
                    }

                    @Override
                    public void onItem2Click() {//举报
                        startActivity(new Intent(getActivity(), ReportActivity.class)
                                        .putExtra("momentId", dataList.get(i).getId())
                        );
                    }

                    @Override
                    public void onAddAttentionClick(Button btn) {

                    }

                    // Asks for confirmation before deleteMoment sends the request.
                    @Override
                    public void onItem3Click() {//删除
                        ((MyAttentionActivity) getActivity()).dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
                            @Override
                            public void onOkClick() {
                                deleteMoment(i);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }

                    @Override
                    public void onItem4Click() {

                    }

                    @Override
                    public void onItem5Click() {

                    }


                    @Override
                    public void onDownLoad() {

                    }
                });
            }

            // addGood handles the login check and the toggle; only the moment object is passed,
            // not its position.
            @Override
            public void onGoodClick(int i) {
                addGood(dataList.get(i));
            }

            // Navigates the same way as a tap on the message body, including the placeholder
            // check.
            @Override
            public void onCommentClick(int i) {
                if(dataList.get(i).getId() == -1) {
                    ToastUtil.showToast("正在发布...");
                    return;
                }
                if (1 == dataList.get(i).getType()) {
                    startActivity(new Intent(getActivity(), NewsPictureInfoActivity.class)
                                    .putExtra("momentId", dataList.get(i).getId())
                    );
                } else if (2 == dataList.get(i).getType() || 3 == dataList.get(i).getType()) {
                    startActivity(new Intent(getActivity(), NewsVideoInfoActivity.class)
                                    .putExtra("momentId", dataList.get(i).getId())
                    );
                }
            }

            @Override
            public void onShareClick(int i) {
                toShare(dataList.get(i));
            }

            // Collects the file path of each non-null content entry, serializes the paths as a
            // JSON string, and opens the preview at position i.
            @Override
            public void onMsgPhotoItemClick(List<CatalogContentBean> catalogContentBeans, int i) {
                List<String> images = new ArrayList<>();
                for (CatalogContentBean catalogContentBean : catalogContentBeans) {
                    if (catalogContentBean != null && catalogContentBean.getFile() != null) {
                        images.add(catalogContentBean.getFile().getPath());
                    }
                }
                getActivity().startActivity(new Intent(getActivity(), ImagePreviewActivity.class)
                                .putExtra("position", i)
                                .putExtra("images", JSON.toJSONString(images))
                );
            }
        });

        // pbH is the bar's hidden top margin of minus 31 dp; headerH is the header's resting
        // height of 260 dp.
        lv_attention.setOnScrollListener(new AbsListView.OnScrollListener() {
            int pbH = UIUtils.dpToPx(31) * -1;
            int headerH = UIUtils.dpToPx(260);

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A fling while the header is still stretched, and no refresh is running, sends
                // message 0, which hides the progress bar again.
                if (!isRefresh && absListView.getChildAt(0).getLayoutParams().height > headerH && i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    updatePbHHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Child 0 is the zoom header. While it is stretched, the bar's top margin follows
                // 60 % of the overshoot. If pbH were -93 px and the header were 100 px taller than
                // headerH, the margin would be -93 + 60 = -33 px.
                int h = absListView.getChildAt(0).getLayoutParams().height;
                if (h > headerH) {
                    if (isRefresh) {
                        // Message 2 matches neither case in updatePbHHandler, so during a refresh
                        // the bar keeps its current margin.
                        updatePbHHandler.sendEmptyMessage(2);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = (int) (pbH + (h - headerH) * 0.6);
                        updatePbHHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Resets paging and sets isRefresh before loadData, so the response clears the old list. It
     * then redraws the header from the application's current user.
     */
    private void refreshData() {
        refreshTagData();

        isRefresh = true;
        pageNum = 1;
        cursor = "";
        loadData();
        if (MainApplication.getInstance().isLogined() && MainApplication.getInstance().getUserBean() != null) {
            userBean = MainApplication.getInstance().getUserBean();
            if (MainApplication.getInstance().getUserBean().getCover() != null) {
                // The cover path is appended to the media host prefix; the avatar request below
                // also adds the "!thumb.avatar" suffix.
                Picasso.with(getActivity()).load("http://media.example" + MainApplication.getInstance().getUserBean().getCover().getPath()).into(lv_attention.getHeaderView());
            } else {
                lv_attention.getHeaderView().setImageResource(R.drawable.bg_default_scrollview_header);
            }
            if (MainApplication.getInstance().getUserBean().getAvatar() != null) {
                Picasso.with(getActivity()).load("http://media.example" + MainApplication.getInstance().getUserBean().getAvatar().getPath() + "!thumb.avatar").into(mRivAvatar);
            } else {
                mRivAvatar.setImageResource(R.drawable.default_avatar);
            }
            if (!TextUtils.isEmpty(MainApplication.getInstance().getUserBean().getNick())) {
                mTvNick.setText(MainApplication.getInstance().getUserBean().getNick());
            } else {
                mTvNick.setText("");
            }
        } else {
            // A logged-out user gets the generic avatar and an empty nickname.
            mRivAvatar.setImageResource(R.drawable.mine_avatar);
            mTvNick.setText("");
        }
    }

    /**
     * Appends six fixed tag entries, each a title with a drawable. The list is not cleared here,
     * so it grows by six on every refresh.
     */
    private void refreshTagData() {

        AttentionTagBean tagBean = new AttentionTagBean();
        tagBean.title = "晒颜值";
        tagBean.cover = R.drawable.jump_label_1;
        AttentionTagBean tagBean1 = new AttentionTagBean();
        tagBean1.title = "编舞";
        tagBean1.cover = R.drawable.jump_label_2;
        AttentionTagBean tagBean2 = new AttentionTagBean();
        tagBean2.title = "舞囧";
        tagBean2.cover = R.drawable.jump_label_3;
        AttentionTagBean tagBean3 = new AttentionTagBean();
        tagBean3.title = "宝宝跳舞";
        tagBean3.cover = R.drawable.jump_label_4;
        AttentionTagBean tagBean4 = new AttentionTagBean();
        tagBean4.title = "艺术照";
        tagBean4.cover = R.drawable.jump_label_5;
        AttentionTagBean tagBean5 = new AttentionTagBean();
        tagBean5.title = "全部话题";
        tagBean5.cover = R.drawable.jump_label_all_topics;

        // tagBeanList is initialised where it is declared, so this only matters if something sets
        // it to null.
        if (tagBeanList == null) {
            tagBeanList = new ArrayList<>();
        }
        tagBeanList.add(tagBean);
        tagBeanList.add(tagBean1);
        tagBeanList.add(tagBean2);
        tagBeanList.add(tagBean3);
        tagBeanList.add(tagBean4);
        tagBeanList.add(tagBean5);
    }

    /**
     * Page loading goes through initData, which uses the current cursor and pageNum.
     */
    private void loadData() {
        initData();
    }

    /**
     * Success with a null PageBean shows the empty state and stops further paging. Otherwise
     * pageNum and cursor advance, the list is replaced on a refresh or extended otherwise, and the
     * view state follows the list size. A first refresh sends page 1 with the empty cursor and
     * leaves pageNum at 2.
     */
    private void initData() {
        if (!isLoading) {
            isLoading = true;

            DaoUtil.getInstance().momentsDao.getCollectUsersMoments(cursor, pageNum, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    isLoading = false;
                    PageBean pageBean = JSON.parseObject(content, PageBean.class);
                    if (pageBean == null) {
                        ToastUtil.toast(getActivity(), R.string.load_more_loaded_empty);
                        lv_attention.setLoadFinish(true);
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    } else {
                        // Advances even if the page holds no entities, so the next load asks for
                        // the page after this one.
                        pageNum++;
                        cursor = pageBean.getCursor();
                        List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);

                        if (isRefresh) {
                            isRefresh = false;
                            dataList.clear();
                            // Message 0 hides the pull-to-refresh progress bar once refreshed data
                            // arrives.
                            updatePbHHandler.sendEmptyMessage(0);
                        }
                        dataList.addAll(momentsBeans);
                        attentionMessageAdapter.notifyDataSetChanged();
                        // Load-more is marked finished exactly when the server reports no next
                        // page.
                        lv_attention.setLoadFinish(pageBean.isHasNext() ? false : true);
                        if (dataList.size() == 0) {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        } else {
                            mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                    }
                }

                // Clears both flags so that a later pull or load can retry. The error view appears
                // only when nothing is shown, so a failed page keeps the moments already listed.
                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getActivity(), msg);
                    lv_attention.setLoadFinish(true);
                    isRefresh = false;
                    isLoading = false;
                    updatePbHHandler.sendEmptyMessage(0);
                    if (dataList.size() == 0) {
                        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Toggles collection based on the moment's current flag. The local flag changes only after the
     * server confirms it, and a failure only shows the server message.
     */
    private void toCollection(final int i) {
        if (dataList.get(i).isCollected()) {
            DaoUtil.getInstance().momentsDao.removeCollectMoment(dataList.get(i).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(i).setCollected(false);
                    attentionMessageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getActivity(), "取消成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getActivity(), msg);
                }
            });
        } else {
            DaoUtil.getInstance().momentsDao.collectMoment(dataList.get(i).getId(), new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    dataList.get(i).setCollected(true);
                    attentionMessageAdapter.notifyDataSetChanged();
                    ToastUtil.toast(getActivity(), "收藏成功");
                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    ToastUtil.toast(getActivity(), msg);
                }
            });
        }

    }

    /**
     * Captures the bean first and removes it by object rather than by index, so that entries added
     * or removed before the response arrives cannot cause the wrong row to be deleted.
     */
    public void deleteMoment(final int position) {
        final MomentsBean deletedBean = dataList.get(position);
        DaoUtil.getInstance().momentsDao.deleteMoment(deletedBean.getId(), new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                dataList.remove(deletedBean);
                attentionMessageAdapter.notifyDataSetChanged();
                ToastUtil.toast(getActivity(), "动态删除成功");
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(getActivity(), msg);
            }
        });
    }




    /***
     * 点赞操作
     */
    private boolean isGoodOperatting = false;

    /**
     * Flips the praised state. On success the count moves by one, for example 5 becomes 6 when
     * liking or 4 when unliking; on failure only the busy flag is cleared, so the shown state
     * stays as it was.
     */
    private void addGood(final MomentsBean momentsBean) {
        if (!MainApplication.getInstance().isLogined()) {
            ToastUtil.toast(getActivity(), "请先登录");
        } else {
            if (momentsBean == null || isGoodOperatting) {
                return;
            }
            isGoodOperatting = true;
            if (momentsBean.isPraised()) {
                DaoUtil.getInstance().momentsDao.removeGood(momentsBean.getId(), new BaseDao.DaoResult() {
                    @Override
                    public void onSuccess(String content) {
                        isGoodOperatting = false;
                        //取消点赞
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
                        //点赞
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
     * Share texts set by toShare before the dialog opens and read later by the platform callbacks;
     * each call to toShare overwrites them.
     */
    private String title;
    private String shareFooter;
    private String titleUrl;

    /***
     * 分享操作
     */
    private void toShare(final MomentsBean momentsBean) {
        if (momentsBean != null) {
            //将要分享的momentId值存起来
            shareMomentId = momentsBean.getId();

            // The default title uses the "self" wording; when the author is someone other than the
            // current user, the author's nickname is formatted into the title instead.
            title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
            if (momentsBean.getUser() != null) {
                if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
                    title = String.format(getResources().getString(R.string.share_moment_user), momentsBean.getUser().getNick()) + momentsBean.getDescription();
                }
            }

            // The link carries the moment id; a type-2 video moment with content also appends the
            // id of its first content entry.
            titleUrl = "http://www.app.example/share/s.html?moment=" + momentsBean.getId();
            if (2 == momentsBean.getType()) {
                List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                if (catalogBeans != null && catalogBeans.size() > 0) {
                    if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
                        // 视频动态附带第一个内容的id
                        titleUrl = "http://www.app.example/share/s.html?moment=" + momentsBean.getId() + "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
                    }
                }
            }
            shareFooter = String.format(getResources().getString(R.string.share_footer), "http://app.example");
            ((MyAttentionActivity) getActivity()).dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
                @Override
                public void onWeixinSelect() {
                    // Shares a web page to WeChat, with the footer added to the title. A video
                    // uses its thumbnail and an image uses its path, both with "!thumb.common".
                    // With no catalogs at all the launcher icon bitmap is used; a catalog that
                    // matches neither type gets no image.
                    Wechat.ShareParams sp = new Wechat.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    // Setting this fragment as the listener sends the outcome to onComplete,
                    // onError or onCancel.
                    Platform weixin = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
                    weixin.setPlatformActionListener(AttentionFragment.this);
                    weixin.share(sp);
                }

                @Override
                public void onMomentsSelect() {
                    // Builds the same web-page parameters as the WeChat case, for WeChat Moments.
                    WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title + shareFooter);
                    sp.setUrl(titleUrl);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        } else {
                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher);
                            sp.setImageData(bitmap);
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(getActivity(), WechatMoments.NAME);
                    weixin.setPlatformActionListener(AttentionFragment.this);
                    weixin.share(sp);
                }

                @Override
                public void onWeiboSelect() {
                    // Weibo takes a single text, so the title, link and footer are joined into it.
                    // There is no launcher-icon fallback when the image cannot be chosen.
                    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                    sp.setText(title + titleUrl + shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
                    weixin.setPlatformActionListener(AttentionFragment.this);
                    weixin.share(sp);
                }

                @Override
                public void onQQSelect() {
                    // QQ takes the title and its link separately, and the footer goes in as the
                    // body text.
                    QQ.ShareParams sp = new QQ.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl); // 标题的超链接
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(getActivity(), QQ.NAME);
                    weixin.setPlatformActionListener(AttentionFragment.this);
                    weixin.share(sp);
                }

                @Override
                public void onQQZoneSelect() {
                    // Builds QZone parameters laid out like the QQ case: title, title link and
                    // footer text.
                    QZone.ShareParams sp = new QZone.ShareParams();
                    sp.setTitle(title);
                    sp.setTitleUrl(titleUrl); // 标题的超链接
                    sp.setText(shareFooter);
                    if (momentsBean.getCover() != null) {
                        sp.setImageUrl("http://media.example" + momentsBean.getCover().getPath() + "!thumb.common");
                    } else {
                        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
                        if (catalogBeans != null && catalogBeans.size() > 0) {
                            List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
                            if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                                FileBean fileBean = catalogContentBeans.get(0).getFile();
                                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                                    sp.setImageUrl("http://media.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                                    sp.setImageUrl("http://media.example" + fileBean.getPath() + "!thumb.common");
                                }
                            }
                        }
                    }
                    Platform weixin = ShareSDK.getPlatform(getActivity(), QZone.NAME);
                    weixin.setPlatformActionListener(AttentionFragment.this);
                    weixin.share(sp);
                }
            });
        }
    }

    /**
     * Id of the moment passed to the most recent toShare; onComplete reports this id to the
     * server.
     */
    private int shareMomentId;

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.toast(getActivity(), "分享失败！");
    }

    /**
     * After a successful share, tells the server which moment was shared; the result of that call
     * is ignored.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtil.toast(getActivity(), "分享成功！");
        DaoUtil.getInstance().momentsDao.shareMoment(shareMomentId, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {

            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtil.toast(getActivity(), "分享已取消！");
    }

    /**
     * Resumes the player and re-checks login on every resume, loading the feed if it is still
     * empty.
     */
    @Override
    public void onResume() {
        MediaHelp.resume();
        isShowNoLoginView(true);
        super.onResume();
    }

    /**
     * Pauses inline playback while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        MediaHelp.pause();
        super.onPause();
    }

    /**
     * Passes this fragment to CropHelper as the CropHandler, so the crop callbacks below receive
     * the camera or gallery result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    /**
     * Moves the refresh progress bar by changing its top margin. Message 0 hides it at minus 36
     * dp; message 1 uses arg1 as the margin; other values fall through without a change. The work
     * is done in dispatchMessage, after the superclass dispatch.
     */
    Handler updatePbHHandler = new Handler() {

        int pbH = UIUtils.dpToPx(-36);

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    ((ViewGroup.MarginLayoutParams) mPbView.getLayoutParams()).topMargin = pbH;
                    mPbView.requestLayout();
                    break;
                case 1:
                    ((ViewGroup.MarginLayoutParams) mPbView.getLayoutParams()).topMargin = msg.arg1;
                    mPbView.requestLayout();
                    break;
            }
        }
    };

    /**
     * Called when a pull is released: message 2 leaves the bar in place, and then page one is
     * reloaded.
     */
    @Override
    public void onReload() {
        updatePbHHandler.sendEmptyMessage(2);
        refreshData();
    }

    /**
     * Fetches the next page with the stored cursor and pageNum; isLoading drops the call if a
     * request is still running.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }


    /***
     * 修改封面
     ***/
    CropParams mCropParams;

    /**
     * Opens the camera to capture into the crop file's uri with the REQUEST_CAMERA code; the
     * activity is used to start it.
     */
    public void startCamera() {
        Intent intent = CropHelper.buildCaptureIntent(getCropParams().uri);
        getContext().startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
    }

    /**
     * Deletes any earlier crop output first, so a stale file is not picked up, then opens the
     * gallery with cropping configured by getCropParams.
     */
    public void startAlbums() {
        CropHelper.clearCachedCropFile(getCropParams().uri);
        Intent intent = CropHelper.buildCropFromGalleryIntent(getCropParams());
        getContext().startActivityForResult(intent, CropHelper.REQUEST_CROP);
    }

    /**
     * The cropped file's local path is handed to the upload chain.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        upload(uri.getPath());
    }

    /**
     * Runs three steps in sequence: get an upload signature, upload the file, then save it as the
     * user's cover. Empty content at either of the first two steps counts as failure, and every
     * failure dismisses the progress dialog and shows a toast.
     */
    private void upload(final String path) {
        dialogUtil.showProgressDialog("正在修改封面...");
        DaoUtil.getInstance().upyunDao.getImageSignature(new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                if (TextUtils.isEmpty(content)) {
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(getContext(), "封面上传失败");
                } else {
                    final SignatureBean signatureBean = JSON.parseObject(content, SignatureBean.class);
                    DaoUtil.getInstance().fileDao.uoload(signatureBean, path, new BaseDao.DaoResult() {
                        @Override
                        public void onSuccess(String content) {
                            if (TextUtils.isEmpty(content)) {
                                dialogUtil.dismissProgressDialog();
                                ToastUtil.toast(getContext(), "封面上传失败");
                            } else {
                                final FileBean fileBean = JSON.parseObject(content, FileBean.class);
                                DaoUtil.getInstance().usersDao.updateCover(MainApplication.getInstance().getUsId(), fileBean, new BaseDao.DaoResult() {
                                    @Override
                                    public void onSuccess(String content) {
                                        // Writes the new cover into the snapshot, into the stored
                                        // database row with the current user id when that row
                                        // exists, and into the application's user bean, so all
                                        // three copies agree.
                                        userBean.setCover(fileBean);
                                        UserBean dbUserBean = DBUtil.getInstance().getDataFromDb(UserBean.class, Selector.from(UserBean.class).where("id", "=", MainApplication.getInstance().getUsId()));
                                        if (dbUserBean != null) {
                                            dbUserBean.setCover(fileBean);
                                            DaoUtil.getInstance().userBeanToDB(dbUserBean);
                                        }
                                        MainApplication.getInstance().getUserBean().setCover(fileBean);
                                        if (MainApplication.getInstance().getUserBean().getCover() != null) {
                                            Picasso.with(getActivity()).load("http://media.example" + MainApplication.getInstance().getUserBean().getCover().getPath()).into(lv_attention.getHeaderView());
                                        } else {
                                            lv_attention.getHeaderView().setImageResource(R.drawable.bg_default_scrollview_header);
                                        }
                                        dialogUtil.dismissProgressDialog();
                                        ToastUtil.toast(getContext(), "封面修改成功");
                                        // Posts a UserEvent so that other subscribers can pick up
                                        // the changed user.
                                        EventBus.getDefault().post(new UserEvent());
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String msg) {
                                        dialogUtil.dismissProgressDialog();
                                        ToastUtil.toast(getContext(), "封面上传失败");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            dialogUtil.dismissProgressDialog();
                            ToastUtil.toast(getContext(), "封面上传失败");
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(getContext(), "头像上传失败");
            }
        });

    }

    @Override
    public void onCropCancel() {

    }

    /**
     * Crop failure shows only a generic toast; the message is not displayed.
     */
    @Override
    public void onCropFailed(String message) {
        ToastUtil.toast(getContext(), "裁切失败");
    }

    /**
     * Returns a new 9:10 crop setup each time, with output at 9 × 128 by 10 × 128, which is 1152
     * by 1280 pixels.
     */
    @Override
    public CropParams getCropParams() {
        mCropParams = new CropParams();
        mCropParams.aspectX = 9;
        mCropParams.aspectY = 10;
        mCropParams.outputX = 9 * 128;
        mCropParams.outputY = 10 * 128;
        return mCropParams;
    }

    /**
     * Overrides the context getter to return the host Activity, which the crop helpers and
     * startActivityForResult above need; it is null while the fragment is detached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }
}
