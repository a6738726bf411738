/*
 * Builds per-platform share content for a stream from two independent asynchronous requests: share
 * text looked up by scid, and the app config with media URLs. getShareBean returns null until both
 * responses have been stored, then builds the LiveShareBean once and caches it. {nickname} in text
 * is replaced by the streamer's nickname, and {scid} in URLs by the stream id. A share type of 1
 * selects the picture URL; any other value selects the web play URL with a memberid query.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ShareBean;
import tv.garvoza.play.net.AppConfigRequest;
import tv.garvoza.play.net.GetShareInfoRequest;

public class ShareContentHelper {

    @NonNull
    private LiveBean mLiveBean;
    @Nullable
    private ShareBean mShareBean;
    @Nullable
    private APPConfigBean mAPPConfigBean;
    @Nullable
    private LiveShareBean mLiveShareBean;
    @NonNull
    private Context mContext;
    /**
     * Only the value 1 is tested; it switches both the weibo link and the target URL to the
     * picture URL.
     */
    private int mShareType;
    private static final String NICKNAME_REPLACE = "{nickname}";
    private static final String SCID_REPLACE = "{scid}";

    public ShareContentHelper(@NonNull LiveBean bean, @NonNull Context context, int share_type) {
        this.mLiveBean = bean;
        this.mShareType = share_type;
        this.mContext = context;
    }

    public void loadShareData() {
        getShareText();
        getShareUrlConfig();
    }

    /**
     * Synchronized so that concurrent callers build the bean at most once. After the first build
     * the cached bean is returned even if either response is stored again later. A null result
     * means that loadShareData's requests have not both succeeded yet.
     */
    public synchronized LiveShareBean getShareBean() {
        if (this.mLiveShareBean != null) {
            return this.mLiveShareBean;
        }
        if (mShareBean == null || mAPPConfigBean == null) {
            return this.mLiveShareBean;
        }
        LiveShareBean.Builder builder = new LiveShareBean.Builder();
        String weibo_content = formatShareText(mShareBean.getWeibo());
        builder.setWeiXinFriendContent(formatShareText(mShareBean.getWeixin()));
        builder.setWeiXinCircleContent(formatShareText(mShareBean.getWeixinCircle()));
        builder.setQQContent(formatShareText(mShareBean.getQq()));
        builder.setQZoneContent(formatShareText(mShareBean.getqZone()));
        String formatted_url_share_picture = formatMediaUrl(mAPPConfigBean.getLive_picture_url());
        String formatted_url_web_play = formatMediaUrl(mAPPConfigBean.getLive_play_url());
        // The weibo text gets a suffix from a string resource, filled with the chosen link and the
        // download URL.
        weibo_content += mContext.getResources().getString(R.string.xktv_share_weibo_suffix_txt,
                mShareType == 1 ?
                        formatted_url_share_picture :
                        formatted_url_web_play, mAPPConfigBean.getDownload_url());
        builder.setWeiboContent(weibo_content);
        builder.setTitle("一直播");
        builder.setImageUrl(mLiveBean.getCovers().getB());
        // With share type 2 and a play URL template ending in {scid} for scid ab, the target
        // becomes that URL ending in ab followed by ?memberid= and the encrypted id; when there is
        // no id the query value is left empty.
        builder.setTargetUrl(mShareType == 1 ? formatted_url_share_picture : (formatted_url_web_play + "?memberid=" + getMemberid()));
        mLiveShareBean = builder.build();
        return this.mLiveShareBean;
    }

    /**
     * A failed request shows a toast with the server message; a success with a null body leaves
     * any earlier share text in place.
     */
    private void getShareText() {
        new GetShareInfoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ShareBean bean) {
                if (isSuccess) {
                    if (bean != null) {
                        mShareBean = bean;
                    }
                } else {
                    UIToast.show(mContext, "错误" + msg);
                }
            }
        }.start(mLiveBean.getScid());
    }

    /**
     * Replaces every {nickname} occurrence; a null or empty input is returned unchanged.
     */
    private String formatShareText(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        if (origin.contains(NICKNAME_REPLACE)) {
            return origin.replace(NICKNAME_REPLACE, mLiveBean.getNickname());
        }
        return origin;
    }

    /**
     * Only a successful, non-null config is stored; failures leave mAPPConfigBean as it was, so
     * getShareBean keeps returning null.
     */
    private void getShareUrlConfig() {
        new AppConfigRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, APPConfigBean appConfigBean) {
                super.onFinish(isSuccess, msg, appConfigBean);
                if (!isSuccess || appConfigBean == null) {
                    return;
                }
                mAPPConfigBean = appConfigBean;
            }
        }.start();
    }

    private String formatMediaUrl(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return origin;
        }
        if (origin.contains(SCID_REPLACE)) {
            return origin.replace(SCID_REPLACE, mLiveBean.getScid());
        }
        return origin;
    }

    /**
     * Returns the encrypted member id from the share info, or an empty string when share info or
     * the id is missing.
     */
    private String getMemberid() {
        String encrypted_memberid = mShareBean != null ? mShareBean.getMemberid_encrypted() : "";
        if (TextUtils.isEmpty(encrypted_memberid)) {
            return "";
        }
        return encrypted_memberid;
    }
}
