/*
 * Sends the user's feedback text and optional contact details. It blocks a second request while
 * one is pending and closes the screen only after the server accepts the feedback.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.ToastUtil;

/**
 * 意见反馈：提交反馈内容和联系方式，成功后关闭
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_feedback_content;
    private EditText et_feedback_contact;
    /**
     * Set while a request is in flight and cleared in both callbacks, so repeated taps do not send
     * duplicates.
     */
    private boolean isLoading = false;

    @Override
    public void setTag() {
        TAG = FeedbackActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        et_feedback_contact = (EditText) findViewById(R.id.et_feedback_contact);
    }

    public void submitFeedback(View v) {
        String content = et_feedback_content.getText().toString().trim();
        String contact = et_feedback_contact.getText().toString().trim();
        // Only the content is required; an empty contact is still sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toast(this, "请输入反馈内容");
        } else if (!isLoading) {
            isLoading = true;
            dialogUtil.showProgressDialog("正在提交反馈...");
            DaoUtil.getInstance().feedBackDao.submintInfo(content, contact, new BaseDao.DaoResult() {
                @Override
                public void onSuccess(String result) {
                    isLoading = false;
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(FeedbackActivity.this, "反馈成功，谢谢您的建议");
                    finish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    isLoading = false;
                    dialogUtil.dismissProgressDialog();
                    ToastUtil.toast(FeedbackActivity.this, msg);
                }
            });
        }
    }
}
