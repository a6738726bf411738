/*
 * Hosts a full-screen player for one LiveBean passed in the launching intent. When the bean's
 * status is above 10 it uses a recorded-video fragment fed by a PlaybackRobot, otherwise a live
 * fragment, with a chat fragment and a PlayInfoView layered over it. initView and setListener read
 * bean, chatFragment and the found views, so they have to run after initData and findView. Chat
 * and room callbacks are passed through Handlers onto the main thread, where they update the info
 * view, floating hearts and anchor-away overlay, or end playback. endPlay replaces everything with
 * an end fragment and sets isEnd so later room updates are ignored, while onCreate and onDestroy
 * keep a shared count of open players.
 */
package tv.garvoza.play.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.listener.OnVisibilityChangedListener;
import tv.garvoza.base.util.AnimUtil;
import tv.garvoza.base.util.DeviceUtil;
import tv.garvoza.base.util.SystemUiHider;
import tv.garvoza.base.util.UIUtils;
import tv.garvoza.base.util.UserDefaults;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.live.media.SharedLivePlayer;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.PrivateChatPushBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.PlayEndFragment;
import tv.garvoza.play.fragment.PlayFragment;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.fragment.WaitAnchorFragment;
import tv.garvoza.play.listener.ChatEventListener;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.ScreenSwitchListener;
import tv.garvoza.play.listener.UserInfoListener;
import tv.garvoza.play.listener.VideoSizeListener;
import tv.garvoza.play.net.GetLiveInfo;
import tv.garvoza.play.net.GetVideoInfoRequest;
import tv.garvoza.play.net.ReportRedKeyRequest;
import tv.garvoza.play.reflex.umeng.UmengUtil;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.util.AndroidIDUtil;
import tv.garvoza.play.util.Config;
import tv.garvoza.play.util.LikeUtil;
import tv.garvoza.play.util.PlaybackRobot;
import tv.garvoza.play.util.ShareContentHelper;
import tv.garvoza.play.view.AnchorOnLiveDialog;
import tv.garvoza.play.view.BaseDialogView;
import tv.garvoza.play.view.DialogContainerLayout;
import tv.garvoza.play.view.PlayInfoView;
import tv.garvoza.play.view.StrengthenFollowDialog;
import tv.garvoza.play.view.UserInfoView;
import tv.garvoza.play.view.WatermarkView;
import tv.garvoza.play.view.floating.FloatingHeartView;

public class VideoPlayActivity extends BaseActivity implements PlayEventListener {
    
    /**
     * Request code that onActivityResult checks before treating result codes 200, 201, 500 and 501
     * as purchase outcomes.
     */
    public static final int ORDER_REQUEST_CODE = 1;
    
    /**
     * Starts as the intent's bean; enterLive replaces it with the fetched detail on success, so
     * listeners that read this field see the newer copy afterwards.
     */
    public LiveBean bean;
    private SendGiftsView sendGiftsView;
    private ChatFragment chatFragment;
    private PlayInfoView infoView;
    private JumpAction jumpAction = new JumpAction();
    public DialogContainerLayout dialogLayout;
    private WaitAnchorFragment waitFragment;
    private CheckBox lockBtn;
    public PlayFragment playFragment;
    /**
     * Every fragment made by getLiveFragment is appended here in creation order, so the tail is
     * the newest; video fragments are not added.
     */
    public ArrayList<PlayFragment> playfragmentList = new ArrayList<PlayFragment>();
    private FrameLayout playerLayout;
    private int screenHeight;
    private int screenWidth;
    private FloatingHeartView floatingHeartView;
    /**
     * Running total of money reported by successful gift sends in this activity, checked against
     * 10000 by checkHasSendGold.
     */
    private int hasSendGold;
    /**
     * what codes for handlerChat and activityHandler; handlerChat also matches the literal 21,
     * which equals AFTER_REINIT_LIVEFRAGMENT.
     */
    private final static int HANDLER_ROOM_USER_NUM = 17;
    private final static int HANDLER_ROOM_INFO = 18;
    private final static int HANDLER_FOLLOW = 19;
    private final static int HANDLER_CHECK_LIVE = 20;
    private final static int AFTER_REINIT_LIVEFRAGMENT = 21;
    private final static int HANDLER_REPORT_KEY = 22;
    private List<GiftBean> lists = new ArrayList<GiftBean>();
    public boolean isBackground = false;//是否不可见
    private boolean isPrivateChatShow = false;
    
    /**
     * Its constructor looks up chat_layout and casts its layout params, so it is built after
     * super.onCreate rather than at field initialisation.
     */
    private AndroidBug5497Workaround workaround;
    private LinearLayout conver_clear_screen_hine;
    private PlaybackRobot robot;//回放机器人，负责在回放状态下向界面发出一系列操作

    /**
     * Increments a stored counter of open player screens; onDestroy decrements it and clamps at 0,
     * so two open players read 2 and closing one leaves 1.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		workaround = new AndroidBug5497Workaround(this);
		long number=UserDefaults.getInstance().getValue(PlayLiveFragment.IS_START_UP_VIDEOPLAYER, 0l)+1;
		UserDefaults.getInstance().setValue(PlayLiveFragment.IS_START_UP_VIDEOPLAYER,number);
	}
    
    @Override
    protected int getContentView() {
        return R.layout.activity_video_play;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * Returns false when the intent carries no bean or sets re_request; in the re_request case
     * enterLive and the share helper are skipped, so mShareContentHelper stays null and sharing
     * shows the network-error toast.
     */
    @Override
    protected boolean initData() {
    	//开启播放界面的同时，意味着关闭了直播间列表页的播放
    	SharedLivePlayer.getSharedInstance(getApplicationContext()).stopPlay();
        // The cover is set before the re_request check, so the placeholder image appears even when
        // the rest of setup is skipped.
        bean = (LiveBean) getIntent().getParcelableExtra("bean");
        infoView=(PlayInfoView) findViewById(R.id.info_layout);
        if (bean == null) {
            return false;
        }else{
        	CoverBean coverBean=bean.getCovers();
        	if (coverBean!=null) {
				infoView.setCover(coverBean.getB());
			}
        }
        if (getIntent().getBooleanExtra("re_request", false)) {
            return false;
        }
        //获取直播详情
        enterLive();
        // Share data is loaded up front so onShareClick can usually read a ready bean from the
        // helper.
        mShareContentHelper = new ShareContentHelper(bean,context,2);
        mShareContentHelper.loadShareData();
        return true;
    }

