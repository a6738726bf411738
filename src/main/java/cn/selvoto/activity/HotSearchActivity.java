/*
 * Searches moments by a typed tag. Until a search is made, it shows a grid of tag names from the
 * tag_name_list array. Enter in et_input and a click on btn_search_cancel both check the input,
 * swap the grid for the result list and call loadData. Reaching the end of the list calls loadData
 * again with tagNow. loadData resets paging when the tag differs from tagNow, sends one request at
 * a time and appends each returned page to dataList, which HotSearchAdapter shows. Tapping a grid
 * tag opens TagActivity; tapping a result opens a picture or video detail screen.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.DanceTypeGridAdapter;
import cn.selvoto.adapter.HotSearchAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索
 */
public class HotSearchActivity extends BaseActivity implements View.OnClickListener
{

	private List<String> danceTypeList = new ArrayList<String>();
	private List<MomentsBean> dataList = new ArrayList<MomentsBean>();

	private EditText et_input;
	private Button btn_search_cancel;
	private GridView gv_search_container;
	private TextView tv_default_label;
	private TextView tv_search_result;
	private ListView lv_container;
	private DanceTypeGridAdapter danceTypeGridAdapter;
	private HotSearchAdapter hotSearchAdapter;
	private LoadMoreListViewContainer loadMoreListViewContainer;

	private String cursor = "";
	/**
	 * Next page to request. Reset to 1 on a new tag and raised by one after each parsed page.
	 */
	private int pageNum = 1;
	/**
	 * Tag of the last search that got a page back; empty until then. Load-more searches it again,
	 * and loadData compares against it to decide whether to start over.
	 */
	private String tagNow = "";

