/*
 * Topic screen built around a ListView. Its header shows the current user's followed tags in a
 * FlowLayout, and its rows show recommended labels loaded page by page. onCreate builds the views,
 * then starts two independent requests, each guarded by its own flag: initTopicData fills dataList
 * and the header, and initRecData adds shuffled, de-duplicated labels to labeList, the list the
 * TagAdapter displays. Further recommendation pages come through loadMore. Long-pressing a
 * followed tag asks for confirmation, removes it from the screen and the list at once, and
 * restores it if the server call fails.
 */
package cn.selvoto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.adapter.TagAdapter;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.PageBean;
import cn.selvoto.bean.SearchLabelBean;
import cn.selvoto.bean.TagBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.DialogUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.EditTextWithClear;
import cn.selvoto.view.FlowLayout;
import cn.selvoto.widget.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicActivity extends BaseActivity implements View.OnClickListener,TagAdapter.CallBack {



    private Context mContext;

    // Header View
    private ImageButton ib_search;
    private TextView tv_label_count;
    private FlowLayout mFlowLayout;

    private ListView lv_topics;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Cursor and page number for the followed-tags request, both advanced from each successful
     * reply.
     */
    private String cursor = "";
    private int pageNum = 1;

    /**
     * Keeps initTopicData from starting a second request while one is running.
     */
    private boolean isLoading = false;

    /**
     * Followed tags, kept in the same order as the label views in mFlowLayout. Entry i matches
     * child i, and removeLabelView relies on that.
     */
    private List<TagBean> dataList = new ArrayList<TagBean>();

    /**
     * Next recommendation page to request, advanced after each successful reply.
     */
    private int page = 1;
    /**
     * Guards initRecData against overlapping requests. It is also left true once the server
     * reports no further page, which stops all later loading.
     */
    private boolean loading = false;

    @Override
    public void setTag() {
        TAG = TopicActivity.this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        mDialogUtil = new DialogUtil(this);
        mContext = this;

        initView();
        initData();
    }

    private void initData() {
        initTopicData();
        initRecData();
    }

    private void initRecData() {
        if (!loading) {
            loading = true;
            // Requests 30 labels per page, passing the fixed string "1" as the first argument.
            DaoUtil.getInstance().momentsDao.getRecomMoment("1", page, 30, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String content) {
                    SearchLabelBean searchLabelBean = JSON.parseObject(content, SearchLabelBean.class);
                    if (searchLabelBean != null) {
                        List<LabelBean> labelBeen = searchLabelBean.getEntities();
                        if (labelBeen != null && labelBeen.size() > 0) {
                            // The page is shuffled before merging, so new labels appear in random
                            // order. removeSame appends only labels not already shown.
                            Collections.shuffle(labelBeen);
                            removeSame(labelBeen);
                            mTagAdapter.notifyDataSetChanged();
                        }
                    }

                    loading = false;
                    page++;

                    // When the reply is unparsable or has no next page, the flag is set back to
                    // true. For example, page 1 with hasNext false moves page to 2, but no request
                    // for page 2 is ever sent.
                    if (searchLabelBean == null || !searchLabelBean.isHasNext()) {
                        loading = true;
                    }

                }

                @Override
                public void onFailure(int statusCode, String msg) {
                    LogUtil.e(msg);
                    // A failure clears the flag without advancing page, so the next loadMore asks
                    // for the same page again.
                    loading = false;
                }
            });
        }
    }

    private void initHeaderView() {
        // Sets the count and adds one label view per followed tag. For example, three tags show
        // "我的关注(3)".
        if (dataList.size() > 0) {
            tv_label_count.setText("我的关注(" + dataList.size() + ")");
            for (int i = 0; i < dataList.size(); i++) {
                String labelName = dataList.get(i).getName();
                TagBean tag = dataList.get(i);
                View labelView = getLabel(i, tag.getType(), labelName);
                mFlowLayout.addView(labelView);
            }
        }
        mTagAdapter.notifyDataSetChanged();
    }

    private void initTopicData() {
        int userId = MainApplication.getInstance().getUsId();
        // A user id of 0 skips the request, so the header stays empty.
        if (userId == 0) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;

        DaoUtil.getInstance().usersDao.getTags(userId, cursor, pageNum, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                isLoading = false;
                PageBean pageBean = JSON.parseObject(content, PageBean.class);

                // An unparsable reply is shown as an empty result, and the container is told the
                // data is empty with more still available.
                if (pageBean == null) {
                    ToastUtil.toast(mContext, R.string.load_more_loaded_empty);
                    loadMoreListViewContainer.loadMoreFinish(true, true);
                } else {
                    pageNum++;
                    cursor = pageBean.getCursor();
                    // Entities arrive as a JSON array string. The "tag" object of each element is
                    // read as a TagBean and appended in order.
                    JSONArray jsonArray = JSON.parseArray(pageBean.getEntities());
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TagBean tagBean = obj.getObject("tag", TagBean.class);
                        dataList.add(tagBean);
                    }
                    initHeaderView();

                    // The container is told whether dataList is empty and whether the server has
                    // another page.
                    loadMoreListViewContainer.loadMoreFinish(dataList.isEmpty(), pageBean.isHasNext());

                    if (dataList.size() == 0) {
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(mContext, msg);
                loadMoreListViewContainer.loadMoreFinish(true, true);
                isLoading = false;

                if (dataList.size() == 0) {
                }
            }
        });
    }

    private DialogUtil mDialogUtil;
    private TagAdapter mTagAdapter;
    private List<LabelBean> labeList = new ArrayList<LabelBean>();
    private EditTextWithClear et_input;
    private Button btn_search;

    private void initView() {

        View mHeaderView = View.inflate(mContext, R.layout.item_topic_header, null);
        mFlowLayout = (FlowLayout) mHeaderView.findViewById(R.id.flowLayout);
        tv_label_count = (TextView) mHeaderView.findViewById(R.id.tv_label_count);

        ib_search = (ImageButton) findViewById(R.id.ib_tag_search);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        lv_topics = (ListView) findViewById(R.id.lv_topics);

        // The header is added before setAdapter, which older Android ListView versions require.
        lv_topics.addHeaderView(mHeaderView);

        // The adapter keeps labeList, so removeSame must add to this same list for
        // notifyDataSetChanged to show the new labels.
        mTagAdapter = new TagAdapter(mContext,labeList);
        mTagAdapter.setCallBack(this);
        lv_topics.setAdapter(mTagAdapter);



        ib_search.setOnClickListener(this);

    }

    /**
     * remove same
     *
     * @param data
     */
    private List<LabelBean> removeSame(List<LabelBean> data) {

        // Labels are added only when contains, and so LabelBean's equals, finds no match. A label
        // repeated within one page is therefore added once. The shared labeList is returned.
        if (labeList == null) {
            labeList = new ArrayList<>();
        }

        // A null or empty page leaves labeList unchanged.
        if (data == null || data.size() == 0) {
            return labeList;
        }
        for (LabelBean label : data) {
            if (!labeList.contains(label)) {
                labeList.add(label);
            }
        }
        return labeList;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_tag_search:
                startActivity(new Intent(mContext,SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取显示的Topic
     *
     * @param labelName
     * @return
     */
    public View getLabel(final int position, final String type, final String labelName) {

        // Each label is a new item_add_topic view. The delete icon is set INVISIBLE, so it still
        // takes up its space in the layout.
        View mSelectLabelView = LayoutInflater.from(mContext).inflate(R.layout.item_add_topic, null);
        final TextView label = (TextView) mSelectLabelView.findViewById(R.id.tv_label);
        ImageView delete_label = (ImageView) mSelectLabelView.findViewById(R.id.delete_label);
        delete_label.setVisibility(View.INVISIBLE);
        label.setText(labelName);

        mSelectLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The type string picks the target screen: "1" opens AttentionActivity, "2" opens
                 // CompetitionsActivity, and anything else, null included, opens TagActivity. Each
                 // gets the label name as the "tagName" extra.
                 if ("1".equals(type)) {
                    startActivity(new Intent(mContext, AttentionActivity.class).putExtra("tagName", labelName));
                } else if ("2".equals(type)) {
                    startActivity(new Intent(mContext, CompetitionsActivity.class).putExtra("tagName", labelName));
                } else {
                    startActivity(new Intent(mContext, TagActivity.class).putExtra("tagName", labelName));
                }
            }
        });

        mSelectLabelView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtil.e("long click");
                // The index is looked up at press time, not captured when the view is built,
                // because earlier removals shift the children. Returning true consumes the press,
                // so no click follows it.
                removeLabelView(mFlowLayout.indexOfChild(v), labelName);
                return true;
            }
        });

        return mSelectLabelView;
    }

    /**
     * remove label
     *
     * @param labelName
     */
    private void removeLabelView(final int position, final String labelName) {
        mDialogUtil.showMessageDialog("你确定要取消关注" + labelName + "?", new MessageDialog.MessageCallBack() {
            @Override
            public void onOkClick() {
                // The view is kept so it can be re-added if the server rejects the removal. The
                // flow layout child and the dataList entry are removed at the same index, which
                // keeps the two aligned.
                View labelView = mFlowLayout.getChildAt(position);
                mFlowLayout.removeViewAt(position);

                TagBean tag = dataList.remove(position);
                tv_label_count.setText("我的关注(" + dataList.size() + ")");
                removeLabel(labelName, position, labelView, tag);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void removeLabel(String tagName, final int position, final View labelView, final TagBean tag) {
        // Success needs no action, since the screen was already updated before the request.
        DaoUtil.getInstance().usersDao.removeTags(tagName, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                ToastUtil.toast(mContext, msg);
                // The label was removed from the screen at once; it is put back.
                mFlowLayout.addView(labelView, Math.min(position, mFlowLayout.getChildCount()));
                // Both inserts clamp the old index to the current size. For example, position 4
                // with only 3 entries left inserts at index 3, keeping views and list aligned.
                dataList.add(Math.min(position, dataList.size()), tag);
                tv_label_count.setText("我的关注(" + dataList.size() + ")");
            }
        });
    }

    /**
     * Implements TagAdapter.CallBack by requesting the next recommendation page. Nothing is
     * requested while a request is running or after the last page.
     */
    @Override
    public void loadMore() {
        initRecData();
    }
}