    @Override
    protected void findView() {
    	floatingHeartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        dialogLayout = (DialogContainerLayout) findViewById(R.id.dialog_frame);
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        lockBtn = (CheckBox) findViewById(R.id.btn_play_lock);
        conver_clear_screen_hine = (LinearLayout) findViewById(R.id.conver_clear_screen_hine);
    }

    @Override
    protected void initView() {
        //弹幕
        chatFragment = ChatFragment.getInstance(bean);
        chatFragment.setAdCanClick(true);
        // chatFragment is created first so getLiveFragment can copy its hide state into the new
        // live fragment.
        playFragment = bean.getStatus() > 10 ? getVideoFragment() : getLiveFragment(false);
        playFragment.setEventListener(VideoPlayActivity.this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The player goes into a freshly created container at index 0 of playerLayout, while chat
        // uses the fixed chat_layout; commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        transaction.replace(newViewAndGetID(), playFragment);
        transaction.replace(R.id.chat_layout,chatFragment);
        transaction.commitAllowingStateLoss();
        infoView.setInfo(bean.getMemberid(),bean.getNickname(), bean.getAvatar(),false, bean.getYtypevt());
        
        // Replay branch: starts the robot, shows the stored view count as the maximum online
        // number, and creates likeUtil; creating it after getVideoFragment still works because the
        // like listener reads the field only when clicked.
        if (bean.getStatus() > 10) {
        	getReplayEvent(bean);
            infoView.setMaxOnline(bean.getViews());
            infoView.setGoin(bean.getMemberid());
            likeUtil = new LikeUtil();
        } else {
        	infoView.setTagMsg("直播中");
        }
        
        // The free-gift listener is set only when the viewer is not the anchor and
        // Config.isFinance is false.
        if (bean.getMemberid() != MemberBean.getInstance().getMemberid() && !Config.isFinance) {
            infoView.setListener(new PlayInfoView.onSendFreeGiftListener() {
                @Override
                public void onSuccess(IMGiftBean bean) {
                	bean.setMemberid(MemberBean.getInstance().getMemberid());
                	String name = MemberBean.getInstance().getNickname();
                	// Names longer than 8 characters keep the first 5 plus an ellipsis, so a
                	// 10-character name becomes 5 characters followed by "...".
                	if (name.length() > 8) {
                		name = name.substring(0, 5) + "...";
                	}
                	bean.setNickname(name);
                	bean.setAvatar(MemberBean.getInstance().getAvatar());
                	bean.setLevel(MemberBean.getInstance().getLevel());
                	bean.setYtypename(MemberBean.getInstance().getYtypename());
                	bean.setYtypevt(MemberBean.getInstance().getYtypevt());
                	chatFragment.onReceiveGifts(bean);
                }
            });
        }
        
        // Schedules the follow prompt for 30 seconds after setup; strengthenFollow then decides
        // whether to show it.
        activityHandler.sendEmptyMessageDelayed(HANDLER_FOLLOW, 30 * 1000);
        // A video at least as wide as it is tall gets the full-screen icon on the lock button,
        // whose toggle rotates the screen for such videos.
        if(bean.getWidth()>=bean.getHeight())
        	lockBtn.setButtonDrawable(R.drawable.btn_full_screen);
        
        //设置播放器界面的尺寸
        DisplayMetrics display = DeviceUtil.getScreenSize(getApplicationContext());
        screenHeight = DeviceUtil.getScreenHeight(getApplicationContext());
        screenWidth = display.widthPixels;
        // Below KitKat the status bar height is subtracted so the player fits under it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			screenHeight -= DeviceUtil.getStatusBarHeight(context);
		}
        // The player container is sized to the measured screen; setFullScreen later swaps these
        // two values for landscape.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        playerLayout.setLayoutParams(layoutParams);
        // Starts DownloadGiftServer with this room's scid each time initView runs.
        Intent intent = new Intent(context,DownloadGiftServer.class);
      	intent.putExtra("id",bean.getScid());
      	startService(intent);
      	// The clear-screen hint appears once; the stored flag is set immediately so later openings
      	// skip it.
      	if(!UserDefaults.getInstance().getValue("isShowConver",false)){
      		conver_clear_screen_hine.setVisibility(View.VISIBLE);
      		UserDefaults.getInstance().setValue("isShowConver",true);
      	}
    }