	/**
	 * True while a request is pending. A new tag clears it so that the new search is not held
	 * back.
	 */
	private boolean isLoading = false;
	/**
	 * Number of the newest request; a reply carrying an older number is dropped.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate (Bundle arg0)
	{
		super.onCreate(arg0);
		setContentView(R.layout.activity_hot_search);
		et_input = (EditText) findViewById(R.id.et_input);
		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		gv_search_container = (GridView) findViewById(R.id.gv_search_container);
		tv_search_result = (TextView) findViewById(R.id.tv_search_result);
		tv_default_label = (TextView) findViewById(R.id.tv_default_label);
		lv_container = (ListView) findViewById(R.id.lv_container);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		initView();
	}

	@Override
	protected void onStart ()
	{
		super.onStart();
		// Runs on every start, after onCreate has built the grid adapter that initDanceType
		// notifies.
		initDanceType();
	}

	@Override
	public void back (View v)
	{
		// Closes the keyboard that initView opens before leaving.
		KeyBoardUtil.closeKeybord(et_input, this);
		finish();
	}

	/**
	 * 初始化view
	 */
	private void initView ()
	{
		btn_search_cancel.setOnClickListener(this);

		danceTypeGridAdapter = new DanceTypeGridAdapter(danceTypeList, this);
		gv_search_container.setAdapter(danceTypeGridAdapter);

		// 打开键盘
		KeyBoardUtil.openKeybord(et_input, this);

		// 搜索框监听，enter按键
		et_input.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey (View v, int keyCode, KeyEvent event)
			{

				// Only the key-down of Enter searches, so one press does not search a second time
				// on its key-up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					String tag = et_input.getText().toString();
					// An empty input brings back the tag grid and hides the results instead of
					// searching.
					if (TextUtils.isEmpty(tag))
					{
						ToastUtil.toast(HotSearchActivity.this, "请输入想要搜索的内容");

						tv_default_label.setVisibility(View.VISIBLE);
						gv_search_container.setVisibility(View.VISIBLE);
						tv_search_result.setVisibility(View.GONE);
						loadMoreListViewContainer.setVisibility(View.GONE);
					} else
					{
						tv_default_label.setVisibility(View.GONE);
						gv_search_container.setVisibility(View.GONE);
						tv_search_result.setVisibility(View.VISIBLE);
						loadMoreListViewContainer.setVisibility(View.VISIBLE);

						loadData(tag);
					}
				}

				// Returning false leaves the key event to the EditText's normal handling.
				return false;
			}
		});

		loadMoreListViewContainer.useDefaultHeader(); // cube-sdk 1.0.44 names its default footer so

		// 设置适配器
		hotSearchAdapter = new HotSearchAdapter(dataList, this);
		lv_container.setAdapter(hotSearchAdapter);

		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler()
		{

			@Override
			public void onLoadMore (LoadMoreContainer loadMoreContainer)
			{
				// Continues with tagNow, not the text now in the box, so editing the input without
				// searching does not change what load-more fetches.
				loadData(tagNow);
			}
		});

		// Opens the detail screen for the tapped moment with its id as momentId; types other than
		// 1, 2 and 3 open nothing.
		lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				// 1: 图片动态, 2/3: 视频动态
				if (1 == dataList.get(position).getType())
				{
					startActivity(new Intent(HotSearchActivity.this, NewsPictureInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
				} else if (2 == dataList.get(position).getType() || 3 == dataList.get(position).getType())
				{
					startActivity(new Intent(HotSearchActivity.this, NewsVideoInfoActivity.class).putExtra("momentId", dataList.get(position).getId()));
				}
			}
		});
	}

	/**
	 * 初始化舞种list
	 */
	private void initDanceType ()
	{

		// Cleared before refilling because onStart can run many times for one instance, and the
		// tags would otherwise repeat.
		danceTypeList.clear();

		String danceTypes[] = getResources().getStringArray(R.array.tag_name_list);
		for (String danceType : danceTypes)
		{
			danceTypeList.add(danceType);
		}
		danceTypeGridAdapter.notifyDataSetChanged();

		// Each tap opens TagActivity with the tapped name as tagName.
		gv_search_container.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				startActivity(new Intent(HotSearchActivity.this, TagActivity.class).putExtra("tagName", danceTypeList.get(position)));
			}
		});
	}

	@Override
	public void onClick (View v)
	{
		switch (v.getId())
		{
			case R.id.btn_search_cancel:
				// 关闭键盘
				KeyBoardUtil.closeKeybord(et_input, this);

				// Same check and view swap as the Enter key in initView, done after the keyboard
				// is closed.
				String tag = et_input.getText().toString();
				if (TextUtils.isEmpty(tag))
				{
					ToastUtil.toast(HotSearchActivity.this, "请输入想要搜索的内容");

					tv_default_label.setVisibility(View.VISIBLE);
					gv_search_container.setVisibility(View.VISIBLE);
					tv_search_result.setVisibility(View.GONE);
					loadMoreListViewContainer.setVisibility(View.GONE);
				} else
				{
					tv_default_label.setVisibility(View.GONE);
					gv_search_container.setVisibility(View.GONE);
					tv_search_result.setVisibility(View.VISIBLE);
					loadMoreListViewContainer.setVisibility(View.VISIBLE);

					loadData(tag);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void setTag()
	{
		TAG = HotSearchActivity.class.getSimpleName();
	}

	/**
	 * 刷新数据
	 */
	private void loadData (final String tag)
	{
		// A new tag clears the list, cursor and page before any request, and the adapter is
		// notified at once.
		if (!tag.equals(tagNow))
		{
			// tag is never null here, because callers pass the input text or tagNow, which starts
			// empty. Example: a first search for "yoga" differs from the empty tagNow and resets.
			// Once its page arrives tagNow becomes "yoga", so searching "yoga" again asks for page
			// 2 and appends.
			dataList.clear();
			cursor = "";
			pageNum = 1;
			hotSearchAdapter.notifyDataSetChanged();
			isLoading = false;
		}
		// A tag change above ends the wait for any earlier request, whose response is then
		// ignored.
		if (!isLoading)
		{
			isLoading = true;
			// Taken before sending, so a reply takes effect only while no newer search has
			// started.
			final int seq = ++requestSeq;

			DaoUtil.getInstance().momentsDao.getMomentsByTagForPage(true, tag, cursor, pageNum, new BaseDao.DaoResult()
			{
				@Override
				public void onSuccess (String content)
				{
					if (seq != requestSeq)
					{
						return;
					}
					isLoading = false;

					PageBean pageBean = JSON.parseObject(content, PageBean.class);
					// A null page leaves the list, pageNum and tagNow as they were.
					if (pageBean == null)
					{
						ToastUtil.toast(HotSearchActivity.this, R.string.load_more_loaded_empty);
						loadMoreListViewContainer.loadMoreFinish(true, true);
					} else
					{
						pageNum++;

						List<MomentsBean> momentsBeans = JSON.parseArray(pageBean.getEntities(), MomentsBean.class);

						dataList.addAll(momentsBeans);

						hotSearchAdapter.notifyDataSetChanged();

						// tagNow changes only once a page for this tag arrives; a failed or empty
						// first search keeps the previous tag.
						tagNow = tag;

						// The second flag carries the page's hasNext, so load-more follows whether
						// the server reports another page.
						loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());
					}
				}

				@Override
				public void onFailure (int statusCode, String msg)
				{
					if (seq != requestSeq)
					{
						return;
					}
					ToastUtil.toast(HotSearchActivity.this, msg);
					// A failure passes true for both flags and keeps whatever rows are already
					// listed.
					loadMoreListViewContainer.loadMoreFinish(true, true);

					isLoading = false;
				}
			});
		}
	}

}
