/*
 * Shows a small product badge for a live room, either a default icon or the top product's image
 * and price, and opens a ShopBottomView inside a parent layout when clicked. Callers must set the
 * member id, isMaster, scid and parent layout, and pass h5Url through initTopShop or
 * changeTopShop, before the first click, because onClick reads all of them to build the panel.
 * Product changes from changeTopShop or from the panel's changeShop callback slide the badge out
 * by 70 dp. The badge content is swapped when that slide ends, and then it slides back in. At most
 * one panel exists at a time: it is held in shopBottomView and cleared after its close animation,
 * and ShopBottomStatusListener hears about each open and close.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.R;
import tv.garvoza.play.reflex.umeng.UmengUtil;

public class ShopRightView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private long memberId;
    private String isMaster;
    private String h5Url;
    private String scid;
    /**
     * Slide distance in pixels for both badge animations, set in init from 70 dp.
     */
    private int px55;
    private RelativeLayout parentLayout;
    private ShopBottomView shopBottomView;
    private ImageView shopDefault;
    private RelativeLayout shopTop;
    private SimpleDraweeView shopImg;
    private TextView shopPrice;
    private ShopBottomStatusListener shopBottomStatusListener;

    public ShopRightView(Context context) {
        super(context);
        init(context);
    }

    public ShopRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_shop_right, this);

        shopDefault = (ImageView) findViewById(R.id.shop_default);
        shopTop = (RelativeLayout) findViewById(R.id.shop_top);
        shopImg = (SimpleDraweeView) findViewById(R.id.shop_img);
        shopPrice = (TextView) findViewById(R.id.shop_price);

        px55 = dip2px(context, 70);

        setOnClickListener(this);
    }

    /**
     * Puts "url" and the price as a string into the JSON only when the product has a non-empty
     * first image; otherwise the object stays empty and the badge reverts to the default icon
     * after the slide.
     */
    public void changeTopShop(String h5Url, ShopProductBean shop) {
        this.h5Url = h5Url;
        JSONObject shopJson = new JSONObject();
        try {
            if (shop != null && shop.getImgs() != null && shop.getImgs().size() != 0 && !TextUtils.isEmpty(shop.getImgs().get(0).getImg())) {
                shopJson.put("url", shop.getImgs().get(0).getImg());
                shopJson.put("price", String.valueOf(shop.getPrice()));
            }
            shopRightOutAnim(shopJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the badge at once, with no animation or analytics; if the product has no usable first
     * image, the badge keeps whatever it showed before.
     */
    public void initTopShop(String h5Url, ShopProductBean shop) {
        this.h5Url = h5Url;
        if (shop != null && shop.getImgs() != null && shop.getImgs().size() != 0 && !TextUtils.isEmpty(shop.getImgs().get(0).getImg())) {
            shopDefault.setVisibility(View.GONE);
            shopTop.setVisibility(View.VISIBLE);
            shopImg.setImageURI(Uri.parse(shop.getImgs().get(0).getImg()));
            shopPrice.setText("¥" + String.valueOf(shop.getPrice()));
        }
    }

    @Override
    public void onClick(View v) {
        // isMaster must already be set through setIsMaster; the role only picks which analytics
        // event is sent.
        if (isMaster.equals("1")) {
            UmengUtil.reportToUmengByType(context, "publish_shoppingicon", "publish_shoppingicon");
        } else {
            UmengUtil.reportToUmengByType(context, "audience_shoppingicon", "audience_shoppingicon");
        }
        // While a panel exists, further clicks only send the analytics event and open nothing.
        if (shopBottomView == null) {
            // h5Url is read only here, so a later changeTopShop call does not reload a panel that
            // is already open.
            shopBottomView = new ShopBottomView(context, memberId, isMaster, h5Url, scid);
            parentLayout.addView(shopBottomView);
            shopBottomView.openView();
            if (shopBottomStatusListener != null) {
                shopBottomStatusListener.onShopBottomOpen();
            }
            shopBottomView.setShopSwitchListener(new ShopBottomView.ShopSwitchListener() {
                @Override
                public void shopClose() {
                    // The Handler is bound to the calling thread's looper, and posting moves the
                    // removal out of the animation-end callback that called shopClose. If two
                    // closes are posted, the null check lets only the first remove the panel and
                    // notify onShopBottomClose.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (shopBottomView != null) {
                                parentLayout.removeView(shopBottomView);
                                shopBottomView = null;
                                if (shopBottomStatusListener != null) {
                                    shopBottomStatusListener.onShopBottomClose();
                                }
                            }
                        }
                    });
                }

                @Override
                public void changeShop(JSONObject shopJson) {
                    shopRightOutAnim(shopJson);
                }

                @Override
                public void shopBuy(JSONObject shopJson) {
                    UmengUtil.reportToUmengByType(context, "audience_list_shopping", "audience_list_shopping");
                    // The browsable category, together with the cleared component and selector,
                    // leaves the system to resolve the product url among apps that open it as a
                    // link.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(shopJson.optString("url"));
                    intent.setData(uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Slides the badge from 70 dp to the right back into place over 200 ms; it runs only after the
     * out slide ends.
     */
    private void shopRightInAnim() {
        TranslateAnimation animation = new TranslateAnimation(px55, 0, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        startAnimation(animation);
    }

    private void shopRightOutAnim(final JSONObject shopJson) {
        // The badge moves 70 dp right over 200 ms, and its content changes in onAnimationEnd while
        // it is displaced, so the new image and price appear as it slides back.
        TranslateAnimation animation = new TranslateAnimation(0, px55, 0, 0);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A "url" key whose value is empty counts as no product and shows the default
                // icon; the two branches report different analytics events.
                if (shopJson.has("url") && !TextUtils.isEmpty(shopJson.optString("url"))) {
                    shopDefault.setVisibility(View.GONE);
                    shopTop.setVisibility(View.VISIBLE);
                    shopImg.setImageURI(Uri.parse(shopJson.optString("url")));
                    shopPrice.setText("¥" + shopJson.optString("price"));
                    UmengUtil.reportToUmengByType(context, "publish_list_recommend", "publish_list_recommend");
                } else {
                    shopDefault.setVisibility(View.VISIBLE);
                    shopTop.setVisibility(View.GONE);
                    UmengUtil.reportToUmengByType(context, "publish_list_conclerecod", "publish_list_conclerecod");
                }
                shopRightInAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.0, 70 dp gives 140.5
     * and returns 140; at density 1.5 it gives 105.5 and returns 105.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //设置主播id
    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    //是否是自己房间
    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    //设置scid
    public void setScid(String scid) {
        this.scid = scid;
    }

    //设置父容器
    public void setParentLayout(RelativeLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    //关闭商品加载窗口，返回窗口是否已打开
    public boolean checkShopBottomView() {
        boolean close = false;
        if (shopBottomView != null) {
            close = true;
            shopBottomView.closeView();
        }
        return close;
    }

    public void setShopBottomStatusListener(ShopBottomStatusListener shopBottomStatusListener) {
        this.shopBottomStatusListener = shopBottomStatusListener;
    }

    /**
     * Lets the host react when the panel is added, and when it is taken out after its close
     * animation and the deferred removal.
     */
    public interface ShopBottomStatusListener {
        public void onShopBottomOpen();

        public void onShopBottomClose();
    }
}
