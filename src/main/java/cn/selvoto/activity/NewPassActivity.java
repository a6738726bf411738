/*
 * Last step of rebinding a phone number. It receives the phone and a code from the previous screen
 * through intent extras, asks for a new password, and sends the user id, phone, code and password
 * to rebindPhone. On success it updates the cached user's phone, saves that user through DaoUtil,
 * and finishes both this screen and BindPhoneActivity if an instance exists. back also closes
 * BindPhoneActivity, so leaving from here exits the whole flow.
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

public class NewPassActivity extends BaseActivity {


    private EditText et_password;
    private String phone;
    private String code;

    @Override
    public void setTag() {
        TAG = NewPassActivity.class.getSimpleName();
    }

    @Override
    public void back(View view){
        // After closing itself, this also closes the earlier phone screen, so the user does not
        // land back in the middle of the flow.
        super.back(view);
        if (BindPhoneActivity.getInstance()!=null){
            BindPhoneActivity.getInstance().finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pass);

        // The starting intent must carry extras; phone and code are read once here and reused
        // unchanged in ok.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        code = bundle.getString("code");

        et_password = (EditText) findViewById(R.id.et_password);
    }


    public void ok(View view) {

        String pass = et_password.getText().toString();
        // RegexUtils.isPass decides whether the password is accepted; a rejected one shows a toast
        // and no request is sent.
        if(!RegexUtils.isPass(pass)){
            ToastUtil.toast(NewPassActivity.this,"密码格式不正确");
            return;
        }

        dialogUtil.showProgressDialog("正在设置密码...");
        // null is passed in the fourth position, and the code from the previous screen goes with
        // the new password.
        DaoUtil.getInstance().usersDao.rebindPhone(MainApplication.getInstance().getUsId(), phone, null, code, pass, new BaseDao.DaoResult() {
            @Override
            public void onSuccess(String content) {
                // The in-memory user is updated first so the copy written to the database already
                // holds the new phone.
                MainApplication.getInstance().getUserBean().setPhone(phone);
                DaoUtil.getInstance().userBeanToDB(MainApplication.getInstance().getUserBean());

                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(NewPassActivity.this,"绑定成功");
                if (BindPhoneActivity.getInstance()!=null){
                    BindPhoneActivity.getInstance().finish();
                }
                NewPassActivity.this.finish();
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                dialogUtil.dismissProgressDialog();
                ToastUtil.toast(NewPassActivity.this,msg);
            }
        });

    }
}
