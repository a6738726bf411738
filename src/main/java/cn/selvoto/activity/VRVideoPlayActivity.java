/*
 * Plays one VR video stream for a moment and shows the moment's author, likes, comments and share
 * actions beneath it. onCreate reads the extras and builds the wake lock and handler, then the
 * views, then the player. After that, initData starts three independent server requests whose
 * callbacks fill the shared momentsBean and commentList that the list adapter reads. The player is
 * set up only once moment info arrives: cloneMomentBean calls initPlayer, which posts to the
 * main-thread handler and attaches the Surface stored earlier by createEnv. Player callbacks drive
 * the buffering spinner, seek bar and time label. Click handlers for likes, follows, collection,
 * comments and sharing mostly change local state inside their server success callbacks.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selvoto.R;
import cn.selvoto.adapter.NewsVideoInfoAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.CommentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.utils.UIUtils;
import cn.selvoto.utils.Utils;
import cn.selvoto.widget.MessageDialog;
import cn.selvoto.widget.OperatePickerDialog;
import cn.selvoto.widget.ShareDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.utovr.player.UVEventListener;
import com.utovr.player.UVInfoListener;
import com.utovr.player.UVMediaPlayer;
import com.utovr.player.UVMediaType;
import com.utovr.player.UVPlayerCallBack;
import com.utovr.player.UVReaderType;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity itself serves as the player callback, click listener, seek bar listener, adapter
 * row callback and share result listener, so `this` is handed to each of those registrations.
 */
public class VRVideoPlayActivity extends BaseActivity implements UVPlayerCallBack, View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, NewsVideoInfoAdapter.CallBack, PlatformActionListener {

  /**
   * Set to the activity in onCreate; the anonymous server callbacks use it for toasts, intents and
   * keyboard calls.
   */
  private Context mContext;
  public DialogUtil dialogUtil;

  /**
   * Set while a comment page request is in flight so a second load-more trigger is ignored; both
   * callbacks clear it, so a failed load can be retried.
   */
  private boolean isLoading;
  /**
   * pageNum starts at 1 and moves on by one after each non-null page. cursor holds the value the
   * server returned with the last page, and refreshCommentData resets both.
   */
  private int pageNum = 1;
  /**
   * praiseCount comes from the intent. When it is non-zero it overrides the server's like count,
   * both here at start and again in cloneMomentBean.
   */
  private int momentId, praiseCount = 0;
  private String cursor = "";
  /**
   * Text of the last comment that posted successfully; addComment compares against it to refuse an
   * identical repeat.
   */
  private String tempComment = "";

  /**
   * Created once and never reassigned; the adapter keeps this reference from initView, so
   * cloneMomentBean copies server fields into it instead of swapping in a new bean.
   */
  private MomentsBean  momentsBean = new MomentsBean();
  /**
   * The comment being replied to, set by onCommentClick and onCommentLongClick and set to null
   * when the comment label is tapped; addComment reads its user id and nick as the reply target.
   */
  private CommentBean mCommentBean = new CommentBean();
  /**
   * The same list instance is held by the adapter, so it is cleared and appended in place rather
   * than replaced.
   */
  private List<CommentBean> commentList = new ArrayList<CommentBean>();

  /**
   * isSelf becomes true when the moment's author is the logged-in user; it and isHot are passed to
   * the operations dialog in showMore.
   */
  private boolean isHot, isSelf;
  /**
   * -1 until the server answers, and also for the author. Follow moves 2 to 3 and any other value
   * to 1; cancel moves 3 to 2 and any other value to 0.
   */
  private int mAttentionState = -1;
  /**
   * send is true while a comment post is in flight. hasSelf turns true once the logged-in user
   * appears among the like users and is only ever set to true.
   */
  private boolean send, hasSelf;
  /**
   * Blocks a second like toggle until the first server call returns, so the local count cannot be
   * changed twice for one request.
   */
  private boolean isGoodOperatting;

  private Button btn_sent;
  private RoundedImageView riv_avatar;
  private TextView tv_usernick;
  private Button btn_to_attention;
  private ImageView iv_certified;
  private LinearLayout ll_bottom_panel;
  private ListView lv_news_video_info;
  private EditText et_comment_input;
  private View v_comment;
  private TextView tv_like, tv_comment, tv_share;

  private ListView lv_news_video_info1;
  /**
   * Built in initView over momentsBean and commentList; every data callback calls
   * notifyDataSetChanged on it.
   */
  private NewsVideoInfoAdapter newsVideoInfoAdapter;
  /**
   * Its load-more handler calls loadCommentData, and loadCommentData reports each page's outcome
   * back through loadMoreFinish.
   */
  private LoadMoreListViewContainer loadMoreListViewContainer;

  // video播放参数
  private UVMediaPlayer mMediaplayer = null;
  /**
   * The player renders into this layout; changeScreenSize resizes it between the window size and a
   * 200dp strip.
   */
  private RelativeLayout rlPlayView;
  /**
   * Created in initPowerManager on the main thread; initPlayer and toast post work to it.
   */
  private Handler handler = null;
  protected SeekBar time_Seekbar;
  protected TextView time_TextView;
  /**
   * Stays null until setInfo first sees a duration, and handleProgress drops position updates
   * until then.
   */
  private String videoTimeString = null;
  /**
   * Spinner image shown while buffering; setBufferVisibility starts and stops its animation.
   */
  private ImageView imgBuffer;
  private LinearLayout ll_top;
  private PowerManager.WakeLock mWakeLock = null;
  /**
   * True while the spinner may be on screen; playback state 4 and onLoadCompleted hide it once and
   * clear the flag.
   */
  private boolean bufferResume = true;
  /**
   * Turned on only after setSource succeeds, so state 3 shows no spinner before a source is set.
   */
  private boolean needBufferAnim = false;

  /**
   * gyroBtn and screenBtn stay hidden in portrait; changeScreenSize shows them when switching to
   * landscape.
   */
  protected ToggleButton gyroBtn;
  protected ToggleButton screenBtn;
  /**
   * When checked, playOrPauseEvent pauses the player; onGyroCtrl also sets it to keep the button
   * in step with the player.
   */
  private ToggleButton playpauseBtn;
  private ToggleButton fullscreenBtn;
  // ds屏,陀螺仪,播放暂停,全屏