    /**
     * Can run more than once, because reInitFragment calls it again to attach the listeners to a
     * new playFragment; chat and info-view listeners are then replaced with equivalent ones.
     */
    @Override
    protected void setListener() {
        chatFragment.setUserInfoListener(new UserInfoListener() {
            @Override
            public void onGetUserInfo(final UserBean userBean) {
               	showUserInfo(userBean);
            }
        });
        
        // Rotation tracking is attached only for videos taller than wide; the listener keeps the
        // last reported distance between onStart and onEnd.
        if (bean.getWidth() < bean.getHeight()) {
        	//手动实现屏蔽翻转屏幕功能，如果小于20度或180度附近都属于正常
        	playFragment.setScreenSwitchListener(new ScreenSwitchListener() {
    			int distance = 0;

    			@Override
    			public void onStart() {
    				distance = 0;
    			}

    			@Override
    			public void onChanged(int distance) {
    				this.distance = distance;
    			}

    			@Override
    			public void onEnd() {
    				// At onEnd a distance below -20 unchecks the lock and one above 200 checks it,
    				// so -35 unchecks, 250 checks and 100 leaves the lock unchanged.
    				if (distance < -20 || distance < -20) {
    					//小于20度，屏蔽
    					lockBtn.setChecked(false);
    				}
    				if (distance > 200 || distance > 200) {
    					//180度左右，正常
    					lockBtn.setChecked(true);
    				}
    			}
    		});
        }
		
		// Keeps the lock button in step with the orientation the player reports, and switches the
		// info icons once the video turns out wider than tall.
		playFragment.setVideoSizeListener(new VideoSizeListener() {
			@Override
			public void onVideoSizeChanged(int width, int height) {
				//宽大于高时，将设置为支持滤镜与屏蔽功能的图标
				if (width >= height) {
					infoView.setIconForHorizontalScreen();
				}
			}

			@Override
			public void onScreenOrientationChanged(Orientation orientation) {
				//检测到重力感应代表用户主动切换了屏幕方向，此时需要将界面设置为新方向
				if (Orientation.NORMAL == orientation) {
					lockBtn.setChecked(true);
				} else {
					lockBtn.setChecked(false);
				}
			}
		});
		//弹幕输入恢复监听
        chatFragment.setEventListener(new ChatEventListener() {//接收弹幕消息
            @Override
            public void onReceiveInfo(LiveRoomInfoBean bean) {
            	// Room info and online counts are passed to handlerChat so the info view is
            	// updated on the thread that handler is bound to.
            	Message msg = handlerChat.obtainMessage(HANDLER_ROOM_INFO);
            	msg.obj = bean;
            	handlerChat.sendMessage(msg);
            }

            @Override
            public void onReceiveInfo(int onLiens, int online) {
            	Message msg = handlerChat.obtainMessage(HANDLER_ROOM_USER_NUM);
            	msg.arg1 = onLiens;
            	msg.arg2 = online;
            	handlerChat.sendMessage(msg);
            }

            @Override
            public void onReceiveUserOut(UserBean bean) {
                infoView.onUserOutRoom(bean);
            }

            @Override
            public void onReceiveUserIn(UserBean bean,boolean isAlone) {
                infoView.onUserInRoom(bean,isAlone);
            }

            @Override
            public void onReceiveGift(IMGiftBean bean) {
                sendFloatGift(bean);
            }
            @Override
            public void onReceiveMsg(final MsgBean bean) {
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Message types 13 and 14 are not shown as dialogs; every other type is
						// shown.
						if (bean.getMtype() != 13 && bean.getMtype() != 14) {
							dialogLayout.showMessageDialog(bean);
						}
        			}
				});
            }

            @Override
            public void onReceivePraise(int nums) {
            	// nums becomes the message's what code, but handlerPraise ignores it and adds one
            	// heart per message, so nums of 5 still shows one heart.
            	handlerPraise.sendEmptyMessage(nums);
            }

