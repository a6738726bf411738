/*
 * Fetches the app config asynchronously, takes its live play URL template and puts the stream's
 * scid in place of {scid}. The result goes to the QRBack callback. setQr must be called before the
 * response arrives, or the URL is not delivered.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.net.AppConfigRequest;

public class QrShareContentHelper {

    @NonNull
    private LiveBean mLiveBean;
    @Nullable
    private APPConfigBean mAPPConfigBean;
    @NonNull
    private Context mContext;
    private static final String SCID_REPLACE = "{scid}";

    public QrShareContentHelper(@NonNull LiveBean bean, @NonNull Context context) {
        this.mLiveBean = bean;
        this.mContext = context;
    }

    public String qr;

    public void loadShareData() {
        getShareUrlConfig();
    }

    private void getShareUrlConfig() {
        new AppConfigRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, APPConfigBean appConfigBean) {
                super.onFinish(isSuccess, msg, appConfigBean);
                if (!isSuccess || appConfigBean == null) {
                    return;
                }
                mAPPConfigBean = appConfigBean;
                // The public qr field keeps the raw template, not the URL with the scid filled in.
                qr = mAPPConfigBean.getLive_play_url();
                String url = formatMediaUrl(qr);
                if (qr_back != null)
                    qr_back.getQr(url);
            }
        }.start();
    }

    private QRBack qr_back;

    public void setQr(QRBack back) {
        qr_back = back;
    }

    public interface QRBack {
        public void getQr(String qr);
    }

    /**
     * Replaces every {scid} occurrence; a null or empty template is returned unchanged.
     */
    private String formatMediaUrl(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        if (origin.contains(SCID_REPLACE)) {
            return origin.replace(SCID_REPLACE, mLiveBean.getScid());
        }
        return origin;
    }
}
