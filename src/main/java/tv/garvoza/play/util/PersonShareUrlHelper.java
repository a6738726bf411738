/*
 * Fetches the app configuration and hands its share-code URL to a registered callback.
 * loadShareData starts the request. On success with a bean, the URL is stored and passed to
 * pu_back if one is set, so setPu must be called before the request finishes. On failure nothing
 * is stored and the callback is not called.
 */
package tv.garvoza.play.util;

import android.content.Context;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.net.AppConfigRequest;

/**
 * 获取分享appconfig中配置的链接
 */

public class PersonShareUrlHelper {
    private String p_url;
    private APPConfigBean mAPPConfigBean;
    private Context mContext;
    private MemberBean mMemberBean;

    public PersonShareUrlHelper(MemberBean memberBean, Context context) {
        this.mContext = context;
        this.mMemberBean = memberBean;
    }

    public void loadShareData() {
        getShareUrlConfig();

    }

    private void getShareUrlConfig() {
        AppConfigRequest mAppConfigRequest = new AppConfigRequest() {
            @Override
            public void onFinish(boolean bSuccess, String error, APPConfigBean bean) {
                super.onFinish(bSuccess, error, bean);
                if (bSuccess && bean != null) {
                    mAPPConfigBean = bean;
                    p_url = mAPPConfigBean.getShare_code_url();
                    if(pu_back!=null){
                        pu_back.getPu(p_url);
                    }
                }
            }
        };
        mAppConfigRequest.start();
    }


    /**
     * Receives the share URL. If it is null when the request finishes, the URL is only kept in
     * p_url.
     */
    private perBack pu_back;
    public interface perBack{
        void getPu(String url);
    }

    public void setPu(perBack pu){
        this.pu_back = pu;
    }
}
