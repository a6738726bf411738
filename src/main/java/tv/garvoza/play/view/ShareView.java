/*
 * Builds a share panel of five buttons that send a live stream's cover image, text and play link
 * to social platforms through a share utility class loaded by reflection. setLiveBean must be
 * called first: it fetches the cover bitmap and starts two asynchronous requests, one for the
 * per-platform share texts and one for the app config that yields the play link and download link.
 * Those results land in fields that the click handlers read later, so a click made before both
 * requests finish passes null texts or a null link. The first click loads and sets up the share
 * utility, and each handler then invokes one of its methods by name and signature.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.lang.reflect.Method;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ShareBean;
import tv.garvoza.play.net.AppConfigRequest;
import tv.garvoza.play.net.GetShareInfoRequest;

public class ShareView extends RelativeLayout implements View.OnClickListener {

    private Button shareWeibo;
    private Button shareWeixin;
    private Button shareWeixinFriend;
    private Button shareQq;
    private Button shareQqZone;
    private ShareBean mShareBean;
    private LiveBean mLiveBean;
    private APPConfigBean appConfigBean;
    public String livePlayUrl;
    public String downloadUrl;
    /**
     * Private copy of the stream cover, or the launcher icon if no cover had arrived when
     * setLiveBean finished its fetch block.
     */
    private Bitmap mShareBitmap;
    public String weibo_tv;
    public String weixin_tv;
    public String weixinCircle_tv;
    public String qq_tv;
    public String qZone_tv;
    public boolean isWechat;
    public boolean isQq;
    /**
     * Two plain %s slots, so getShareLinkTxt just joins its two arguments: ("Watch ", "link")
     * gives "Watch link".
     */
    public static String SHARE_WEIBO_TXT = "%s%s";
    /**
     * Created on the first click together with shareUtilClass; every handler invokes its methods
     * on this instance.
     */
    Object shareUtilObj;//分享ShareUtil
    Class<?> shareUtilClass = null;//分享ShareUtil
    public ShareView(Context context) {
        super(context);
        initView(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.share_view, this);
        findView();
        setListener();
    }

    public void setLiveBean(LiveBean liveBean) {
        this.mLiveBean = liveBean;
        // Fetches the large cover from the image pipeline so that it can be attached to the Weibo
        // and WeChat shares.
        ImageRequest imageRequest = ImageRequest.fromUri(mLiveBean.getCovers().getB());
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
                .fetchDecodedImage(imageRequest, getContext());
        try {
            // CallerThreadExecutor runs the callback on whatever thread delivers the result, so a
            // cached image can be delivered before subscribe returns and a later one can arrive
            // after the finally block.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        // The pipeline keeps ownership of the delivered bitmap only while the
                        // callback runs, so it is copied into an immutable ARGB_8888 bitmap that
                        // this view owns.
                        mShareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                }

            }, CallerThreadExecutor.getInstance());
        } finally {
            // Falls back to the launcher icon when no cover has been delivered yet; a result that
            // arrives later still overwrites it.
            if (mShareBitmap == null) {
                mShareBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
            }
            // Only a finished source is closed here, so a fetch still in progress can still
            // deliver its result to the subscriber.
            if (dataSource != null && dataSource.isFinished()) {
                dataSource.close();
            }
        }
        // Both requests run in parallel and finish in no fixed order; each one writes only its own
        // fields.
        getShareText(mLiveBean.getScid());
        getConfig();
    }

    private void findView(){
        shareWeibo = (Button) findViewById(R.id.share_weibo);
        shareWeixin = (Button) findViewById(R.id.share_weixin);
        shareWeixinFriend = (Button) findViewById(R.id.share_weixinfriend);
        shareQq = (Button) findViewById(R.id.share_qq);
        shareQqZone = (Button) findViewById(R.id.share_qq_zone);
    }

    private void setListener(){
        shareWeibo.setOnClickListener(this);
        shareWeixin.setOnClickListener(this);
        shareWeixinFriend.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareQqZone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The utility is created lazily on the first click. If the class lookup works but creating
        // the instance or calling setContext fails, shareUtilClass stays set, the setup is not
        // retried, and each handler's invoke then throws into its own catch.
        if (shareUtilClass == null) {
            try {
                shareUtilClass = Class.forName("com.yixia.live.utils.third.ShareUtil");
                shareUtilObj = shareUtilClass.newInstance();//ShareUtil示例
                Method setContextMethod = shareUtilClass.getMethod("setContext", Context.class);
                setContextMethod.invoke(shareUtilObj, getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int id = v.getId();
        if (id == R.id.share_weibo) {
            weibo();
        } else if (id == R.id.share_weixin) {
            weixin();
        } else if (id == R.id.share_weixinfriend) {
            weixinFriend();
        } else if (id == R.id.share_qq) {
            qq();
        } else if (id == R.id.share_qq_zone) {
            qqZone();
        }
    }

    /**
     * 用户在分享页面选择新浪微博
     */
    private void weibo() {
        try {
            Method method = shareUtilClass.getMethod("checkShareToWeibo", String.class, Bitmap.class, String.class, int.class, long.class, boolean.class, String.class, int.class);
            // The text is the server's Weibo text followed by a suffix resource that is filled
            // with the play link and the download URL, and the link sent gets a fresh secdata
            // query value on every click. Any exception in this handler, including one from
            // appConfigBean not being loaded yet, shows a toast, while the other handlers only
            // print the stack trace.
            method.invoke(shareUtilObj, getShareLinkTxt(weibo_tv, getResources().getString(R.string.xktv_share_weibo_suffix_txt, livePlayUrl, appConfigBean.getDownload_url())), mShareBitmap, livePlayUrl + "?secdata=" + BaseDateRequest.getSecData(), 0, mLiveBean.getMemberid(), true, mLiveBean.getScid(), 1);
        } catch (Exception e) {
            UIToast.show(getContext(), "分享出错了");
            e.printStackTrace();
        }
    }

    /**
     * 用户在分享页面选择微信好友
     */
    private void weixin() {
        // The first argument of sendVideoToWeiXin picks the target: false here for a friend, true
        // in weixinFriend for Moments.
        isWechat = false;
        try {
            Method method = shareUtilClass.getMethod("sendVideoToWeiXin", boolean.class, Bitmap.class, String.class, String.class);
            method.invoke(shareUtilObj, isWechat, mShareBitmap, livePlayUrl + "?secdata=" + BaseDateRequest.getSecData(), weixin_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户在分享页面选择朋友圈
     */
    private void weixinFriend() {
        isWechat = true;
        try {
            Method method = shareUtilClass.getMethod("sendVideoToWeiXin", boolean.class, Bitmap.class, String.class, String.class);
            method.invoke(shareUtilObj, isWechat, mShareBitmap, livePlayUrl + "?secdata=" + BaseDateRequest.getSecData(), weixinCircle_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户在分享页面选择qq
     */
    private void qq() {
        isQq = true;
        try {
            Method method = shareUtilClass.getMethod("doShareToQQForText", String.class, String.class, String.class, String.class);
            // The QQ paths send the cover URL instead of mShareBitmap, so they do not depend on
            // the image fetch.
            method.invoke(shareUtilObj, "一直播", qq_tv, livePlayUrl + "?secdata=" + BaseDateRequest.getSecData(), mLiveBean.getCovers().getB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户在分享页面选择QQ空间
     */
    private void qqZone() {
        isQq = false;
        try {
            Method method = shareUtilClass.getMethod("doShareToQQZoneForText", String.class, String.class, String.class, String.class);
            method.invoke(shareUtilObj, "一直播", qZone_tv, livePlayUrl + "?secdata=" + BaseDateRequest.getSecData(), mLiveBean.getCovers().getB());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接微博分享文案
     */
    public static String getShareLinkTxt(String weibo, String shareContent) {
        return String.format(SHARE_WEIBO_TXT, weibo, shareContent);
    }

    /**
     * 得到分享文案
     */
    public void getShareText(String scid) {
        new GetShareInfoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, ShareBean data) {
                if (isSuccess) {
                    mShareBean = data;
                    if (mShareBean != null) {
                        weibo_tv = data.getWeibo();
                        if (weibo_tv != null) {
                            // Escaping % first keeps stray percent signs in server text from being
                            // read as format specifiers. For example, "100% {nickname}" becomes
                            // "100%% %s", which is formatted with "Ann" to give "100% Ann".
                            // Without the placeholder, format drops the extra argument and turns
                            // %% back into %. The same four steps are repeated for each platform
                            // text below.
                            weibo_tv = weibo_tv.replace("%", "%%");
                            if (weibo_tv.contains("{nickname}")) {
                                weibo_tv = weibo_tv.replace("{nickname}", "%s");
                            }
                            // mLiveBean is read when the response arrives, so it reflects the most
                            // recent setLiveBean call rather than the one that started this
                            // request.
                            weibo_tv = String.format(weibo_tv, mLiveBean.getNickname());
                        }

                        weixin_tv = data.getWeixin();
                        if (weixin_tv != null) {
                            weixin_tv = weixin_tv.replace("%", "%%");
                            if (weixin_tv.contains("{nickname}")) {
                                weixin_tv = weixin_tv.replace("{nickname}", "%s");
                            }
                            weixin_tv = String.format(weixin_tv, mLiveBean.getNickname());
                        }
                        weixinCircle_tv = data.getWeixinCircle();
                        if (weixinCircle_tv != null) {
                            weixinCircle_tv = weixinCircle_tv.replace("%", "%%");
                            if (weixinCircle_tv.contains("{nickname}")) {
                                weixinCircle_tv = weixinCircle_tv.replace("{nickname}", "%s");
                            }
                            weixinCircle_tv = String.format(weixinCircle_tv, mLiveBean.getNickname());
                        }
                        qq_tv = data.getQq();
                        if (qq_tv != null) {
                            qq_tv = qq_tv.replace("%", "%%");
                            if (qq_tv.contains("{nickname}")) {
                                qq_tv = qq_tv.replace("{nickname}", "%s");
                            }
                            qq_tv = String.format(qq_tv, mLiveBean.getNickname());
                        }
                        qZone_tv = data.getqZone();
                        if (qZone_tv != null) {
                            qZone_tv = qZone_tv.replace("%", "%%");
                            if (qZone_tv.contains("{nickname}")) {
                                qZone_tv = qZone_tv.replace("{nickname}", "%s");
                            }
                            qZone_tv = String.format(qZone_tv, mLiveBean.getNickname());
                        }
                    }
                } else {
                    UIToast.show(getContext(), "错误" + msg);
                }
            }
        }.start(scid);
    }
    /**
     * 得到分享连接 download_url
     */
    private void getConfig() {
        new AppConfigRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, APPConfigBean data) {
                // The superclass onFinish is called first; the fields are updated only on success
                // with a non-null body, so a failed request leaves any earlier link in place.
                super.onFinish(isSuccess, msg, data);
                if (isSuccess && data != null) {
                    appConfigBean = data;
                    livePlayUrl = appConfigBean.getLive_play_url();
                    if (livePlayUrl != null) {
                        // The same escaping as the share texts, with {scid} as the placeholder:
                        // "/play/{scid}" becomes "/play/%s" and then "/play/abc" for scid "abc",
                        // and "%20" in the URL survives as "%20".
                        livePlayUrl = livePlayUrl.replace("%", "%%");
                        if (livePlayUrl.contains("{scid}")) {
                            livePlayUrl = livePlayUrl.replace("{scid}", "%s");
                        }
                        livePlayUrl = String.format(livePlayUrl, mLiveBean.getScid());
                    }
                    downloadUrl = appConfigBean.getDownload_url();
                }
            }
        }.start();
    }
}