  @Override
  public void setTag() {
    TAG = this.getClass().getSimpleName();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The calls below run in order because each depends on the one before: the handler comes
    // first, the adapter must exist before data callbacks notify it, and the player must exist
    // before initPlayer runs.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vr_player);
    dialogUtil = new DialogUtil(this);
    mContext = this;
    Bundle bundle = getIntent().getExtras();
    // With no extras, momentId stays 0 and Path keeps its default value, so initData loads
    // nothing.
    if (bundle != null) {
      momentId = bundle.getInt("momentId");
      isHot = bundle.getBoolean("isHot", false);
      praiseCount = bundle.getInt("praiseCount");
      // A non-zero count from the caller seeds the bean so the like label is right before the
      // server replies.
      if (praiseCount != 0) {
        momentsBean.setPraiseCount(praiseCount);
      }
      String vr_url = bundle.getString("VR_URL");
      // An empty video path closes the screen before any view or player is created; the return
      // keeps onCreate from going on.
      if (TextUtils.isEmpty(vr_url)) {
        ToastUtil.showToast("资源为找到");
        finish();
        return;
      }
      // The video path from the extras is appended to the media host prefix to form the stream
      // address.
      Path = "http://media.vrapp.example" + vr_url;
    }
    // initPowerManager must run first: it creates the handler that initPlayer and toast post to.
    initPowerManager();
    initView();
    initMediaPlayer();
    initData();
  }

  private void initData() {
    // A momentId of 0 means no extra was given, so nothing is requested and the player is never
    // started, since only the moment load calls initPlayer.
    if (momentId != 0) {
      loadMomentData();
      loadGoodUsersData();
      refreshCommentData();
    }
  }

  /**
   * Resets paging and clears loaded comments so the next request starts from the first page;
   * addComment uses this after a post so the new comment and the new total appear.
   */
  private void refreshCommentData() {
    commentList.clear();
    pageNum = 1;
    cursor = "";
    loadCommentData();
  }

  /**
   * Does nothing while another page request is running. On success it appends the parsed comments,
   * advances the page and cursor, and tells the container whether more pages exist.
   */
  private void loadCommentData() {
    if (!isLoading) {
      isLoading = true;
      DaoUtil.getInstance().momentsDao.getMomentsCommentsForPage(momentId, cursor, pageNum, new BaseDao.DaoResult() {
        @Override public void onSuccess(String content) {
          isLoading = false;
          PageBean pageBean = JSON.parseObject(content, PageBean.class);
          // A response that parses to null is treated as an empty, final page, and the container
          // is told the list is empty.
          if (pageBean == null) {
            ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
            loadMoreListViewContainer.loadMoreFinish(true, true);
          } else {
            // For example, after the first page pageNum goes from 1 to 2 and cursor takes the
            // server's value, so the next scroll fetches the following page.
            pageNum++;
            cursor = pageBean.getCursor();
            if (momentsBean != null) {
              // refreshCommentCountViewData below shows this total.
              momentsBean.setCommentCount(pageBean.getTotalCount());
            }
            List<CommentBean> commentBeans = JSON.parseArray(pageBean.getEntities(), CommentBean.class);
            // Entities arrive as a JSON string and are parsed into beans before being appended to
            // the shared list.
            commentList.addAll(commentBeans);
            refreshCommentCountViewData();
            newsVideoInfoAdapter.notifyDataSetChanged();
            // The first argument is true only when no comments are loaded, which shows the
            // empty-footer text set in initView; the second argument comes from the page's hasNext
            // flag.
            loadMoreListViewContainer.loadMoreFinish(commentList.isEmpty(), pageBean.isHasNext());
          }
        }

        // Failure reports the list as empty with more to load, so the user can scroll to try
        // again.
        @Override public void onFailure(int statusCode, String msg) {
          isLoading = false;
          ToastUtil.toast(mContext, msg);
          loadMoreListViewContainer.loadMoreFinish(true, true);
        }
      });
    }
  }

  /**
   * Fetches the moment, copies it into momentsBean, fills the header, refreshes the count labels
   * and redraws the list; the copy step also starts the player.
   */
  public void loadMomentData() {
    DaoUtil.getInstance().momentsDao.getMomentInfo(momentId, new BaseDao.DaoResult() {
      @Override public void onSuccess(String content) {
        LogUtil.e("momentId:" + momentId);
        // Empty content only shows a toast; the player is not started in that case.
        if (TextUtils.isEmpty(content)) {
          ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
        } else {
          MomentsBean jsonBean = JSON.parseObject(content, MomentsBean.class);
          cloneMomentBean(jsonBean, momentsBean);
          initUserAndImagesViewData();
          refreshCommentCountViewData();
          newsVideoInfoAdapter.notifyDataSetChanged();
          // Hides the follow button when the logged-in user is the moment's author.
          if (MainApplication.getInstance().isLogined()) {
            if (momentsBean.getUser() != null) {
              if (MainApplication.getInstance().getUsId() == momentsBean.getUser().getId()) {
                btn_to_attention.setVisibility(View.GONE);
              }
            }
          }
        }
      }

      @Override public void onFailure(int statusCode, String msg) {
        ToastUtil.toast(mContext, msg);
      }
    });
  }

