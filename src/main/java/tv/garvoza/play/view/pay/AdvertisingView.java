/*
 * An activity ad overlay that starts hidden. updateAdForActivityView takes a key/value map and, on
 * the UI thread, sets an image and three text lines, colors the text, and shifts the view down.
 * The view is shown only if an image or any text was given. isShow reports whether it is visible.
 */
package tv.garvoza.play.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Map;

import tv.garvoza.base.util.UIUtils;
import tv.garvoza.play.R;

/**
 * 直播间活动广告位：由聊天室的活动消息（mtype 15）更新，显示一张图和三行彩色文字，
 * offset_y（dp）为向下的偏移。没有内容时不显示。
 */
public class AdvertisingView extends FrameLayout {
    private SimpleDraweeView imageView;
    private TextView[] textViews;

    public AdvertisingView(Context context) {
        super(context);
        init(context);
    }

    public AdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_advertising, this);
        imageView = (SimpleDraweeView) findViewById(R.id.ad_image);
        textViews = new TextView[]{(TextView) findViewById(R.id.ad_text1), (TextView) findViewById(R.id.ad_text2),
                (TextView) findViewById(R.id.ad_text3)};
        // Gone until a map with content arrives.
        setVisibility(View.GONE);
    }

    /** 广告内容只来自聊天室消息，与 scid 无关；可点时吃掉点击，不传到下面的播放页 */
    public void setScid(String scid, boolean canClick) {
        setClickable(canClick);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * @param map img、text1~3、color1~3（#RRGGBB）、offset_y
     */
    public void updateAdForActivityView(final Map<String, String> map) {
        // The update is posted to the view's UI thread and reads the map only when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                boolean hasContent = false;
                String img = map.get("img");
                // A missing or empty img hides the image view instead of keeping the last picture.
                // An image alone counts as content.
                if (!TextUtils.isEmpty(img)) {
                    imageView.setImageURI(Uri.parse(img));
                    imageView.setVisibility(View.VISIBLE);
                    hasContent = true;
                } else {
                    imageView.setVisibility(View.GONE);
                }
                for (int i = 0; i < textViews.length; i++) {
                    String text = map.get("text" + (i + 1));
                    textViews[i].setText(text);
                    textViews[i].setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                    hasContent |= !TextUtils.isEmpty(text);
                    try {
                        // parseColor takes a value such as "#FF0000". A missing or unparsable
                        // color throws and falls back to white, so an old color never stays.
                        textViews[i].setTextColor(Color.parseColor(map.get("color" + (i + 1))));
                    } catch (Exception e) {
                        textViews[i].setTextColor(Color.WHITE);
                    }
                }
                try {
                    // offset_y is in dp and is converted by UIUtils.dip2px. A missing or
                    // non-numeric value resets the shift to 0.
                    setTranslationY(UIUtils.dip2px(getContext(), Float.parseFloat(map.get("offset_y"))));
                } catch (Exception e) {
                    setTranslationY(0);
                }
                // No image and no text hides the whole view.
                setVisibility(hasContent ? View.VISIBLE : View.GONE);
            }
        });
    }
}
