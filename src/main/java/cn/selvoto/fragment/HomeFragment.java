/*
 * Builds the home screen: a ViewPager of child feed fragments with a radio-button tab bar and a
 * sliding cursor under it, plus search, publish and message buttons and a banner for moment
 * publishing. View setup runs from onActivityCreated, after the fragment registers with EventBus,
 * and that registration is undone in onDestroy. Tab checks move the pager, and page changes
 * re-check the matching tab and slide the cursor, with currentIndex holding the selected page.
 * PushEvent refreshes the unread badge from a per-user preference count. PublishMomentNotifyEvent
 * drives the banner and keeps placeholder moments, with id -1, in dataList.
 */
package cn.selvoto.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MessageActivity;
import cn.selvoto.activity.MomentTaskActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CatalogBean;
import cn.selvoto.bean.CatalogContentBean;
import cn.selvoto.bean.FileBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.bean.VideoInfo;
import cn.selvoto.event.PublishMomentNotifyEvent;
import cn.selvoto.event.PushEvent;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.utils.ThreadHelper;

public class HomeFragment extends Fragment implements View.OnClickListener{
	private ViewPager vp_list;
	private RadioGroup rg_top_menu;
	private RadioButton rb_teaching, rb_hot, rb_attention;
	private RelativeLayout rl_cursor, rl_moment_tip;
	private TextView tv_msg;

	private Fragment[] fragments;
	private ImageButton ib_publish_btn, ib_message_btn;

	private MainActivity mainActivity;
	private ImageButton mIbSearch;

	private TeachingFragment teachingFragment;
	private HotFragment hotFragment;

	private FragmentAdapter mFragmentAdapter;

	/**
	 * Index of the page the pager shows. onPageSelected keeps it current, and updateNavText and
	 * onActivityResult read it.
	 */
	private int currentIndex = 0;

	private RelativeLayout rl_message;
	/**
	 * Copied from MainActivity each time the message button is tapped, then sent to
	 * MessageActivity as extras.
	 */
	private boolean isConflict;
	private boolean currentAccountRemoved;
	private TextView tv_message_tip;
	private TextView tv_push_tip;

