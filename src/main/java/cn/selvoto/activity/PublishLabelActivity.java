/*
 * Shows a list of recommended labels, fetched once from the moments service as page 0 with 30
 * entries, and returns one chosen label to the caller. Tapping a row and submitting typed text
 * both go through ok(), which hides the keyboard, returns RESULT_OK with a "label" extra, and
 * closes. Back closes without setting a result.
 */
package cn.selvoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.SearchLabelBean;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.LogUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.EditTextWithClear;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class PublishLabelActivity extends BaseActivity {

    private ListView iv_list;
    private EditTextWithClear et_new_label_input;
    private List<LabelBean> data = new ArrayList<LabelBean>();
    private BaseAdapter mListAdapter;
    private int page = 0;

    @Override
    public void setTag() {
        TAG = PublishLabelActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_label);
        iv_list = (ListView) findViewById(R.id.iv_publish_label_list);
        et_new_label_input = (EditTextWithClear) findViewById(R.id.et_new_label_input);

        initData();
        initView();
    }

    private void initData() {
        // "1", page 0 and size 30 are passed as they are. Results are appended to data, which the
        // list adapter reads directly.
        DaoUtil.getInstance().momentsDao.getRecomMoment("1", page, 30, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                SearchLabelBean searchLabelBean = JSON.parseObject(content, SearchLabelBean.class);
                List<LabelBean> labelBeen = searchLabelBean.getEntities();
                // A null or empty entity list leaves data unchanged, but the list is still
                // refreshed.
                if (labelBeen != null && labelBeen.size() > 0)
                    data.addAll(labelBeen);
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // On failure the error is only logged and the list stays as it was.
                LogUtil.e(msg);
            }
        });
    }

    private void initView() {
        mListAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public LabelBean getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                LabelBean info = getItem(position);
                // A row view is inflated and its TextView cached in a ViewHolder tag only when
                // there is no recycled view to reuse.
                if (convertView == null) {
                    convertView = View.inflate(PublishLabelActivity.this, R.layout.item_publish_label, null);
                    holder = new ViewHolder();
                    holder.ctv = (TextView) convertView.findViewById(R.id.ctv_publish_label_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.ctv.setText(info.getName());
                return convertView;
            }

            class ViewHolder {
                public TextView ctv;
            }
        };
        iv_list.setAdapter(mListAdapter);

        iv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label name comes from the same data list the adapter draws, at the tapped
                // position.
                ok(data.get(position).getName());
            }
        });
    }

    public void addLabel(View v) {
        String labelText = et_new_label_input.getText().toString();
        // Only zero-length input is rejected; TextUtils.isEmpty does not trim, so text of spaces
        // alone is returned as a label.
        if (TextUtils.isEmpty(labelText)) {
            ToastUtil.toast(this, "请输入标签内容");
        } else {
            ok(labelText);
        }
    }

    private void ok(String labelText) {
        KeyBoardUtil.closeKeybord(et_new_label_input, this);
        // The caller reads the chosen text from the "label" extra.
        setResult(RESULT_OK, new Intent().putExtra("label", labelText));
        finish();
    }

    @Override
    public void back(View v) {
        // No result is set here, so the caller receives the default canceled result.
        KeyBoardUtil.closeKeybord(et_new_label_input, this);
        finish();
    }

    public class PublishLabelBean {
        public String name;
        public boolean isSelected;

        /**
         * A label built with only a name starts unselected.
         */
        public PublishLabelBean(String name) {
            this.name = name;
            this.isSelected = false;
        }

        public PublishLabelBean(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }
    }

}
