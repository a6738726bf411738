/*
 * Edits the profile description held by the EditInfoActivity instance that is currently open,
 * reading it through that activity's static getInstance. The text is trimmed on load and on save.
 * Save writes it straight into that activity's UserBean and finishes.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;

/**
 * 编辑个人简介：编辑的是 EditInfoActivity 正在编辑的用户资料的简介（description），
 * 完成后回到 EditInfoActivity，它在 onResume 里显示新的简介，保存时一起提交
 */
public class EditIntroActivity extends BaseActivity {

    private EditText et_intro;

    @Override
    public void setTag() {
        TAG = EditIntroActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_intro);
        et_intro = (EditText) findViewById(R.id.et_intro);
        EditInfoActivity editInfo = EditInfoActivity.getInstance();
        // If that activity or its user is gone, the field stays empty and save only closes the
        // screen.
        if (editInfo != null && editInfo.getUserBean() != null) {
            String description = editInfo.getUserBean().getDescription();
            et_intro.setText(description == null ? "" : description.trim());
            // Puts the cursor at the end of the loaded text.
            et_intro.setSelection(et_intro.getText().length());
        }
    }

    public void save(View v) {
        EditInfoActivity editInfo = EditInfoActivity.getInstance();
        if (editInfo != null && editInfo.getUserBean() != null) {
            editInfo.getUserBean().setDescription(et_intro.getText().toString().trim());
        }
        finish();
    }
}