  /**
   * Each label shows a word when its count is 0 and the number otherwise. The comment count shown
   * is the server total, raised to the number of loaded comments if that is higher.
   */
  public void refreshCommentCountViewData() {
    // momentsBean is assigned once at declaration, so this check only guards against a null the
    // shown code never produces.
    if (momentsBean != null) {
      if (momentsBean.isPraised()) {
        tv_like.setTextColor(getResources().getColor(R.color.common_blue));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_sel);
        // The bounds are set from the drawable's own minimum size because setCompoundDrawables
        // draws using whatever bounds the drawable already has.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_like.setCompoundDrawables(drawable, null, null, null);
      } else {
        tv_like.setTextColor(getResources().getColor(android.R.color.white));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_big_good_nor);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_like.setCompoundDrawables(drawable, null, null, null);
      }
      tv_like.setText(momentsBean.getPraiseCount() == 0 ? "点赞" : "" + momentsBean.getPraiseCount());
      // For example, a stored total of 5 with 7 comments loaded stores and shows 7; a stored total
      // of 9 with 7 loaded keeps 9.
      momentsBean.setCommentCount(Math.max(momentsBean.getCommentCount(), commentList.size()));
      tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : "" + momentsBean.getCommentCount());
      tv_share.setText(momentsBean.getShareCount() == 0 ? "分享" : "" + momentsBean.getShareCount());
    }
  }

  /**
   * Fills the author header from momentsBean, then, for a logged-in viewer, works out the follow
   * state or marks the moment as the viewer's own.
   */
  private void initUserAndImagesViewData() {
    if (momentsBean != null) {
      UserBean userBean = momentsBean.getUser();
      if (userBean != null) {
        //user base data
        if (userBean.getAvatar() != null) {
          Log.e("userIcon-url-->>","http://media.vrapp.example"+userBean.getAvatar().getPath() + "!thumb.avatar");
          // The avatar is loaded as a thumbnail variant by appending a suffix to the media path.
          Picasso.with(this).load("http://media.vrapp.example"+userBean.getAvatar().getPath() + "!thumb.avatar").into(riv_avatar);
        }
        // A user value of exactly 1 shows the certified badge; any other value hides it.
        if (userBean.getV() == 1) {
          iv_certified.setVisibility(View.VISIBLE);
        } else {
          iv_certified.setVisibility(View.GONE);
        }
        tv_usernick.setText(userBean.getNick());
      }
      //not self
      if (MainApplication.getInstance().isLogined() && userBean != null) {
        if (userBean.getId() != MainApplication.getInstance().getUsId()) {
          // Asks the server for the follow state toward the author. Empty content leaves
          // mAttentionState unchanged, and a failure is ignored.
          DaoUtil.getInstance().usersDao.getDialogAttentionState(userBean.getId(), new BaseDao.DaoResult() {
            @Override public void onSuccess(String content) {
              LogUtil.e("-------------->onSuccess data--" + content);
              if (!TextUtils.isEmpty(content)) {
                // Integer.parseInt throws if the content is not a plain integer.
                mAttentionState = Integer.parseInt(content);
              }
            }

            @Override public void onFailure(int statusCode, String msg) {
            }
          });
        } else {
          // For the viewer's own moment the follow state is -1, so the follow switch in showMore
          // matches no case.
          mAttentionState = -1;
          isSelf = true;
        }
      }
      newsVideoInfoAdapter.notifyDataSetChanged();
    } else {
      ToastUtil.showToast("资源未找到");
      finish();
    }
  }

  /**
   * Opens the author's profile with the user id as the extra; it does nothing until loadMomentData
   * has filled in the user.
   */
  public void lookInfo(View v) {
    if (momentsBean != null && momentsBean.getUser() != null) {
      startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", momentsBean.getUser().getId()));
    }
  }

  /**
   * Opens the operations dialog with the current collected, self, hot, admin and follow flags, and
   * routes each item to the matching server action.
   */
  public void showMore(View v) {
    dialogUtil.showOperatePickerDialog(momentsBean.isCollected(), isSelf, isHot, MainApplication.getInstance().isAdmin, mAttentionState,
        false, new OperatePickerDialog.OperatePickerCallBack() {
          @Override public void onItem3Click() {
            deleteMoment();
          }

          @Override public void onAddAttentionClick(Button btn) {
            // States 0 and 2 lead to a follow and states 1 and 3 to a cancel; -1 or any other
            // value does nothing.
            switch (mAttentionState) {
              case 0:
                toAttentionUser();
                break;
              case 1:
                cancelAttention();
                break;
              case 2:
                toAttentionUser();
                break;
              case 3:
                cancelAttention();
                break;
            }
          }

          @Override public void onDownLoad() {

          }

          // Opens the report screen with this moment's id as an extra.
          @Override public void onItem2Click() {
            startActivity(new Intent(mContext, ReportActivity.class).putExtra("momentId", momentId));
          }

          @Override public void onItem4Click() {
            hotMoment();
          }

          @Override public void onItem5Click() {
            recomHotMoment();
          }

          @Override public void onItem1Click() {
            toCollection();
          }
        });
  }

  /**
   * Only shows a toast with the outcome; no local field or view changes.
   */
  private void hotMoment() {
    DaoUtil.getInstance().usersDao.hotMoment(momentId,new BaseDao.DaoResult(){
      @Override
      public void onSuccess(String content) {
        Toast.makeText(VRVideoPlayActivity.this,"已上热门",Toast.LENGTH_LONG).show();
      }

      @Override
      public void onFailure(int statusCode, String msg) {
        Toast.makeText(VRVideoPlayActivity.this,"上热门失败",Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Like hotMoment, this reports the result by toast alone and changes no local state.
   */
  private void recomHotMoment() {
    DaoUtil.getInstance().usersDao.recomHotMoment(momentId,new BaseDao.DaoResult(){
      @Override
      public void onSuccess(String content) {
        Toast.makeText(VRVideoPlayActivity.this,"已下热门",Toast.LENGTH_LONG).show();
      }
      @Override
      public void onFailure(int statusCode, String msg) {
        Toast.makeText(VRVideoPlayActivity.this,"下热门失败",Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Without login it opens the login screen; otherwise it follows the moment's author unless the
   * author is the viewer.
   */
  public void toAttentionUser() {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
        if (momentsBean != null) {
          DaoUtil.getInstance().usersDao.toAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
            @Override public void onSuccess(String content) {
              // Following keeps the pairing of states: 2 becomes 3, and any other value becomes 1.
              if (mAttentionState == 2) {
                mAttentionState = 3;
              } else {
                mAttentionState = 1;
              }
              ToastUtil.toast(mContext, "关注成功");
            }

            @Override public void onFailure(int statusCode, String msg) {
              ToastUtil.toast(mContext, "关注失败");
            }
          });
        }
      }
    }
  }

  /**
   * Cancels following the author, mirroring toAttentionUser, with the same login and not-self
   * conditions.
   */
  private void cancelAttention() {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
        if (momentsBean != null) {
          DaoUtil.getInstance().usersDao.cancelAttention(momentsBean.getUser().getId(), new BaseDao.DaoResult() {
            @Override public void onSuccess(String content) {
              // 3 becomes 2, and any other value becomes 0, the reverse of the follow transitions.
              if (mAttentionState == 3) {
                mAttentionState = 2;
              } else {
                mAttentionState = 0;
              }
              ToastUtil.toast(mContext, "取消关注成功");
            }

            @Override public void onFailure(int statusCode, String msg) {
              ToastUtil.toast(mContext, "取消关注失败");
            }
          });
        }
      }
    }
  }

  /**
   * Toggles the viewer's like on the moment, at most one request at a time; the like flag, the
   * count and the labels change only after the server confirms.
   */
  private void addGood() {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      if (momentsBean != null) {
        if (!isGoodOperatting) {
          isGoodOperatting = true;
          if (momentsBean.isPraised()) {
            DaoUtil.getInstance().momentsDao.removeGood(momentId, new BaseDao.DaoResult() {
              @Override public void onSuccess(String content) {
                isGoodOperatting = false;
                momentsBean.setPraised(false);
                // The local count is lowered by one rather than reloaded, so it can drift from the
                // server if other users like the moment at the same time.
                momentsBean.setPraiseCount(momentsBean.getPraiseCount() - 1);
                refreshCommentCountViewData();
                // The like list is refetched only if the viewer had been seen in it, so their
                // avatar drops out.
                if (hasSelf) {
                  loadGoodUsersData();
                }
              }

              @Override public void onFailure(int statusCode, String msg) {
                isGoodOperatting = false;
              }
            });
          } else {
            DaoUtil.getInstance().momentsDao.addGood(momentId, new BaseDao.DaoResult() {
              @Override public void onSuccess(String content) {
                isGoodOperatting = false;
                momentsBean.setPraised(true);
                momentsBean.setPraiseCount(momentsBean.getPraiseCount() + 1);
                refreshCommentCountViewData();
                // After adding a like, the like list is always refetched so the viewer's own entry
                // shows up.
                loadGoodUsersData();
              }

              @Override public void onFailure(int statusCode, String msg) {
                isGoodOperatting = false;
              }
            });
          }
        }
      }
    }
  }

  /**
   * Posts the text in the input box as a comment, or as a reply when mCommentBean is set, after
   * checking login, non-empty text, a repeat of the last post, and an unfinished previous post.
   */
  public void addComment() {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      String content = et_comment_input.getText().toString();
      if (TextUtils.isEmpty(content)) {
        ToastUtil.toast(mContext, "评论内容不能为空");
      } else {
        // The same text cannot be sent twice in a row. tempComment is updated only once a post
        // succeeds, so text that failed or was rejected as too frequent can be sent again.
        if (content.equals(tempComment)) {
          ToastUtil.showToast("评论不能重复");
        } else {
          // The text is copied into a final local because the success callback's own parameter is
          // also named content.
          final String sentComment = content;
          // send is set just before the request and cleared in both callbacks, so only one post
          // can be pending at a time.
          if (send) {
            ToastUtil.showToast("评论太频繁,请稍后再试");
          } else {
            // When not replying, mCommentBean is null and the reply user id and nick go out as
            // empty strings.
            String userId = "";
            String userNick = "";
            if (mCommentBean != null) {
              userId = mCommentBean.getUser().getId() + "";
              userNick = mCommentBean.getUser().getNick();
            }
            Log.e("comment Info: ", "momentId: " + momentId + " userId: " + userId + " content: " + content);
            if (momentsBean != null) {
              send = true;
              DaoUtil.getInstance().momentsDao.addComment(momentId, userId, userNick, content, new BaseDao.DaoResult() {
                @Override public void onSuccess(String content) {
                  send = false;
                  tempComment = sentComment;
                  // Reloading from the first page replaces the list, so the new comment appears
                  // and the total is recalculated.
                  refreshCommentData();
                  et_comment_input.setText("");
                  et_comment_input.clearFocus();
                  // After a post the input panel is hidden and the keyboard closed, so the next
                  // tap on the comment label opens it fresh.
                  v_comment.setVisibility(View.GONE);
                  KeyBoardUtil.closeKeybord(et_comment_input, mContext);
                }

                @Override public void onFailure(int statusCode, String msg) {
                  send = false;
                  ToastUtil.toast(mContext, msg);
                }
              });
            }
          }
        }
      }
    }
  }

  /**
   * Collects or uncollects the moment depending on its current flag, using the id copied from the
   * server response; the flag flips only on success.
   */
  private void toCollection() {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      if (momentsBean.isCollected()) {
        DaoUtil.getInstance().momentsDao.removeCollectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
          @Override public void onSuccess(String content) {
            momentsBean.setCollected(false);
            ToastUtil.toast(mContext, "取消成功");
          }

          @Override public void onFailure(int statusCode, String msg) {
            ToastUtil.toast(mContext, msg);
          }
        });
      } else {
        DaoUtil.getInstance().momentsDao.collectMoment(momentsBean.getId(), new BaseDao.DaoResult() {
          @Override public void onSuccess(String content) {
            momentsBean.setCollected(true);
            ToastUtil.toast(mContext, "收藏成功");
          }

          @Override public void onFailure(int statusCode, String msg) {
            ToastUtil.toast(mContext, msg);
          }
        });
      }
    }
  }

  /**
   * Asks for confirmation, then deletes the moment. On success it returns RESULT_OK with the
   * moment id so the caller can drop it, and closes the screen.
   */
  public void deleteMoment() {
    dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
      @Override public void onOkClick() {
        DaoUtil.getInstance().momentsDao.deleteMoment(momentId, new BaseDao.DaoResult() {
          @Override public void onSuccess(String content) {
            setResult(RESULT_OK, new Intent().putExtra("momentId", momentId));
            finish();
            ToastUtil.toast(mContext, "动态删除成功");
          }

          @Override public void onFailure(int statusCode, String msg) {
            ToastUtil.toast(mContext, msg);
          }
        });
      }

      @Override public void onCancelClick() {

      }
    });
  }

  /**
   * Fetches only the first page of like users, with an empty cursor, and replaces the bean's
   * like-user list with the result.
   */
  public void loadGoodUsersData() {
    DaoUtil.getInstance().momentsDao.getMomentGoodUsers(momentId, "", 1, new BaseDao.DaoResult() {
      @Override public void onSuccess(String content) {
        PageBean pageBean = JSON.parseObject(content, PageBean.class);
        if (pageBean != null) {
          JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
          List<UserBean> userBeans = new ArrayList<UserBean>();
          for (int i = 0; i < jsonArray.size(); i++) {
            // Each entity holds its user as a nested "user" field, which is parsed separately into
            // a UserBean.
            UserBean userBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("user"), UserBean.class);
            userBeans.add(userBean);
            //is have self
            if (MainApplication.getInstance().isLogined()) {
              // Marks hasSelf when the logged-in user is among the likes; addGood later uses this
              // to decide whether to refetch after an unlike.
              if (userBean.getId() == MainApplication.getInstance().getUsId()) {
                hasSelf = true;
              }
            }
          }
          momentsBean.setGoodUsers(userBeans);
          newsVideoInfoAdapter.notifyDataSetChanged();
        }
      }

      @Override public void onFailure(int statusCode, String msg) {
      }
    });
  }

  /**
   * Copies each field from the parsed response into the shared bean so the adapter's reference
   * stays valid, then starts the player. It runs on every successful moment load.
   */
  public void cloneMomentBean(MomentsBean dataBean, MomentsBean newBean) {
    newBean.setAddress(dataBean.getAddress());
    newBean.setCollected(dataBean.isCollected());
    newBean.setCollectionCount(dataBean.getCollectionCount());
    newBean.setCommentCount(dataBean.getCommentCount());
    newBean.setCover(dataBean.getCover());
    newBean.setCreateTime(dataBean.getCreateTime());
    // The description is copied from getDescriptionStr into setDescription.
    newBean.setDescription(dataBean.getDescriptionStr());
    newBean.setId(dataBean.getId());
    newBean.setLastUpdate(dataBean.getLastUpdate());
    newBean.setLatitude(dataBean.getLatitude());
    newBean.setLongitude(dataBean.getLongitude());
    newBean.setMomentCatalogs(dataBean.getMomentCatalogs());
    // A non-zero like count from the intent wins over the server's value, matching what the caller
    // displayed.
    if (praiseCount != 0) {
      newBean.setPraiseCount(praiseCount);
    } else {
      newBean.setPraiseCount(dataBean.getPraiseCount());
    }
    newBean.setPraised(dataBean.isPraised());
    newBean.setSection(dataBean.getSection());
    newBean.setShareCount(dataBean.getShareCount());
    newBean.setTags(dataBean.getTags());
    newBean.setTitle(dataBean.getTitle());
    newBean.setType(dataBean.getType());
    newBean.setUser(dataBean.getUser());
    newBean.setViewingCount(dataBean.getViewingCount());
    // Player setup waits until moment data has arrived, so video does not start for a moment that
    // fails to load.
    initPlayer();
  }

  /**
   * Resumes the player and takes the wake lock again if onPause released it; the isHeld check
   * avoids acquiring it twice.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (mMediaplayer != null) {
      mMediaplayer.onResume(mContext);
    }
    if (mWakeLock != null && !mWakeLock.isHeld()) {
      mWakeLock.acquire();
    }
  }

  /**
   * Pauses playback and releases the screen wake lock while the activity is not in the foreground.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (mMediaplayer != null) {
      mMediaplayer.onPause();
    }
    if (mWakeLock != null && mWakeLock.isHeld()) {
      mWakeLock.release();
    }
  }

  /**
   * Releases the wake lock if held and frees the player; this is the last use of both.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mWakeLock != null && mWakeLock.isHeld()) {
      mWakeLock.release();
    }
    if (mMediaplayer != null) {
      mMediaplayer.release();
    }
  }

  @Override
  public void onBackPressed() {
    // Only a requested orientation of portrait closes the screen; any other value goes through
    // changeScreenSize instead.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      finish();
    } else {
      changeScreenSize();
    }
  }

  @Override
  public void createEnv(Surface surface) {
    // The surface is always stored, and handed over at once only if the player reports it is inited.
    mSurface = surface;
    if (mMediaplayer != null && mMediaplayer.isInited()) {
      mMediaplayer.setSurface(surface);
    }
  }

  /**
   * Kept so initPlayer can attach the surface when it runs later on the handler.
   */
  public Surface mSurface;
  // 视频源地址
  private String Path = "http://media.vrapp.example/VIDEO/2016/9/12/9745f0111941_hls_time10.m3u8";

  /**
   * Runs on the main-thread handler. It initialises the player, attaches the saved surface and
   * both listeners, then sets the stream source; setSource comes last so the listeners are in
   * place before loading starts.
   */
  private void initPlayer() {

    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          // 设置播放器
          mMediaplayer.initPlayer();
          // 设置surface,用来显示视频画面
          mMediaplayer.setSurface(mSurface);
          // 设置事件回调监听
          mMediaplayer.setListener(mListener);
          // 设置Info回调监听
          mMediaplayer.setInfoListener(mInfoListener);
          // Only a setSource IllegalStateException is caught here, and needBufferAnim stays false
          // in that case, so the spinner is never shown.
          try {
            // 设置视频源路径
            mMediaplayer.setSource(UVMediaType.UVMEDIA_TYPE_M3U8, Path);
            needBufferAnim = true;
          } catch (IllegalStateException ex) {
            Log.e("utovr", "media setSource failed");
            ex.printStackTrace();
          }
        } catch (Exception e) {
          Log.e("utovr", e.getMessage(), e);
        }
      }
    });
  }

  // 事件监听
  private UVEventListener mListener = new UVEventListener() {

    @Override
    public void onRenderTypeChanged(UVReaderType uvReaderType) {

    }

    // Codes 1 and 2 set the play/pause toggle to unchecked and checked; other codes are ignored.
    @Override
    public void onGyroCtrl(int i, String s) {
      switch (i) {
        case 1:
          playpauseBtn.setChecked(false);
          break;
        case 2:
          playpauseBtn.setChecked(true);
          break;
        default:
          break;
      }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    // Three playback state codes are handled: 3 can show the spinner, 5 restarts the video, and 4
    // updates duration info and hides the spinner once.
    @Override
    public void onStateChanged(int playbackState) {
      Log.i("utovr", "+++++++ playbackState:" + playbackState);
      switch (playbackState) {
        case 3:
          // The spinner shows only after a source was set and while the player reports it is
          // playing.
          if (needBufferAnim && mMediaplayer != null && mMediaplayer.isPlaying()) {
            // 显示转圈的图片
            bufferResume = true;
            setBufferVisibility(true);
          }
          break;
        case 5:
          // 自动循环播放
          mMediaplayer.replay();
          break;
        case 4:
          // setInfo runs on every state 4 report but rewrites the bar and label only when the
          // duration has changed.
          setInfo();
          if (bufferResume) {
            bufferResume = false;
            // 隐藏转圈的图片
            setBufferVisibility(false);
          }
          break;
        default:
          break;
      }
    }

    // Error types 2 to 4 share one message, 1, 5 and 6 each have their own, and any other type
    // shows a generic one.
    @Override
    public void onError(Exception e, int ErrType) {
      // 捕获播放异常
      switch (ErrType) {
        case 2:
        case 3:
        case 4:
          toast("检查代码setSource参数UVMediaType是否正确或不支持该视频格式");
          break;
        case 1:
          toast("网络超时");
          break;
        case 5:
          toast("WriteError");
          break;
        case 6:
          toast("获得数据失败");
          break;
        default:
          toast("onError");
          break;
      }
    }

  };

  // 事件监听
  private UVInfoListener mInfoListener = new UVInfoListener() {

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    @Override
    public void onLoadStarted() {
    }

    // Hides the spinner if it is still showing and marks the buffered position on the seek bar as
    // secondary progress, cast to int.
    @Override
    public void onLoadCompleted() {
      if (bufferResume) {
        bufferResume = false;
        // 隐藏转圈的图片
        setBufferVisibility(false);
      }
      time_Seekbar.setSecondaryProgress((int) mMediaplayer.getBufferedPosition());
    }
  };

  /**
   * Positions are passed through handleProgress as message arg1, so the views are updated in that
   * handler's handleMessage; the long is cast to int.
   */
  @Override
  public void updateProgress(long CurPostion) {
    Message msg = handleProgress.obtainMessage(0, (int) CurPostion, 0);
    handleProgress.sendMessage(msg);
  }

  /**
   * This Handler is built during field initialisation, so it is tied to the thread that constructs
   * the activity.
   */
  public Handler handleProgress = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      int position = msg.arg1;
      // Negative positions, and any update before setInfo has set the total time, are dropped.
      if (position < 0) {
        return;
      }
      if (videoTimeString == null) {
        return;
      }
      time_Seekbar.setProgress(position);
      String cur = Utils.getShowTime(position);
      // The label shows the current time and the total, both formatted by Utils.getShowTime.
      time_TextView.setText(cur + "/" + videoTimeString);
    }
  };

  /**
   * Looks up all views, wires their click and seek listeners, and builds the comment list with
   * load-more and the shared adapter.
   */
  private void initView() {
    ll_top = (LinearLayout) findViewById(R.id.ll_top);
    ll_bottom_panel = (LinearLayout) findViewById(R.id.ll_bottom_panel);
    gyroBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_gyro);
    screenBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_screen);
    playpauseBtn = (ToggleButton) findViewById(R.id.video_toolbar_btn_playpause);
    fullscreenBtn = (ToggleButton) findViewById(R.id.fullscreen);
    time_Seekbar = (SeekBar) findViewById(R.id.video_toolbar_time_seekbar);
    gyroBtn.setOnClickListener(this);
    fullscreenBtn.setOnClickListener(this);
    screenBtn.setOnClickListener(this);
    playpauseBtn.setOnClickListener(this);
    time_Seekbar.setOnSeekBarChangeListener(this);
    imgBuffer = (ImageView) findViewById(R.id.video_imgBuffer);
    time_TextView = (TextView) findViewById(R.id.video_toolbar_time_tv);
    lv_news_video_info = (ListView) findViewById(R.id.lv_news_video_info);

    riv_avatar = (RoundedImageView) findViewById(R.id.riv_avatar);
    iv_certified = (ImageView) findViewById(R.id.iv_certified);
    btn_to_attention = (Button) findViewById(R.id.btn_to_attention);
    tv_usernick = (TextView) findViewById(R.id.tv_usernick);
    iv_certified = (ImageView) findViewById(R.id.iv_certified);
    tv_like = (TextView) findViewById(R.id.tv_like);
    tv_comment = (TextView) findViewById(R.id.tv_comment);
    tv_share = (TextView) findViewById(R.id.tv_share);
    v_comment = findViewById(R.id.v_comment);
    et_comment_input = (EditText) findViewById(R.id.et_comment_input);
    btn_sent = (Button) findViewById(R.id.btn_sent);

    loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
    loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so
    // Scrolling to the end calls loadCommentData, which already ignores calls while a request is
    // running.
    loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        loadCommentData();
      }
    });
    // Sets the text the footer shows when a load reports an empty list.
    cn.selvoto.view.LoadMoreFooterView.of(loadMoreListViewContainer).setLoad_empty("没人评论，快抢沙发");
    // The adapter holds the same bean and list objects that the data callbacks change in place.
    newsVideoInfoAdapter = new NewsVideoInfoAdapter(momentsBean, commentList, this);
    lv_news_video_info.setAdapter(newsVideoInfoAdapter);
    newsVideoInfoAdapter.setCallBack(this);

    btn_to_attention.setOnClickListener(this);
    tv_like.setOnClickListener(this);
    tv_comment.setOnClickListener(this);
    tv_share.setOnClickListener(this);
    btn_sent.setOnClickListener(this);
  }

  /**
   * Creates the player bound to the play layout and hands it the toolbar layout; the player is not
   * initialised here, only in initPlayer.
   */
  private void initMediaPlayer() {
    rlPlayView = (RelativeLayout) findViewById(R.id.video_rlPlayView);
    mMediaplayer = new UVMediaPlayer(mContext, rlPlayView);
    RelativeLayout rlToolbar = (RelativeLayout) findViewById(R.id.video_rlToolbar);
    mMediaplayer.setToolbar(rlToolbar, null, null);
  }

  /**
   * The full wake lock keeps the screen on during playback, is released in onPause and taken again in onResume. The
   * handler is made here, on the main thread.
   */
  private void initPowerManager() {
    // The handler is created here, before initView and initMediaPlayer, so initPlayer and toast
    // always have it.
    handler = new Handler();
    // 禁止休眠
    mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "mytag");
    mWakeLock.acquire();
  }

  /**
   * Reads the player's duration and, when it differs from the seek bar max, resets progress, sets
   * the new max, and shows a zero start time with the formatted total.
   */
  public void setInfo() {
    int duration = 0;
    if (mMediaplayer != null) {
      duration = (int) mMediaplayer.getDuration();
    }
    // With no player the duration is 0, and the bar is still reset whenever its max is not already
    // 0.
    if (duration != time_Seekbar.getMax()) {
      time_Seekbar.setProgress(0);
      time_Seekbar.setMax(duration);
      videoTimeString = Utils.getShowTime(duration);
      time_TextView.setText("00:00:00/" + videoTimeString);
    }
  }

  /**
   * Posts to the main-thread handler, so toasts can be raised from player callbacks whatever
   * thread calls them.
   */
  private void toast(final String msg) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Showing starts the loading animation on the image and hiding stops it first, so no animation
   * runs on a hidden view.
   */
  private void setBufferVisibility(boolean Visible) {
    if (Visible) {
      imgBuffer.setVisibility(View.VISIBLE);
      Utils.startImageAnim(imgBuffer, R.anim.loading);
    } else {
      Utils.stopImageAnim(imgBuffer);
      imgBuffer.setVisibility(View.GONE);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_sent:
        addComment();
        break;
      case R.id.tv_like:
        addGood();
        break;
      // The panel is toggled first, then the reply target and hint are cleared, so a post from
      // here is a top-level comment.
      case R.id.tv_comment:
        showInput(null);
        mCommentBean = null;
        et_comment_input.setHint("");
        break;
      case R.id.tv_share:
        toShare();
        break;
      case R.id.video_toolbar_btn_playpause:
        playOrPauseEvent();
        break;
      case R.id.video_toolbar_btn_gyro:
        GyroEvent();
        break;
      case R.id.video_toolbar_btn_screen:
        towScrennEvent();
        break;
      case R.id.fullscreen:
        fullScreenEvent();
        break;
      case R.id.btn_to_attention:
        toAttentionUser();
        break;
      default:
        break;

    }
  }

  /**
   * The toggle has already flipped when this runs: checked pauses and unchecked plays, and both do
   * nothing until the player reports it is initialised.
   */
  private void playOrPauseEvent() {
    if (playpauseBtn.isChecked()) {
      if (mMediaplayer != null && mMediaplayer.isInited()) {
        mMediaplayer.pause();
      }
    } else {
      if (mMediaplayer != null && mMediaplayer.isInited()) {
        mMediaplayer.play();
      }
    }
  }

  /**
   * Flips dual-screen mode. Turning it on forces the gyro on and locks the gyro toggle, and
   * turning it off switches the gyro off and unlocks the toggle.
   */
  private void towScrennEvent() {
    if ((mMediaplayer != null)) {
      boolean isScreen;
      if (mMediaplayer.isDualScreenEnabled() == false) {
        isScreen = true;
      } else {
        isScreen = false;
      }
      mMediaplayer.setDualScreenEnabled(isScreen);
      if (isScreen) {
        mMediaplayer.setGyroEnabled(true);
        gyroBtn.setChecked(true);
        gyroBtn.setEnabled(false);
      } else {
        mMediaplayer.setGyroEnabled(false);
        gyroBtn.setChecked(false);
        gyroBtn.setEnabled(true);
      }
    }
  }

  /**
   * Does nothing if the player was not created; otherwise it switches between the portrait and
   * landscape layouts.
   */
  private void fullScreenEvent() {
    if (mMediaplayer != null) {
      changeScreenSize();
    }
  }

  /**
   * Flips the gyro setting and then reads it back from the player, so the toggle shows the
   * player's actual state.
   */
  private void GyroEvent() {
    if (mMediaplayer != null) {
      mMediaplayer.setGyroEnabled(!mMediaplayer.isGyroEnabled());
      gyroBtn.setChecked(mMediaplayer.isGyroEnabled());
    }
  }

  /**
   * Switches layouts according to the requested orientation: any value other than landscape goes
   * to landscape full-window playback, and landscape goes back to the portrait layout.
   */
  private void changeScreenSize() {
    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      screenBtn.setVisibility(View.VISIBLE);
      gyroBtn.setVisibility(View.VISIBLE);
      ll_top.setVisibility(View.GONE);
      ll_bottom_panel.setVisibility(View.GONE);
      fullscreenBtn.setVisibility(View.GONE);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      // The play view is sized to the window's stored height and width.
      ViewGroup.LayoutParams params = rlPlayView.getLayoutParams();
      params.height = MainApplication.getWindowHeight();
      params.width = MainApplication.getWindowWidth();
      rlPlayView.setLayoutParams(params);
    } else {
      screenBtn.setVisibility(View.INVISIBLE);
      gyroBtn.setVisibility(View.GONE);
      fullscreenBtn.setVisibility(View.VISIBLE);
      ll_top.setVisibility(View.VISIBLE);
      ll_bottom_panel.setVisibility(View.VISIBLE);
      // Only the height is reset to 200dp; the width keeps the window width set when going to
      // landscape.
      ViewGroup.LayoutParams params = rlPlayView.getLayoutParams();
      params.height = UIUtils.dpToPx(200);
      rlPlayView.setLayoutParams(params);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {

  }

  /**
   * The seek bar max comes from the player's duration in setInfo, so its progress is used directly
   * as the seek position.
   */
  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    if (mMediaplayer != null && mMediaplayer.isInited()) {
      // Seeks to the bar's position at the moment the touch ends.
      mMediaplayer.seekTo(seekBar.getProgress());
    }
  }

  /**
   * Makes the tapped comment the reply target and toggles the input; if the panel is already open,
   * it closes instead.
   */
  @Override public void onCommentClick(CommentBean commentBean) {
    mCommentBean = commentBean;
    showInput(commentBean);
  }

  /**
   * After login and confirmation, deletes the long-pressed comment only when it belongs to the
   * viewer; for anyone else's comment OK does nothing.
   */
  @Override public void onCommentLongClick(final CommentBean commentBean) {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      mCommentBean = commentBean;
      dialogUtil.showMessageDialog("确定删除该动态吗？", new MessageDialog.MessageCallBack() {
        @Override public void onOkClick() {
          if (mCommentBean.getUser().getId() == MainApplication.getInstance().getUsId()) {
            DaoUtil.getInstance().momentsDao.momentComments(mCommentBean.getId(), new BaseDao.DaoResult() {
              @Override public void onSuccess(String content) {
                // The comment is removed by object from the loaded list, and the count label is
                // lowered by one.
                commentList.remove(mCommentBean);
                // The count is lowered and the label set here directly, without going through
                // refreshCommentCountViewData.
                momentsBean.setCommentCount(momentsBean.getCommentCount() - 1);
                tv_comment.setText(momentsBean.getCommentCount() == 0 ? "评论" : "" + momentsBean.getCommentCount());
                newsVideoInfoAdapter.notifyDataSetChanged();
              }

              @Override public void onFailure(int statusCode, String msg) {
                Toast.makeText(VRVideoPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
              }
            });
          }
        }

        @Override public void onCancelClick() {

        }
      });
    }
  }

  /**
   * Toggles the viewer's like on the tapped comment.
   */
  @Override public void onCommentGoodClick(CommentBean commentBean) {
    addCommentGood(commentBean);
  }

  /**
   * Opens the commenter's profile, skipping comments without a user.
   */
  @Override public void onCommentAvatarClick(CommentBean commentBean) {
    if (commentBean != null && commentBean.getUser() != null) {
      startActivity(new Intent(mContext, NewUserInfoActivity.class).putExtra("userId", commentBean.getUser().getId()));
    }
  }

  @Override public void onDownloadClick(int index) {

  }

  @Override public void onMenuItemClick(int index) {

  }

  /**
   * Flips the like on the given comment bean and changes its count by one after the server
   * confirms; failures leave it unchanged and show nothing.
   */
  private void addCommentGood(final CommentBean commentBean) {
    if (commentBean != null) {
      if (commentBean.isPraised()) {
        DaoUtil.getInstance().momentsDao.commentRemoveGood(commentBean.getId(), new BaseDao.DaoResult() {
          @Override public void onSuccess(String content) {
            commentBean.setPraised(false);
            commentBean.setPraiseCount(commentBean.getPraiseCount() - 1);
            newsVideoInfoAdapter.notifyDataSetChanged();
          }

          @Override public void onFailure(int statusCode, String msg) {

          }
        });
      } else {
        DaoUtil.getInstance().momentsDao.commentAddGood(commentBean.getId(), new BaseDao.DaoResult() {
          @Override public void onSuccess(String content) {
            commentBean.setPraised(true);
            commentBean.setPraiseCount(commentBean.getPraiseCount() + 1);
            newsVideoInfoAdapter.notifyDataSetChanged();
          }

          @Override public void onFailure(int statusCode, String msg) {

          }
        });
      }
    }
  }

  /**
   * Built in toShare before the share dialog opens, and read by each share target callback.
   */
  private String title, titleUrl, shareFooter;
  /**
   * Builds the share title, link and footer from the moment, then opens the share dialog; each
   * target callback builds its own parameters and sends through ShareSDK with this activity as
   * listener.
   */
  @SuppressWarnings("unchecked") private void toShare() {
    if (momentsBean != null) {
      // The default title uses the own-moment string; when the author is someone else, it is
      // replaced with the user string formatted with their nick.
      title = getResources().getString(R.string.share_moment_self) + momentsBean.getDescription();
      if (momentsBean.getUser() != null) {
        if (MainApplication.getInstance().getUsId() != momentsBean.getUser().getId()) {
          title = String.format(getResources().getString(R.string.share_moment_user),
              momentsBean.getUser().getNick()) + momentsBean.getDescription();
        }
      }
      //分享链接地址
      titleUrl = "http://www.vrapp.example/share/s.html?moment=" + momentsBean.getId();
      //资源类型
      if (2 == momentsBean.getType()) {
        List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
        if (catalogBeans != null && catalogBeans.size() > 0) {
          if (catalogBeans.get(0).getMomentContents() != null && catalogBeans.get(0).getMomentContents().size() > 0) {
            titleUrl += "&content=" + catalogBeans.get(0).getMomentContents().get(0).getId();
          }
        }
      }
      shareFooter = String.format(getResources().getString(R.string.share_footer), "http://vrapp.example");
      dialogUtil.showShareDialog(new ShareDialog.ShareCallBack() {
        // Picks the image in this order: the cover thumbnail, else the first content's video
        // thumbnail or image path, else, when there are no catalogs, the launcher icon bitmap.
        @Override public void onWeixinSelect() {
          Wechat.ShareParams wechat = new Wechat.ShareParams();
          wechat.setShareType(Platform.SHARE_WEBPAGE);
          wechat.setTitle(title + shareFooter);
          wechat.setUrl(titleUrl);
          //分享图片地址
          if (momentsBean.getCover() != null) {
            wechat.setImageUrl("http://media.vrapp.example" + momentsBean.getCover().getPath() + "!thumb.common");
          } else {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
              List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
              if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                FileBean fileBean = catalogContentBeans.get(0).getFile();
                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                  wechat.setImageUrl("http://media.vrapp.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                  wechat.setImageUrl("http://media.vrapp.example" + fileBean.getPath() + "!thumb.common");
                }
              }
            } else {
              // The launcher icon is used only when the moment has no catalogs; catalogs without a
              // usable file leave no image set.
              Bitmap imageData =
                  BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
              wechat.setImageData(imageData);
            }
          }
          Platform platform = ShareSDK.getPlatform(mContext, Wechat.NAME);
          platform.setPlatformActionListener(VRVideoPlayActivity.this);
          platform.share(wechat);
        }

        // Same image choice as onWeixinSelect, sent as a webpage share with the footer added to
        // the title.
        @Override public void onMomentsSelect() {
          WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
          wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
          wechatMoments.setTitle(title + shareFooter);
          wechatMoments.setUrl(titleUrl);
          //分享图片地址
          if (momentsBean.getCover() != null) {
            wechatMoments.setImageUrl("http://media.vrapp.example" + momentsBean.getCover().getPath() + "!thumb.common");
          } else {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
              List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
              if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                FileBean fileBean = catalogContentBeans.get(0).getFile();
                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                  wechatMoments.setImageUrl("http://media.vrapp.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                  wechatMoments.setImageUrl("http://media.vrapp.example" + fileBean.getPath() + "!thumb.common");
                }
              }
            } else {
              Bitmap imageData =
                  BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
              wechatMoments.setImageData(imageData);
            }
          }
          Platform platform = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
          platform.setPlatformActionListener(VRVideoPlayActivity.this);
          platform.share(wechatMoments);
        }

        // The text joins the title, link and footer, since only text is set; there is no launcher
        // icon fallback here.
        @Override public void onWeiboSelect() {
          SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
          weibo.setText(title + titleUrl + shareFooter);
          if (momentsBean.getCover() != null) {
            weibo.setImageUrl("http://media.vrapp.example" + momentsBean.getCover().getPath() + "!thumb.common");
          } else {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
              List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
              if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                FileBean fileBean = catalogContentBeans.get(0).getFile();
                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                  weibo.setImageUrl("http://media.vrapp.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                  weibo.setImageUrl("http://media.vrapp.example" + fileBean.getPath() + "!thumb.common");
                }
              }
            }
          }
          Platform platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
          platform.setPlatformActionListener(VRVideoPlayActivity.this);
          platform.share(weibo);
        }

        // The title links to the share page and the footer is the body text; the image choice
        // follows the same order without the icon fallback.
        @Override public void onQQSelect() {
          QQ.ShareParams qq = new QQ.ShareParams();
          qq.setTitle(title);
          qq.setTitleUrl(titleUrl); // 标题的超链接
          qq.setText(shareFooter);
          if (momentsBean.getCover() != null) {
            qq.setImageUrl("http://media.vrapp.example" + momentsBean.getCover().getPath() + "!thumb.common");
          } else {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
              List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
              if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                FileBean fileBean = catalogContentBeans.get(0).getFile();
                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                  qq.setImageUrl("http://media.vrapp.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                  qq.setImageUrl("http://media.vrapp.example" + fileBean.getPath() + "!thumb.common");
                }
              }
            }
          }
          Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);
          platform.setPlatformActionListener(VRVideoPlayActivity.this);
          platform.share(qq);
        }

        // Built the same way as the onQQSelect parameters and sent to its own platform.
        @Override public void onQQZoneSelect() {
          QZone.ShareParams qzone = new QZone.ShareParams();
          qzone.setTitle(title);
          qzone.setTitleUrl(titleUrl); // 标题的超链接
          qzone.setText(shareFooter);
          if (momentsBean.getCover() != null) {
            qzone.setImageUrl("http://media.vrapp.example" + momentsBean.getCover().getPath() + "!thumb.common");
          } else {
            List<CatalogBean> catalogBeans = momentsBean.getMomentCatalogs();
            if (catalogBeans != null && catalogBeans.size() > 0) {
              List<CatalogContentBean> catalogContentBeans = catalogBeans.get(0).getMomentContents();
              if (catalogContentBeans != null && catalogContentBeans.size() > 0) {
                FileBean fileBean = catalogContentBeans.get(0).getFile();
                if (fileBean != null && "VIDEO".equals(fileBean.getType()) && fileBean.getVideoInfo() != null) {
                  qzone.setImageUrl("http://media.vrapp.example" + fileBean.getVideoInfo().getThumbnail() + "!thumb.common");
                } else if (fileBean != null && "IMAGE".equals(fileBean.getType())) {
                  qzone.setImageUrl("http://media.vrapp.example" + fileBean.getPath() + "!thumb.common");
                }
              }
            }
          }
          Platform platform = ShareSDK.getPlatform(mContext, QZone.NAME);
          platform.setPlatformActionListener(VRVideoPlayActivity.this);
          platform.share(qzone);
        }
      });
    }
  }

  /**
   * Needs login. It toggles the comment panel, focusing the input and opening the keyboard when
   * the panel appears, and clearing focus and closing the keyboard when it hides.
   */
  private void showInput(CommentBean commentBean) {
    if (!MainApplication.getInstance().isLogined()) {
      startActivity(new Intent(this, LoginActivity.class));
    } else {
      v_comment.setVisibility(View.GONE == v_comment.getVisibility() ? View.VISIBLE : View.GONE);
      if (View.GONE == v_comment.getVisibility()) {
        et_comment_input.clearFocus();
        KeyBoardUtil.closeKeybord(et_comment_input, mContext);
      } else {
        et_comment_input.requestFocus();
        if (commentBean != null) {
          // A reply shows the target's nick in the hint; the hint is only cleared from the comment
          // label click.
          et_comment_input.setHint("回复" + commentBean.getUser().getNick());
        }
        KeyBoardUtil.openKeybord(et_comment_input, mContext);
      }
    }
  }

  // 分享回调
  @Override public void onError(Platform platform, int i, Throwable throwable) {
    ToastUtil.toast(mContext, "分享失败！");
  }

  /**
   * After a share succeeds the server is told, and the local share count rises by one only when
   * that call succeeds.
   */
  @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    ToastUtil.toast(mContext, "分享成功！");
    DaoUtil.getInstance().momentsDao.shareMoment(momentId, new BaseDao.DaoResult() {
      @Override public void onSuccess(String content) {
        momentsBean.setShareCount(momentsBean.getShareCount() + 1);
        refreshCommentCountViewData();
      }

      @Override public void onFailure(int statusCode, String msg) {

      }
    });
  }

  /**
   * A cancelled share only shows a toast; the share count is unchanged.
   */
  @Override public void onCancel(Platform platform, int i) {
    ToastUtil.toast(mContext, "分享已取消！");
  }
}
