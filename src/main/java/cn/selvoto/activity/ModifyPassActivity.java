/*
 * Lets the logged-in user change their password. submitPass checks both fields with
 * RegexUtils.isPass, shows a progress dialog and sends the user id with old and new passwords
 * through usersDao.modifyPass. On success the screen closes; on failure the server message is
 * shown.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.BaseDao;
import cn.selvoto.base.MainApplication;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.RegexUtils;
import cn.selvoto.utils.ToastUtil;

public class ModifyPassActivity extends BaseActivity {

    private EditText et_old_pass,et_new_pass;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        et_old_pass = (EditText) findViewById(R.id.et_old_pass);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
    }

    @Override
    public void setTag() {
        TAG = ModifyPassActivity.class.getSimpleName();
    }

    public void submitPass(View v) {
        String oldPass = et_old_pass.getText().toString();
        String newPass = et_new_pass.getText().toString();
        // Old password is checked first, so if both are invalid only its message appears and no
        // request is sent.
        if (!RegexUtils.isPass(oldPass)) {
            ToastUtil.toast(this,"原密码格式不正确");
            return;
        }
        if (!RegexUtils.isPass(newPass)) {
            ToastUtil.toast(this,"新密码格式不正确");
            return;
        }
        // The dialog is dismissed in both callbacks, so it never outlives the request.
        dialogUtil.showProgressDialog("正在修改密码...");
        DaoUtil.getInstance().usersDao.modifyPass(MainApplication.getInstance().getUsId(),oldPass, newPass, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(ModifyPassActivity.this,"密码修改成功");
                // Closing happens only on success; after a failure the fields keep their text for
                // another try.
                finish();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(ModifyPassActivity.this,msg);
            }
        });
    }
}