            @Override
            public void onReceivePing() {
            }
        });
        //用户信息展示
        infoView.setUserInfoClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserBean userBean = new UserBean();
                userBean.setMemberid(bean.getMemberid());
                userBean.setAvatar(bean.getAvatar());
                userBean.setDesc(bean.getDesc());
                userBean.setNickname(bean.getNickname());
                userBean.setIsfocus(bean.getIsfocus());
                userBean.setYtypevt(bean.getYtypevt());
                userBean.setYtypename(bean.getYtypename());
                showUserInfo(userBean);
            }
        });
        //用户信息展示
        infoView.setUserInfoListener(new UserInfoListener() {
            @Override
            public void onGetUserInfo(UserBean userBean) {
               	showUserInfo(userBean);
               	UmengUtil.reportToUmengByType(context,"LiveAvatarClick","LiveAvatarClick");
               	UmengUtil.reportToUmengByType(context,"audience_publisher","audience_publisher");
            }
        });
        // setChecked elsewhere (rotation, back press, replay gestures) also fires this listener
        // when the state changes, so the screen is cleared or restored and, for wide videos, the
        // orientation toggled through this one path.
        lockBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//锁屏按钮，锁住与锁屏功能在横屏模式下有点不同
				clearScreen(isChecked);
				if (bean.getWidth() > bean.getHeight()) {
					setFullScreen();
				}
				UmengUtil.reportToUmengByType(context,"LockClick","LockClick");
			}
		});
        // The private-chat button is wired only for live rooms; toChatView receives 0 rather than
        // a member id.
        if (bean.getStatus() <= 10 && playFragment instanceof PlayLiveFragment) {
        	((PlayLiveFragment) playFragment).setOnPrivateChatViewListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
    				//主播还在直播状态下时，才能对其进行私聊
    				UmengUtil.reportToUmengByType(context,"audience_message","audience_message");
    				toChatView(0l);
    			}
    		});
        }
        conver_clear_screen_hine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				conver_clear_screen_hine.setVisibility(View.GONE);
			}
		});
    }

    /**
     * 设置横屏模式
     */
    private void setFullScreen() {
    	View closeBtn = findViewById(R.id.close_btn);
    	FrameLayout.LayoutParams layoutParams;
		// The branch depends on the requested orientation, not the physical one, so repeated calls
		// alternate between portrait and landscape.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Portrait uses the width and height measured in initView; the landscape branch swaps
            // them so the container spans the rotated screen.
            layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
            playFragment.setFullScreen(false, screenWidth, screenHeight);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeBtn.setVisibility(View.VISIBLE);
            lockBtn.setVisibility(View.VISIBLE);
            clearScreen(false);
        } else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            layoutParams = new FrameLayout.LayoutParams(screenHeight, screenWidth);
            playFragment.setFullScreen(true, screenHeight, screenWidth);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            closeBtn.setVisibility(View.GONE);
            lockBtn.setVisibility(View.GONE);
            clearScreen(true);
        }
		playerLayout.setLayoutParams(layoutParams);
		//水印显示
        if (bean.getShow_watermark()==1) {
        	WatermarkView waterMark = (WatermarkView) findViewById(R.id.water_mark);
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMark.getLayoutParams();
        	if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        		params.topMargin = UIUtils.dip2px(context, 20);
			} else {
				params.topMargin = UIUtils.dip2px(context, 75);
			}
        	waterMark.requestLayout();
		}
	}
    
    /**
     * 跳转到私信聊天界面
     * @param memberID
     */
    private void toChatView(long memberID) {
    	// Opens the private chat screen by explicit component name inside this package and passes
    	// memberID as an extra.
    	ComponentName componentName = new ComponentName(getPackageName(),"com.yixia.privatechat.activity.LivePrivateChatActivity");
		Intent intent = new Intent();
        intent.putExtra("memberID", memberID);
		intent.setComponent(componentName);
		startActivity(intent);
    }

	/**
     * 清场所有控件
     */
    private void clearScreen(boolean isClear) {
		// Null checks are needed because endPlay sets chatFragment to null while views may still
		// call here.
		if (chatFragment != null) {
			chatFragment.isClearScreen(isClear);
		}
		AnimUtil.hideView(infoView, isClear, 200);
    	AnimUtil.hideView(floatingHeartView, isClear, 200);
        if (chatFragment != null && chatFragment.getView() != null ) {
        	AnimUtil.hideView(chatFragment.getView(), isClear, 200);
        	chatFragment.hideSendGift(isClear);
		}
        if (playFragment != null) {
            playFragment.hideFeaturesLayout(isClear);
            if (chatFragment != null) {
                // The chat hide flag follows the lock button's state, not isClear, so the two can
                // differ when called from setFullScreen.
                chatFragment.setIsHide(lockBtn.isChecked());
            }
        }
	}
    
    /**
     * 清场只剩信息
     */
    private void clearScreenRemainInfo() {
        AnimUtil.hideView(infoView, false, 200);
        AnimUtil.hideView(floatingHeartView, true, 200);
        if (chatFragment != null && chatFragment.getView() != null ) {
            AnimUtil.hideView(chatFragment.getView(), true, 200);
       }
        if (playFragment != null) {
            playFragment.hideFeaturesLayout(true);
            chatFragment.setIsHide(lockBtn.isChecked());
        }
    }
    
    @Override
    @Nullable
    public ActionBar getActionBar() {
        return super.getActionBar();
    }

    /**
     * Sending chat requires jumpAction.speak to succeed first; a viewer blacklisted by the anchor
     * (isblack 1) gets a toast instead of the keyboard.
     */
    @Override
    public void onClick(View v) {
        int element_id = v.getId();
        if (element_id == R.id.btn_chat) {//发弹幕
        	if (jumpAction.speak(this)) {
        		if (bean.getIsblack() == 1) {
        			UIToast.show(context, "你被主播列入黑名单");
        		} else {
        			chatFragment.showKeyboard();
        			UmengUtil.reportToUmengByType(context,"CommentClick","CommentClick");
        			UmengUtil.reportToUmengByType(context,"audience_comment","audience_comment");
        		}
			}
        } else if (element_id == R.id.btn_gift) {//礼物
        	showGift();
        	UmengUtil.reportToUmengByType(context,"audience_gift","audience_gift");
        } else if (element_id == R.id.guardian_list) {//守护列表
        	guardianList();
        	UmengUtil.reportToUmengByType(context,"audience_gold","audience_gold");
        }  
    }

    @Nullable
	private ShareContentHelper mShareContentHelper;
    @Nullable
    private LiveShareBean mLiveShareBean;
	
	public void onShareClick(View view){
		if (bean.getIsblack() == 1) {
			UIToast.show(context, "你被主播列入黑名单");
		} else if( mLiveShareBean != null || (mShareContentHelper != null && (mLiveShareBean = mShareContentHelper.getShareBean()) != null)){
	    	jumpAction.share(context, bean, mLiveShareBean);
	    	UmengUtil.reportToUmengByType(context,"audience_share","audience_share");
		} else{
			UIToast.show(context, "网络错误,请重试");
	    }
	}
    
    public void guardianList() {
        // The scid is passed only when status is exactly 10; every other status passes an empty
        // string.
        jumpAction.gotoContributionFragment(context, bean.getMemberid(), bean.getNickname(), bean.getStatus()==10 ? bean.getScid() : "");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (chatFragment != null) {
        	// The chat room is logged into on every start; onStop only sets isBackground, so the
        	// room connection is not closed there.
        	chatFragment.loginRoom();
        }
        isBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System bars are hidden again on each resume, since they may reappear while the activity
        // is in the background.
        SystemUiHider.getInstance(getWindow()).hide();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}
    
	@Override
	protected void onStop() {
		super.onStop();
		isBackground = true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
	    	// Replacing the support library's saved fragment state with null gives the fragment
	    	// manager nothing to restore when the activity is recreated.
	    	outState.putParcelable("android:support:fragments", null);
	    }
	}
	
    @Override
    public void onEvent(final int event) {
    	// Events 17 and 18 stop playback while finishing; after that, a finishing or destroyed
    	// activity ignores all events, and isDestroyed is checked only from API 17 where it
    	// exists.
    	if((17 == event || 18 == event) && isFinishing()){
			playFragment.stopPlay();
    	}
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
			return;
		}
        // Event 21 ends playback using the bean's stored views and duration; for replays views may
        // have been updated by the robot's totalNum.
        if (event == 21) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    endPlay(bean.getViews(), bean.getDuration());
                }
            });
        } else {
        	// Event 17 schedules the one-time key report, trims extra player fragments on the UI
        	// thread and removes the anchor-away overlay.
        	if (event == 17) {
        		isReport();
        		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeMoreFragment();
					}
				});
        		anchorGoBack();
        	} else if (event != 18) {
        		System.out.println(event);
        	}
        	if (infoView != null) {
        		infoView.onEvent(event);
        	}
        }
    }

    /**
     * Updates the follow state only when the event's member matches this room's anchor, then
     * refreshes the follow button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        if (this.bean != null && bean != null && bean.getMember() == this.bean.getMemberid()) {
            this.bean.setIsfocus(bean.getFocus());
            setInfoViewFollower();
        }
    }

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventBusBean eventBusBean) {
		super.onEventMainThread(eventBusBean);
		// Event id 515 closes the player; endPlay itself posts id 516.
		if (eventBusBean.getId() == 515) {
			finish();
		}
	}
	
	private void showGift() {
        // jumpAction.sendGift gates the panel; an existing panel that can still be shown is
        // reattached after clearing dialogLayout, otherwise a new one is built for this bean.
        if (jumpAction.sendGift(this)) {
            if (sendGiftsView != null && sendGiftsView.isCanShow()) {//当礼物窗口已被显示
                dialogLayout.removeAllViews();
                dialogLayout.addView(sendGiftsView);
                sendGiftsView.setGoldCoin(WalletBean.localWallet);
                sendGiftsView.setVisibility(View.VISIBLE);
                hideViewsForGift(true);
            } else {
                if (sendGiftsView != null) {
                    dialogLayout.removeView(sendGiftsView);
                }
                sendGiftsView = new SendGiftsView(context,bean);
                sendGiftsView.setPlayInfoView(infoView);
                sendGiftsView.setOnSendGiftListener(new SendGiftsView.OnSendGiftListener() {//送礼物回调
                    @Override
                    public void onSuccess(int money,IMGiftBean giftBean) {//礼物成功状态下的回调
                        hasSendGold+=money;
                        checkHasSendGold();
                        giftBean.setMemberid(MemberBean.getInstance().getMemberid());
                    	String name = MemberBean.getInstance().getNickname();
                    	if (name.length() > 8) {
                    		name = name.substring(0, 5) + "...";
                    	}
                    	giftBean.setNickname(name);
                    	giftBean.setAvatar(MemberBean.getInstance().getAvatar());
                    	giftBean.setLevel(MemberBean.getInstance().getLevel());
                    	giftBean.setYtypename(MemberBean.getInstance().getYtypename());
                    	giftBean.setYtypevt(MemberBean.getInstance().getYtypevt());
                    	// The echoed gift's goldcoins are increased by the diamond count currently
                    	// in the info view before the gift is passed to chat.
                    	giftBean.setGoldcoins(giftBean.getGoldcoins()+infoView.getDiamondNum());
                        chatFragment.onReceiveGifts(giftBean);
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });//设置礼物
                hideViewsForGift(true);
                sendGiftsView.setVisibilityChangedListener(new OnVisibilityChangedListener() {//可见状态的改变的监听事件
					@Override
					public void onVisibilityChanged(int visibility) {
						// Only GONE restores the hidden views; other visibility changes leave them
						// hidden.
						if (visibility == View.GONE) {
							hideViewsForGift(false);
						}
					}
				});
                dialogLayout.addView(sendGiftsView);
            }
        }
    }
	
    /**
     * Once the running total passes 10000, for example 4000 three times giving 12000 on the third
     * gift, the current user's room entry gets score Double.MAX_VALUE and is passed to
     * onUserInRoom again.
     */
    private void checkHasSendGold() {
        if (hasSendGold > 10000){
            UserBean bean = infoView.getUserByID(MemberBean.getInstance().getMemberid());
            if (bean != null) {
                bean.setScore(Double.MAX_VALUE);
                infoView.onUserInRoom(bean,false);
            }
        }
    }
    
    /**
     * true hides the chat send-gift control, the player's features layout and the info view while
     * the gift panel is up; false brings them back.
     */
    private void hideViewsForGift(boolean isShow) {
        if (chatFragment != null) {
        	chatFragment.hideSendGift(isShow);
        }
        if (playFragment != null) {
            playFragment.hideFeaturesLayout(isShow);
        }
        AnimUtil.hideView(infoView, isShow, 200);
    }

    /**
     * Every praise message adds one floating heart on the main thread regardless of its what code.
     */
    private Handler handlerPraise = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            floatingHeartView.addFavorForLive();
            return true;
        }
    });
    
    /**
     * Created during construction of the activity, so bound to that thread's looper; callbacks
     * from chat are handled here on that thread.
     */
    private Handler handlerChat = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ROOM_USER_NUM:
                    infoView.setOnline(msg.arg1,msg.arg2);
                    break;
                case HANDLER_ROOM_INFO:
                	LiveRoomInfoBean bean = (LiveRoomInfoBean)msg.obj;
                	receiveInfo(bean);
                    break;
                case 21:
                	reInitFragment();
                	break;
            }
            return true;
        }
    });
    
    /**
     * Runs delayed activity work: the follow prompt, the new-live lookup and the key report;
     * endPlay and onDestroy clear its queue so none run after the room ends.
     */
    private Handler activityHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case HANDLER_FOLLOW:
                    strengthenFollow();
                    break;
                case HANDLER_CHECK_LIVE:
                    getNewLiveInfo();
                    break;
                case HANDLER_REPORT_KEY:
                    reporSecretKey();
                    break;
            }
            return true;
        }
    });

    /**
     * A click on the video fragment records a like for this scid through likeUtil and shows a
     * heart.
     */
    public PlayFragment getVideoFragment() {
        PlayVideoFragment playVideoFragment = PlayVideoFragment.getInstance(bean);
        playVideoFragment.setChildFragmentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				likeUtil.add(context, bean.getScid(), 0);
				floatingHeartView.addFavorForLive();
			}
		});
        return playVideoFragment;
    }

    /**
     * A click on the live fragment sends a praise through chat and shows a heart locally; the new
     * fragment is recorded in playfragmentList.
     */
    public PlayFragment getLiveFragment(boolean isMoreMike) {
        PlayLiveFragment playLiveFragment = PlayLiveFragment.getInstance(bean);
        if (chatFragment != null) {
        	playLiveFragment.setDefaultShowFeaturesLayout(chatFragment.isHide());
		}
        playLiveFragment.setChildFragmentListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chatFragment.sendPraise();
				floatingHeartView.addFavorForLive();
				UmengUtil.reportToUmengByType(context,"LikeNumber","LikeNumber");
				UmengUtil.reportToUmengByType(context,"audience_like","audience_like");
			}
		});
        playfragmentList.add(playLiveFragment);
        return playLiveFragment;
    }
    

    
    public void switchLiveFragment(boolean isMoreMike) {

    }
    
    /**
     * Keeps only the newest fragment and container: fragments are removed from the list head while
     * more than one remains, and containers from index 1 upward, because newViewAndGetID inserts
     * the newest at index 0.
     */
    public void removeMoreFragment() {
		while (playfragmentList.size() > 1) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(playfragmentList.get(0));
			transaction.commitAllowingStateLoss();
			playfragmentList.remove(0);
		}
		while (playerLayout.getChildCount()>1) {
			playerLayout.removeViewAt(1);
		}
	}
    
    /**
     * Removes every listed live fragment and every container from playerLayout, leaving it empty
     * for the end screen.
     */
    public void clearAllLiveFragment () {
    	while (playfragmentList.size() > 0) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(playfragmentList.get(0));
			transaction.commitAllowingStateLoss();
			playfragmentList.remove(0);
		}
		while (playerLayout.getChildCount()>0) {
			playerLayout.removeViewAt(0);
		}
	}
    /**
     * 重新创建播放界面
     */
	public void reInitFragment() {
		playFragment = bean.getStatus() > 10 ? getVideoFragment() : getLiveFragment(false);
        playFragment.setEventListener(VideoPlayActivity.this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(newViewAndGetID(), playFragment);
        transaction.commitAllowingStateLoss();
        setListener();
	}
    
    /**
     * Each call adds one transparent full-size container at index 0 with a newly generated id and
     * returns that id for a fragment transaction.
     */
    private int newViewAndGetID() {
    	int id = AndroidIDUtil.generateViewId();
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(id);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundResource(R.color.clearColor);
        playerLayout.addView(frameLayout,0);
        return id;
    }
    
    /**
     * The card starts transparent and fades in over 400ms; its private-chat click reads a Long
     * member id from the clicked view's tag and does nothing when the tag is null.
     */
    protected void showUserInfo(final UserBean userBean) {
        final UserInfoView infoView = new UserInfoView(context);
        infoView.setPrivateChatClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object objTemp = v.getTag();
				if (null != objTemp) {
					long memberId = (Long)v.getTag();
					toChatView(memberId);
    			}
			}
		});
        infoView.setUserBean(userBean,bean);
        // The report option is shown only when the card belongs to the room's anchor.
        infoView.setReportShow(bean.getMemberid() == userBean.getMemberid());
        infoView.setAlpha(0.0f);
        infoView.setDialogListener(new BaseDialogView.DialogListener() {
            @Override
            public void onClose() {
                dialogLayout.removeView(infoView);
            }
        });
        dialogLayout.addView(infoView);
        AnimUtil.hideView(infoView, false, 400);
    }
    /**
     * Set by endPlay so receiveInfo ignores any further room status after the end screen appears.
     */
    private boolean isEnd;
    private long startTime;

    /**
     * Status 10 records the start time and counts and removes the overlay; 3 shows the waiting
     * overlay; 4 removes it after 3 seconds; 1 and 2 end playback; other statuses do nothing.
     */
    private void receiveInfo(LiveRoomInfoBean bean) {
        if (!isEnd) {
            switch (bean.getStatus()) {
                case 10:
                	startTime = bean.getStarttime();
                	infoView.setDiamond(bean.getGoldcoins());
                	infoView.setOnline(bean.getOnlines(),bean.getOnline());
                	anchorGoBack();
                	break;
                case 3:
                    anchorGoAway();
                    break;
                case 4:
                    activityHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anchorGoBack();
                        }
                    },3000);
                    break;
                case 1://主播停止直播下播
                case 2:
                	long duration = 0;
                	// startTime is in seconds and is multiplied by 1000 to compare with
                	// currentTimeMillis; if no status 10 arrived, startTime is 0 and the duration
                	// passed on stays 0.
                	if (startTime != 0) {
                		duration = System.currentTimeMillis() - (startTime * 1000);
                	}
                    endPlay(bean.getHits(), duration);
                    break;
            }
        }
    }
    
    /**
     * waitFragment doubles as the shown flag, so repeated calls add the overlay only once and
     * anchorGoBack is a no-op when none is shown.
     */
    private void anchorGoAway() {
        if (waitFragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha,R.anim.exit_with_alpha);
            transaction.add(R.id.end_live_frame, waitFragment = new WaitAnchorFragment());
            transaction.commitAllowingStateLoss();
        }
    }
    
    private void anchorGoBack() {
        if (waitFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha,R.anim.exit_with_alpha);
            transaction.remove(waitFragment);
            transaction.commitAllowingStateLoss();
            waitFragment = null;
        }
    }

    /**
     * isEnd is set first so room updates arriving during the switch are ignored; the chat listener
     * is detached and handler work cleared before the end fragment replaces the chat and player
     * fragments, and any exception is only printed.
     */
    private void endPlay(long views, long duration) {
        try {
            isEnd = true;
            // A wide video with the lock checked is in landscape, so the end screen forces
            // portrait.
            if (bean.getWidth() > bean.getHeight() && lockBtn.isChecked()) {
            	//直播结束强制竖屏
    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
            findViewById(R.id.close_btn).setVisibility(View.GONE);
            //直播结束发送该消息
            EventBusBean eventBusBean = new EventBusBean(516,null);
            EventBus.getDefault().post(eventBusBean);
            activityHandler.removeCallbacksAndMessages(null);
            if(chatFragment!=null){
            	chatFragment.hideKeyBoard();
            	chatFragment.release();
            	chatFragment.setEventListener(null);
            }
            if (playFragment!=null) {
                playFragment.onDestroy();
			}
            dialogLayout.removeAllViews();
            PlayEndFragment fragment = PlayEndFragment.getInstanceForLive(bean.getScid(), bean.getNickname(), views, duration,bean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_with_alpha,R.anim.exit_with_alpha);
            transaction.remove(chatFragment);
            transaction.remove(playFragment);
            transaction.add(R.id.end_live_frame, fragment);
            transaction.commitAllowingStateLoss();
            clearAllLiveFragment();
            chatFragment = null;
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Has no effect in the anchor's own room; isfocus 0 or 3 shows the follow button, 1 or 2 hides
     * it, and any other value leaves it unchanged.
     */
    private void setInfoViewFollower() {//关注按钮状态
        if (bean.getMemberid() != MemberBean.getInstance().getMemberid()) {
            switch (bean.getIsfocus()) {
                case 0:
                case 3:
                    infoView.showFollowBtn(true);
                    break;
                case 1:
                case 2:
                    infoView.showFollowBtn(false);
                    break;
            }
        }
    }

    /**
     * Updates the diamond count for every gift with gift data; only animation type 3 also adds a
     * floating gift icon.
     */
    private void sendFloatGift(IMGiftBean bean) {//发送浮游礼物
        if (bean != null && bean.getGiftBean() != null) {
            infoView.setDiamond(bean.getGoldcoins());
            if (bean.getGiftBean().getAnimationtype() == 3) {//礼物动画标签
                floatingHeartView.addFavorForGift(bean.getGiftBean());
            } 
        }
    }
    
    private LikeUtil likeUtil;//点赞
    
    /**
     * Starts a PlaybackRobot for the replay and forwards its members, total count, messages and
     * praises to the info view, chat and hearts; the total also becomes bean's views, which event
     * 21 later passes to endPlay.
     */
    private void getReplayEvent(LiveBean bean) {
    	robot = new PlaybackRobot();
    	robot.setListener(new PlaybackRobot.PlaybackRobotListener() {
			@Override
			public void addMember(UserBean userBean) {
				infoView.onUserInRoom(userBean,false);
			}
			@Override
			public void totalNum(int num) {
				VideoPlayActivity.this.bean.setViews(num);
				infoView.setMaxOnline(num);
			}
			@Override
			public void sendMsg(MsgBean msg) {
				try {
					if (chatFragment != null) {
						chatFragment.onReceiveText(msg);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void addPraise(int num) {
				floatingHeartView.addFavorForLive();
			}
		});
    	robot.start(bean);
    }

	@Override
	public void onBreakClick(View v) {
		super.onBreakClick(v);
	}

	/**
	 * Back first closes a visible gift panel, then lets dialogLayout consume it; in landscape it
	 * unchecks the lock, whose listener returns to portrait, and only otherwise leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (sendGiftsView != null && sendGiftsView.getVisibility() == View.VISIBLE) {
			hideViewsForGift(false);
			sendGiftsView.setVisibility(View.GONE);
		} else if (!dialogLayout.back()) {
        	if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				lockBtn.setChecked(false);//横屏情况下
        	} else {
        		super.onBackPressed();
        	}
    	}
	}
	
	/**
	 * Watches global layout of the content view to detect the soft keyboard and to move the chat
	 * input and hide the info view while it is up.
	 */
	public class AndroidBug5497Workaround {
	    private View mChildOfContent;
	    private int usableHeightPrevious;
	    private RelativeLayout.LayoutParams frameLayoutParams;
	    /**
	     * Read by strengthenFollow so the follow prompt does not appear while the keyboard is
	     * treated as shown.
	     */
	    private boolean isImportation;//是否存在键盘布局

	    private AndroidBug5497Workaround (Activity activity) {
	        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
	        mChildOfContent = activity.findViewById(R.id.chat_layout);
	        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            public void onGlobalLayout() {
	                possiblyResizeChildOfContent();
	            }
	        });
	        frameLayoutParams = (RelativeLayout.LayoutParams) mChildOfContent.getLayoutParams();
	    }

	    private void possiblyResizeChildOfContent() {//计算键盘布局图的参数变化
	        int usableHeightNow = computeUsableHeight();
	        // Work is done only when the visible height changes, so repeated layout passes with
	        // the same height are skipped.
	        if (usableHeightNow != usableHeightPrevious) {
	            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
	            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
	            // The keyboard is treated as shown when more than a quarter of the root height is
	            // covered; with a 1920 root and 1100 visible, 820 exceeds 480, and the chat edit
	            // is placed at 1100 plus 3dp.
	            if (heightDifference > (usableHeightSansKeyboard/4)) {
	                // Keyboard probably just became visible
	            	if (chatFragment != null) {
	            		chatFragment.hideChatEdit(false,usableHeightSansKeyboard -heightDifference +UIUtils.dip2px(context, 3));
					}
	            	infoView.hideInfo(true);
	            	isImportation = true;
	            } else {
	                // Keyboard probably just became hidden
	            	if (chatFragment != null) {
	            		chatFragment.hideChatEdit(true,0);
						}
	            	// When the keyboard goes away the system bars are hidden again and the info
	            	// view returns.
	            	SystemUiHider.getInstance(getWindow()).hide();
	            	infoView.hideInfo(false);
	            	isImportation = false;
	            }
	            mChildOfContent.requestLayout();
	            usableHeightPrevious = usableHeightNow;
	        }
	    }

	    /**
	     * Visible height is the window's visible display frame, which shrinks when the keyboard
	     * covers part of it.
	     */
	    private int computeUsableHeight() {
	        Rect r = new Rect();
	        mChildOfContent.getWindowVisibleDisplayFrame(r);
	        return (r.bottom - r.top);
	    }

	}
	
	/**
	 * Looks up the anchor's current live by member id and, on success, shows a dialog that can
	 * open it through toSeeNewVideo.
	 */
	private void getNewLiveInfo() {
		new GetLiveInfo() {
			@Override
			public void onFinish(boolean isSuccess, String msg, final LiveBean data) {
				if (isSuccess) {
					final AnchorOnLiveDialog dialog = new AnchorOnLiveDialog(context);
					dialog.setBean(data);
					dialog.setClickListener(new AnchorOnLiveDialog.AnchorOnLiveDialogClickListener() {
						@Override
						public void onClose() {
							dialogLayout.removeView(dialog);
						}
						@Override
						public void goLook(LiveBean b) {
							toSeeNewVideo(b);
						}
					});
					dialogLayout.addView(dialog);
				}
			}
		}.start(bean.getMemberid());
	}
	
	/**
	 * 去看新的视频
	 * @param b
	 */
	protected void toSeeNewVideo(LiveBean b) {
		// Only play types 0 and 1 open a new player, which replaces this one; other types do
		// nothing.
		if (b.getPlay_type() == 0 || b.getPlay_type() == 1) {
			Intent intent = new Intent(context,VideoPlayActivity.class);
        	intent.putExtra("bean", b);
        	intent.putExtra("play_type", b.getPlay_type());
        	startActivity(intent);
        	finish();
		}
	}
	
	/**
	 * Shows the follow prompt only if the anchor is not already followed (isfocus 1 or 2), the
	 * button is enabled, the viewer is not the anchor, the keyboard is not shown and no other
	 * dialog is open.
	 */
	private void strengthenFollow() {//加强关注
		if (bean != null && bean.getIsfocus() != 1 && bean.getIsfocus() != 2 && Config.showFollowButton
				&& bean.getMemberid() != MemberBean.getInstance().getMemberid() && !workaround.isImportation
				&& dialogLayout.isEmpty()) {
			showStrengthenFollow(bean);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventPrivateChatPush(PrivateChatPushBean bean) {
		// Any player except the video fragment is closed; the chat screen is opened in both cases.
		if (!(playFragment instanceof PlayVideoFragment)) {
			this.finish();
		}
		pushToActivity(bean.getType(), bean.getFrom_user_id(), bean.isToIndex());
	}
	
	/**
	 * type 10 opens the chat screen and any other type opens the no-attention list, both by class
	 * name in a fixed package; the flags start it in a new task and clear activities above it.
	 */
	public void pushToActivity(int type,long from_user_id, boolean isToIndex) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String packageName = "tv.garvoza.live";
		String claz = type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity";
		intent.setClassName(packageName, claz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.putExtra("isToIndex", isToIndex);
		intent.putExtra("user_id", from_user_id);
		startActivity(intent);
	}
	
	public void showStrengthenFollow(LiveBean bean) {//加强关注弹窗
		if (bean!=null && bean.getIsfocus() != 1 && bean.getIsfocus() != 2) {
			final StrengthenFollowDialog dialog = new StrengthenFollowDialog(context);
			dialog.setInfo(bean.getAvatar(),bean.getYtypevt(),bean.getMemberid());
			dialog.setDialogListener(new BaseDialogView.DialogListener() {
				@Override
				public void onClose() {
					dialogLayout.removeView(dialog);
				}
			});
			// Inserted at index 0 so other dialogs already in the container stay above it.
			dialogLayout.addView(dialog,0);
			dialog.show();
		}
	}

	public DialogContainerLayout getDialogLayout() {
		return dialogLayout;
	}
	
	@Override
    protected void onDestroy() {
		// Lowers the shared open-player counter, never below 0, before releasing chat, clearing
		// all three handlers, stopping the info view's handler and the robot.
		long number=UserDefaults.getInstance().getValue(PlayLiveFragment.IS_START_UP_VIDEOPLAYER, 0l)-1;
		if(number<0){
			number=0l;
		}
		UserDefaults.getInstance().setValue(PlayLiveFragment.IS_START_UP_VIDEOPLAYER,number);
		if (chatFragment != null) {
			chatFragment.release();
		}
		handlerChat.removeCallbacksAndMessages(null);
		handlerPraise.removeCallbacksAndMessages(null);
        activityHandler.removeCallbacksAndMessages(null);
        infoView.stopHandler();
        if (robot != null) {
			robot.stop();
		}
        mShareContentHelper = null;
        super.onDestroy();
    }
	/**
	 * 获取直播详情
	 */
	private void enterLive() {
		// On success the watermark shows enumber when positive and otherwise the member id;
		// createtime is multiplied by 1000L so a value in seconds becomes milliseconds as a long.
		new GetVideoInfoRequest() {
			@Override
			public void onFinish(boolean isSuccess, String msg, LiveBean data) {
				if (isSuccess) {
					if (data.getShow_watermark() == 1) {
						WatermarkView waterMark = (WatermarkView) findViewById(R.id.water_mark);
						if (data.getEnumber() > 0) {
							waterMark.setMember(data.getPlay_type(), data.getEnumber(), data.getCreatetime()*1000L);
						} else {
							waterMark.setMember(data.getPlay_type(), data.getMemberid(), data.getCreatetime()*1000L);
						}
					}
					// The fetched bean replaces the field and is pushed to chat and the player,
					// then the follow button is refreshed from it.
					bean = data;
					if (chatFragment != null) {
						chatFragment.setLiveBean(bean);
					}
					setInfoViewFollower();
					if (playFragment != null) {
						playFragment.updateBean(bean);
					}
				}
			}
		}.start(bean.getScid());
	}
	
	/**
	 * Starts ChatService by class name within this application's package.
	 */
	private void startChatService() {
		Intent intent = new Intent();
		intent.setClassName(getApplicationContext().getPackageName(), ChatService.class.getName());
		getApplicationContext().startService(intent);
	}
	
	private boolean isReport;
	
	private void isReport() {
		// Schedules the key report 3 seconds later, only for status 10 and at most once per
		// activity because isReport stays true.
		if (bean.getStatus() == 10 && !isReport) {
			isReport = true;
			activityHandler.sendEmptyMessageDelayed(HANDLER_REPORT_KEY, 3000);
		}
	}
	
	private void reporSecretKey() {
		// Sends the report only when the bean carries a non-empty secret key.
		if (!TextUtils.isEmpty(bean.getSecretkey())) {
			new ReportRedKeyRequest().start(bean.getSecretkey(), bean.getScid());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 marks this show as paid and resumes playback; 201 resumes and sets the package end
		// time to now in seconds plus 2592000, cast to int; 500 and 501 only show a failure toast.
		if (resultCode == 200 && requestCode == ORDER_REQUEST_CODE) {
			bean.setIs_paid(2);
			UIToast.show(getBaseContext(), "购买本场成功");
			playFragment.resumePlay();
			clearScreen(false);
		}
		if (resultCode == 201 && requestCode == ORDER_REQUEST_CODE) {
			UIToast.show(getBaseContext(), "包月购买成功");
			playFragment.resumePlay();
			clearScreen(false);
			bean.setPaid_active_endtime((int)(new Date().getTime()/1000 + 2592000));
			bean.setIs_paid_pkg(2);
		}
		if ((resultCode == 500 || resultCode == 501) && requestCode == ORDER_REQUEST_CODE) {
			UIToast.show(getBaseContext(), "购买失败");
		}
	}
}