	private int cursorItemW;    //水平滚动条游标控件中每项宽度
	/**
	 * Holds local placeholder moments for publish tasks in progress. Each one is built by
	 * momentTaskToMoment and carries the id -1.
	 */
	private List<MomentsBean> dataList = new ArrayList<MomentsBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		// Registration comes before initView, so events can arrive while the views are still
		// unbound. showMsgTip null-checks its view for that case.
		EventBus.getDefault().register(this);
		if (activity instanceof MainActivity) {
			mainActivity = (MainActivity) activity;
		}
		initView();
	}

	private void initView() {
		teachingFragment = new TeachingFragment();
		hotFragment = new HotFragment();
		// Both pages are created eagerly here, so the adapter finds these instances already in the
		// array.
		fragments = new Fragment[] {teachingFragment, hotFragment };
		ib_publish_btn = (ImageButton)getView().findViewById(R.id.ib_publish_btn);
		rl_message = (RelativeLayout) getView().findViewById(R.id.rl_message);
		ib_message_btn = (ImageButton) getView().findViewById(R.id.ib_message_btn);
		tv_message_tip = (TextView) getView().findViewById(R.id.tv_message_tip);
		tv_push_tip = (TextView) getView().findViewById(R.id.tv_push_tip);
		rg_top_menu = (RadioGroup) getView().findViewById(R.id.rg_top_menu);
		rb_teaching = (RadioButton) getView().findViewById(R.id.rb_teaching);
		rb_hot = (RadioButton) getView().findViewById(R.id.rb_hot);
		rb_attention = (RadioButton) getView().findViewById(R.id.rb_attention);
		rl_cursor = (RelativeLayout) getView().findViewById(R.id.rl_cursor);
		vp_list = (ViewPager) getView().findViewById(R.id.vp_list);

		rl_moment_tip = (RelativeLayout) getView().findViewById(R.id.rl_moment_tip);
		tv_msg = (TextView) getView().findViewById(R.id.tv_msg);

		ib_publish_btn.setOnClickListener(this);
		ib_message_btn.setOnClickListener(this);
		mIbSearch = (ImageButton) getView().findViewById(R.id.ib_search_btn);
		mIbSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(HomeFragment.this.getContext(), "search", "search");
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		rl_moment_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), MomentTaskActivity.class));
			}
		});
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
		vp_list.setAdapter(mFragmentAdapter);
		vp_list.setCurrentItem(currentIndex);
		//预加载两个页面
		if (currentIndex == 1) {
			vp_list.setOffscreenPageLimit(2);
		}
		initCursorView();
		// Tab to page: teaching is 0, hot is 1 and attention is 2. updateNavText maps pages back
		// to the same buttons in reverse.
		rg_top_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_teaching.getId() == checkedId) {
					vp_list.setCurrentItem(0);
				}
				if (rb_hot.getId() == checkedId) {
					vp_list.setCurrentItem(1);
				}
				if (rb_attention.getId() == checkedId) {
					vp_list.setCurrentItem(2);
				}
			}

		});

		vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			@SuppressLint("NewApi")
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (Build.VERSION.SDK_INT >= 11) {
					// The cursor moves one item width per page, pro rata with the swipe. If
					// cursorItemW is 240 px, then position 0 with offset 0.5 gives 120 px. The
					// call is skipped below API 11, where setTranslationX does not exist.
					rl_cursor.setTranslationX(cursorItemW * (position + positionOffset));
				}
			}

			@Override
			public void onPageSelected(int position) {

				currentIndex = position;

				// Checking the radio button also fires the checked-change listener, which sets the
				// current item to the page already selected.
				updateNavText();

			}
		});
	}

	/**
	 * 设置当前页面的菜单样式
	 */
	private void updateNavText() {

		switch (currentIndex) {
			case 0:
				rb_teaching.setChecked(true);
				break;
			case 1:
				rb_hot.setChecked(true);
				break;
			case 2:
				rb_attention.setChecked(true);
				break;
		}
	}

	/**
	 * 初始化水平偏移的游标控件
	 */
	private void initCursorView() {
		// The 240 dp track is split into three equal cursor slots, one per tab button. If
		// dpToPx(240) is 720, each slot is 240 px.
		cursorItemW = UIUtils.dpToPx(240) / 3;
		RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) rl_cursor.getLayoutParams();
		itemParams.width = cursorItemW;
		rl_cursor.setLayoutParams(itemParams);
	}

	class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// An empty slot gets a new instance, and only for positions 0 and 1. Otherwise the
			// cached fragment is returned, so the pager keeps reusing the same objects.
			if (fragments[pos] == null) {
				switch (pos) {
					case 0:
						fragments[pos] = new TeachingNewFragment();
						break;
					case 1:
						fragments[pos] = new HotNewFragment();
						break;
				}
			}
			return fragments[pos];
		}

		@Override
		public int getCount() {
			// The page count follows the array length, which is two.
			return fragments.length;
		}
	}


	/**
	 * 接收推送消息的EventBus
	 */
	public void onEventMainThread(PushEvent event) {
		LogUtil.e(getClass().getSimpleName(),"========HomeFragment===NewPush===================");
		// A zero increment means the badge just shows the count already stored for the user.
		showMsgTip(0,true);
	}

	public void showMsgTip(int messageCount,boolean pushTip){
		// The count is stored per user: the current user id is prefixed to the key. The stored
		// value plus messageCount gives the total.
		String preName = MainApplication.getInstance().getUsId() + "HistoryFragmentMsgNum";
		int perCount = PreferenceUtil.getInstance(getActivity()).getInt(preName);
		int count = perCount+messageCount;
		if(count > 0 && tv_message_tip != null) {
			tv_message_tip.setVisibility(View.VISIBLE);
			// Totals of 999 and above show "999+", so 1200 displays as "999+". A total of zero or
			// less hides the badge.
			if (count >= 999) {
				tv_message_tip.setText("999+");
			}else {
				tv_message_tip.setText(String.valueOf(count));
			}
		}else {
			if(tv_message_tip != null){
				tv_message_tip.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_message_btn: //消息
				if (MainApplication.getInstance().isLogined()) {
					// The shared selection list is cleared before the next screen opens, so it
					// starts empty. Users who are not logged in go to LoginActivity instead.
					MainApplication.getInstance().getSelectList().clear();
					if(mainActivity !=null ){
						isConflict = mainActivity.isConflict;
						currentAccountRemoved = mainActivity.getCurrentAccountRemoved();
					}
					MobclickAgent.onEvent(getContext(), "message", "message");
					startActivity(new Intent(getContext(), MessageActivity.class).putExtra("isConflict", isConflict).putExtra("accountRemove",currentAccountRemoved));
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
				break;
			case R.id.ib_publish_btn: //发布按钮
				if (MainApplication.getInstance().isLogined()) {
					MainApplication.getInstance().getSelectList().clear();
					MobclickAgent.onEvent(getContext(), "publish", "publish");
					startActivity(new Intent(getContext(), AlbumActivity.class).putExtra("isHome", true).putExtra("selectType", 0));
				} else {
					startActivity(new Intent(getContext(), LoginActivity.class));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the child on the current page.
		fragments[currentIndex].onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听动态发布任务状态，切换标签状态
	 */
	public void onEventMainThread(PublishMomentNotifyEvent event){
		rl_moment_tip.setVisibility(View.VISIBLE);
		// Status values: 1 means publishing, 2 means success and 3 means failure. The banner is
		// made visible first in every case.
		if(3 == event.getStatus()){
			rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_text_warning));
			tv_msg.setText("动态发布失败，请检查网络并重试");
			//任务失败从数据列表中删除任务
			for(int i=0; i<dataList.size(); i++){
				if(dataList.get(i).getId() == -1){
					// Decrementing i after a removal re-checks the element that shifted into this
					// slot, so adjacent placeholders are all removed.
					dataList.remove(i--);
				}
			}
		}
		if(1 == event.getStatus()){
			rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
			tv_msg.setText("正在发布动态...");
			MomentTaskBean info = MainApplication.getPublishMomentTaskBean();
			if (info != null) {
				//任务开始，动态暂存到本地
				dataList.add(0, momentTaskToMoment(info));
			}
		}
		if(2 == event.getStatus()){
			rl_moment_tip.setBackgroundColor(getActivity().getResources().getColor(R.color.common_blue));
			tv_msg.setText("动态发布成功！");
			// Clearing the stored task means a later status-1 event adds no placeholder until a
			// new task is set. The banner hides after 1000 ms.
			MainApplication.setPublishMomentTaskBean(null);
			ThreadHelper.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rl_moment_tip.setVisibility(View.GONE);
				}
			},1000);
		}
	}

	/**
	 * 暂存的动态Id暂定-1
	 */
	private MomentsBean momentTaskToMoment(MomentTaskBean momentTaskBean){
		MomentsBean momentsBean = new MomentsBean();
		momentsBean.setDescription(momentTaskBean.getContent());
		momentsBean.setId(-1);
		// Type stays 0 when there is no media. A single video gives 2, and a single image or any
		// set of two or more items gives 1. For example, two videos still give 1.
		int type = 0;
		if(momentTaskBean.getMediaBeans().size() == 1){
			if(momentTaskBean.getMediaBeans().get(0).isVideo()){
				type =  2;
			}else{
				type = 1;
			}
		}
		if(momentTaskBean.getMediaBeans().size() > 1){
			type = 1;
		}
		momentsBean.setType(type);//1--图片 2--视频
		// On a fresh bean getTags is expected to be null, so tags depend only on labels. Labels
		// are read as a JSON array of strings, and each string becomes a TagBean name.
		if(momentsBean.getTags() == null && momentTaskBean.getLabels() != null){
			List<TagBean> tags = new ArrayList<TagBean>();
			JSONArray labelArray = JSON.parseArray(momentTaskBean.getLabels());
			for(int i=0; i<labelArray.size(); i++){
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

		List<MomentTaskMediaBean> mediaBeans = momentTaskBean.getMediaBeans();
		List<CatalogBean> momentCatalogs = new ArrayList<CatalogBean>();
		CatalogBean catalogBean = new CatalogBean();
		catalogBean.setName("默认目录");
		List<CatalogContentBean> momentContents = new ArrayList<CatalogContentBean>();
		// Each media item becomes one content entry in a single default catalog. The file path
		// also serves as the video thumbnail.
		for(MomentTaskMediaBean taskMediaBean: mediaBeans){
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
		momentsBean.setUser(MainApplication.getInstance().getUserBean());
		momentsBean.setCover(null);
		return momentsBean;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated, so no events reach the fragment after
		// it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
