/*
 * Inflates a bottom shop panel around a WebView that loads h5Url with the member id, role flag,
 * security data and scid appended as query parameters, and slides its inner panel in and out. A
 * spinner image rotates from page start to page finish through the WebViewClient callbacks. The
 * owner adds this view to a parent and calls openView. It must set a ShopSwitchListener before
 * closeView runs, because the close animation ends by calling shopClose on it, and removing the
 * view from its parent is left to that listener.
 */
package tv.garvoza.play.view.shop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.util.js.CustomChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public class ShopBottomView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private long memberId;
    /**
     * Compared with "1" in init, so it must not be null; "1" together with a memberId equal to the
     * logged-in member selects the host text and color.
     */
    private String isMaster;
    private String h5Url;
    private String scid;

    private View closeView;
    private RelativeLayout shopView;

    private WebView shopWebview;
    private TextView tag;

    private ImageView ivProgress;
    private ObjectAnimator progressAnimator;
    private ShopSwitchListener shopSwitchListener;

    public ShopBottomView(Context context, long memberId, String isMaster, String h5Url, String scid) {
        super(context);

        this.context = context;
        this.memberId = memberId;
        this.isMaster = isMaster;
        this.h5Url = h5Url;
        this.scid = scid;

        init();
    }

    /**
     * Called once from the constructor, after the fields are set, because the tag text and the
     * loaded URL both read them.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_shop_bottom, this);

        closeView = findViewById(R.id.close_view);
        shopWebview = (WebView) findViewById(R.id.shop_webview);
        shopView = (RelativeLayout) findViewById(R.id.shop_view);
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        tag = (TextView) findViewById(R.id.tag);
        if (memberId == MemberBean.getInstance().getMemberid() && isMaster.equals("1")) {// 主播
            tag.setText("置顶商品可以在您的直播间里有特殊展示哦~");
            tag.setBackgroundColor(Color.parseColor("#f9743a"));
        } else {
            tag.setText("点击立即购买，将跳转到淘宝继续你的购买流程");
            tag.setBackgroundColor(Color.parseColor("#ffb501"));
        }
        // Both branches set text and color, but the tag starts hidden, so neither text shows
        // unless the tag is made visible later.
        tag.setVisibility(GONE);

        // 启用Javascript，优先使用缓存
        WebSettings webSettings = shopWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启动javascript支持
        // Cached page resources are used even when stale; the network is used only when no cached
        // copy exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The chrome client receives the name "YXLiveObject", that class and the context; what the
        // page can reach through it is decided inside CustomChromeClient.
        shopWebview.setWebChromeClient(new CustomChromeClient("YXLiveObject", YXLiveObject.class, context));
        shopWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cleanProgress();
            }
        });
        // Values are concatenated as given, without encoding; for example memberId 42, isMaster
        // "1" and scid "abc" give h5Url?memberid=42&ismaster=1&secdata=<value>&scid=abc.
        shopWebview.loadUrl(h5Url + "?memberid=" + memberId + "&ismaster=" + isMaster + "&secdata=" + BaseHttpRequest.getSecData() + "&scid=" + scid);

        closeView.setOnClickListener(this);
    }

    /**
     * Animates only the inner panel, so this view stays in its parent until the shopClose call at
     * the end of the animation lets the listener remove it.
     */
    public void closeView() {
        Animation shopCloseAnim = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_out);
        shopCloseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shopSwitchListener.shopClose();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shopView.startAnimation(shopCloseAnim);
    }

    public void openView() {
        // Dismisses any soft keyboard tied to this view's window before the slide-in starts.
        closeKeybord();
        Animation shopOpenAnim = AnimationUtils.loadAnimation(context, R.anim.shop_bottom_in);
        shopOpenAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shopView.startAnimation(shopOpenAnim);
    }

    public void closeKeybord() {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it acts on the window the view is attached to; flag 0
        // asks for no special hide behavior.
        inputManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_view) {
            closeView();
        }
    }

    private void setProgress() {
        ivProgress.setVisibility(View.VISIBLE);
        // The animator is created on the first page load and reused afterwards; a repeat count of
        // -1 loops the 0 to 360 degree turn every 800 ms until cleanProgress cancels it.
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofFloat(ivProgress, "rotation", 0f, 360f);
            progressAnimator.setDuration(800).setRepeatCount(-1);
        }
        progressAnimator.start();
    }

    private void cleanProgress() {
        ivProgress.setVisibility(View.INVISIBLE);
        // clearAnimation only clears view Animations, not ObjectAnimators, so the cancel below is
        // what stops the rotation.
        ivProgress.clearAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Keeps the listener for closeView and also hands it to a new YXLiveObject through
     * setShopListener.
     */
    public void setShopSwitchListener(ShopSwitchListener shopSwitchListener) {
        this.shopSwitchListener = shopSwitchListener;
        YXLiveObject object = new YXLiveObject();
        object.setShopListener(shopSwitchListener);
    }


    /**
     * shopClose fires after the close animation; changeShop and shopBuy carry a product JSON
     * object, whose "url" key ShopRightView reads when buying.
     */
    public interface ShopSwitchListener {
        public void shopClose();

        public void changeShop(JSONObject shopJson);

        public void shopBuy(JSONObject shopJson);
    }

}
