/*
 * Lets the user pick up to five dance styles, either by tapping one of ten preset labels or by
 * typing a custom one. The chosen styles live in selectList, which is seeded from and written back
 * to the dance field of the user bean held by EditInfoActivity, stored as a JSON array string.
 * Every add or remove goes through updateDance, which saves the list and rebuilds the row of
 * selected labels; tapping a selected label removes it.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.KeyBoardUtil;
import cn.selvoto.utils.ToastUtil;
import cn.selvoto.view.EditTextWithClear;
import cn.selvoto.view.FlowLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class DanceTypeActivity extends BaseActivity {

	private FlowLayout fl_select_label, fl_new_label;

	private List<String> dataList = new ArrayList<String>();
	private List<String> selectList = new ArrayList<String>();
	private EditTextWithClear et_new_label_input;

	@Override
	public void setTag() {
		TAG = DanceTypeActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_dance_type);

		fl_select_label = (FlowLayout) findViewById(R.id.fl_select_label);
		fl_new_label = (FlowLayout) findViewById(R.id.fl_new_label);
		et_new_label_input = (EditTextWithClear) findViewById(R.id.et_new_label_input);

		// initData must run first because initView builds one preset label per dataList entry.
		initData();
		initView();
	}

	/**
	 * A duplicate is ignored without a message, and any entered text is cleared from the input box
	 * whether or not it was added.
	 */
	public void addLabel(View v) {

		String labelText = et_new_label_input.getText().toString();
		if (TextUtils.isEmpty(labelText)) {
			ToastUtil.toast(DanceTypeActivity.this, "请输入标签内容");
		} else {
			if (!selectList.contains(labelText)) {
				// The five-item cap is checked only here and in the preset click handler; labels
				// restored from the saved value are added without it.
				if (selectList.size() < 5) {
					updateDance(true, labelText);
				} else {
					ToastUtil.toast(DanceTypeActivity.this, "擅长舞种最多添加5个");
				}
			}
			et_new_label_input.setText("");
		}
	}

	public void updateDance(boolean isAdd, String dance) {
		if (isAdd) {
			selectList.add(dance);
		} else {
			// List.remove(Object) drops only the first matching entry.
			selectList.remove(dance);
		}

		// The whole list is saved after each change, so the bean's value matches what is shown;
		// e.g. adding a third style stores a three-element JSON array.
		EditInfoActivity.getInstance()
				.getUserBean()
				.setDance(
						com.alibaba.fastjson.JSON.toJSONString(selectList));
		refreshSelectLabel();
	}

	private void initData() {
		dataList.add("街舞");
		dataList.add("古典舞");
		dataList.add("芭蕾舞");
		dataList.add("民族舞");
		dataList.add("现代舞");
		dataList.add("国标舞");
		dataList.add("肚皮舞");
		dataList.add("钢管舞");
		dataList.add("鬼步舞");
		dataList.add("广场舞");
	}

	private void initView() {
		// 标签
		/** 这里判断有没有舞种 */
		if (!TextUtils.isEmpty(EditInfoActivity.getInstance().getUserBean()
				.getDance())) {
			// Restores the earlier selection from the stored JSON array; if parsing yields null,
			// the selection starts empty.
			List<String> hasDance = com.alibaba.fastjson.JSON.parseArray(
					EditInfoActivity.getInstance().getUserBean().getDance(),
					String.class);
			if (hasDance != null) {
				selectList.addAll(hasDance);
				refreshSelectLabel();
			}
		}

		for (int i = 0; i < dataList.size(); i++) {
			final String labelText = dataList.get(i);

			View labelView = getDefaultLabel(labelText);
			labelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!selectList.contains(labelText)) {
						if (selectList.size() < 5) {
							updateDance(true, labelText);
						} else {
							ToastUtil.toast(DanceTypeActivity.this,
									"擅长舞种最多添加5个");
						}
					}
				}
			});
			fl_new_label.addView(labelView);
		}

	}

	public void refreshSelectLabel() {
		// Rebuilds the selected row from scratch so that removed entries disappear; each chip's
		// handler captures its own text, so a tap removes that label rather than a position.
		fl_select_label.removeAllViews();

		for (int i = 0; i < selectList.size(); i++) {
			final String labelText = selectList.get(i);

			View labelView = getSelectLabel(labelText);
			labelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDance(false, labelText);
				}
			});

			fl_select_label.addView(labelView);
		}
	}

	public View getSelectLabel(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_add_label,
				null);
		TextView label = (TextView) v.findViewById(R.id.tv_label);
		label.setText(text);

		return v;
	}

	public View getDefaultLabel(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_new_label,
				null);
		TextView label = (TextView) v.findViewById(R.id.tv_label);
		label.setText(text);

		return v;
	}

	@Override
	public void back(View v) {
		// Closes the soft keyboard opened for the label input before leaving the screen.
		KeyBoardUtil.closeKeybord(et_new_label_input,
				DanceTypeActivity.this);
		super.back(v);
	}

}
