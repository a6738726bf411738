/*
 * Search screen with four tabs (label, user, content, teaching) in a ViewPager. A top RadioGroup
 * mirrors the pager: selecting a page checks its button, and checking a button moves the pager. A
 * cursor a quarter of the screen wide slides under the tabs as the pages scroll. A submitted word
 * is saved to the database history if it is new and is always posted on EventBus as a SearchMsg.
 * searchList starts as a copy of the inherited searchHistories and is exposed through
 * getSearchList.
 */
package cn.selvoto.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseSearchActivity;
import cn.selvoto.bean.Search;
import cn.selvoto.event.SearchMsg;
import cn.selvoto.fragment.search.ContentTabFragment;
import cn.selvoto.fragment.search.LabelTabFragment;
import cn.selvoto.fragment.search.TeachingTabFragment;
import cn.selvoto.fragment.search.UserTabFragment;
import cn.selvoto.utils.DBUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.ScreenUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.EditTextWithClear;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseSearchActivity implements ViewPager.OnPageChangeListener,
								RadioGroup.OnCheckedChangeListener, View.OnClickListener,TextView.OnEditorActionListener {
	
	private ViewPager viewPager;
	
	/**
	 * Index of the selected page, 0 to 3 in tab order.
	 */
	private int currentIndex = 0;//页卡id
	/**屏幕宽度*/
	private int screenW;
	
	private RelativeLayout rl_cursor;
	/**
	 * ###################################
	 * top menu
	 */
	/**标签页*/
	private RadioButton rb_label;
	/**用户页*/
	private RadioButton rb_user;
	/**内容页*/
	private RadioButton rb_content;
	/**教学页*/
	private RadioButton rb_teaching;
	/**上导航栏*/
	private RadioGroup rg_top_menu;
	
	/**每一个item的宽度*/
	private int cursorItemW;
	
	private Button btn_searc_cancel;
	private EditTextWithClear et_input;
	
	@Override
	public void setTag() {
		TAG = this.getClass().getSimpleName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		screenW = ScreenUtil.getScreenWidth(this);
		initView();
		
		// searchList is created by its field initializer before onCreate runs, so it can be
		// refilled here from the inherited searchHistories.
		searchList.clear();
		searchList.addAll(searchHistories);
	}
	
	private void initView() {
		btn_searc_cancel = (Button) findViewById(R.id.btn_search_cancel);
		et_input = (EditTextWithClear) findViewById(R.id.et_input);
		rg_top_menu = (RadioGroup) findViewById(R.id.rg_top_menu);
		rb_label = (RadioButton) findViewById(R.id.rb_label);
		rb_user = (RadioButton) findViewById(R.id.rb_user);
		rb_content = (RadioButton) findViewById(R.id.rb_content);
		rb_teaching = (RadioButton) findViewById(R.id.rb_teaching);
		rl_cursor = (RelativeLayout) findViewById(R.id.rl_cursor);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// With 4 pages, keeping 3 offscreen leaves every tab fragment alive.
		viewPager.setOffscreenPageLimit(3); //设置缓存个数
		viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), 4));
		viewPager.addOnPageChangeListener(this);
		rg_top_menu.setOnCheckedChangeListener(this);
		btn_searc_cancel.setOnClickListener(this);
		et_input.setOnEditorActionListener(this);
		initCursorView();
	}
	
	/**
	 * 初始化游标
	 */
	@SuppressLint("NewApi")
	private void initCursorView() {
		// Each tab gets an equal share of the width; for example, 1080 px / 4 = 270 px for the
		// cursor.
		cursorItemW = screenW / 4;
		RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) rl_cursor.getLayoutParams();
		itemParams.width = cursorItemW;
		rl_cursor.setLayoutParams(itemParams);
	}
	
	
	/**
	 * 滚动监听器
	 */
	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		updateNavText();
	}
	
	/**
	 * 更新导航文字
	 */
	private void updateNavText() {
		// Checking a button fires onCheckedChanged, which sets the pager to the index it is
		// already on.
		switch (currentIndex) {
		case 0:
			rb_label.setChecked(true);
			break;
		case 1:
			rb_user.setChecked(true);
			break;
		case 2:
			rb_content.setChecked(true);
			break;
		case 3:
			rb_teaching.setChecked(true);
			break;
		}
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// setTranslationX needs API 11. The cursor follows the scroll fraction; for example,
		// position 1 with offset 0.5 and 270 px per tab gives 1.5 × 270 = 405 px.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			rl_cursor.setTranslationX((position + offset) * cursorItemW);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button to its page index in the same order that PageAdapter builds the
		// fragments.
		if(rb_label.getId() == checkedId){
			viewPager.setCurrentItem(0); //设置第几个页面
		}
		if(rb_user.getId() == checkedId){
			viewPager.setCurrentItem(1); //设置第几个页面
		}
		if(rb_content.getId() == checkedId){
			viewPager.setCurrentItem(2); //设置第几个页面
		}
		if(rb_teaching.getId() == checkedId){
			viewPager.setCurrentItem(3); //设置第几个页面
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The trimmed input must not be empty; whitespace-only input gets a prompt instead of a
	 * search.
	 */
	public void checkInput() {
		String search_word = et_input.getText().toString().trim();
		if(TextUtils.isEmpty(search_word)){
			ToastUtil.showToast("请输入你想要搜索的内容");
		}else{
			doSearch(search_word);
		}
	}
	
	/**
	 *搜索资讯内容
	 */
	public void doSearch(String search_word) {
		// Reads every stored Search row and adds the word only if no row already has the same
		// text. The SearchMsg is posted even when the word was already in the history.
		Search searchHistory = new Search();
		searchHistory.setWord(search_word);
		List<Search> datasFromDb = DBUtil.getInstance().getDatasFromDb(Search.class, null);
		if(datasFromDb != null && datasFromDb.size() > 0){
			// 历史记录中没有该词时才加入
			boolean exists = false;
			for (Search search : datasFromDb) {
				if(search_word.equals(search.getWord())){
					exists = true;
					break;
				}
			}
			if(!exists){
				addToHistory(searchHistory);
			}
		}else{
			addToHistory(searchHistory);
		}
		EventBus.getDefault().post(new SearchMsg(searchHistory));
	}
	
	public void setInputEditContent(String content) {
		et_input.setText(content);
	};
	
	/**
	 *ViewPager的adapter
	 */
	class PageAdapter extends FragmentStatePagerAdapter{
		
		/**
		 * Page count passed in by the creator; getItem builds fragments for positions 0 to 3.
		 */
		private final int mNumOfTabs;
		
		public PageAdapter(FragmentManager fm, int NumOfTabs) {
			super(fm);
			this.mNumOfTabs = NumOfTabs;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new LabelTabFragment();
				break;
				
			case 1:
				fragment = new UserTabFragment();
				break;
				
			case 2:
				fragment = new ContentTabFragment();
				break;
				
			case 3:
				fragment = new TeachingTabFragment();
				break;
			}
			
			return fragment;
		}
		@Override
		public int getCount() {
			return mNumOfTabs;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts only to the IME search action or an Enter key-down. For those it returns true,
		// marking the event handled even when the input is empty.
		boolean isSearch = false;
		String search = et_input.getText().toString().trim();
		if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			isSearch = true;
			if(TextUtils.isEmpty(search)){
				ToastUtil.showToast("请输入你要搜索的内容");
			}else{
				doSearch(search);
			}
		}
		
		return isSearch;
	}
	
	@Override
	protected void onDestroy() {
		// Hides the soft keyboard from et_input before the base class tears the activity down.
		KeyBoardUtil.closeKeybord(et_input, this);
		super.onDestroy();
	}

	
	/**
	 * History list shown by this screen, filled in onCreate and read through getSearchList.
	 */
	private List<Search> searchList = new ArrayList<Search>();
	
	public List<Search> getSearchList() {
		return searchList;
	}
	
	
}
