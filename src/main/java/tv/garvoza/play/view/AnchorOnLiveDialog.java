/*
 * Fills a prompt layout from a LiveBean and turns its two buttons into listener calls. The view
 * neither opens the live room nor removes itself: goLook hands the stored bean to the listener and
 * close only calls onClose, so the holder does both.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

/**
 * 主播又开播了的提示：显示主播和直播标题，“去看看”进入新直播，“关闭”移除提示。
 */
public class AnchorOnLiveDialog extends FrameLayout implements View.OnClickListener {
    private SimpleDraweeView headerIV;
    private TextView nameTV;
    private TextView titleTV;
    private LiveBean bean;
    private AnchorOnLiveDialogClickListener clickListener;

    public AnchorOnLiveDialog(Context context) {
        super(context);
        init(context);
    }

    public AnchorOnLiveDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anchor_on_live, this);
        headerIV = (SimpleDraweeView) findViewById(R.id.anchor_header_iv);
        nameTV = (TextView) findViewById(R.id.anchor_name_tv);
        titleTV = (TextView) findViewById(R.id.anchor_title_tv);
        findViewById(R.id.anchor_go_look).setOnClickListener(this);
        findViewById(R.id.anchor_close).setOnClickListener(this);
        // 吃掉点击，不传到下面的播放页
        setClickable(true);
    }

    /**
     * bean must not be null. The avatar is only replaced when the URL is non-empty, so a reused
     * view given an empty avatar keeps the previous image.
     */
    public void setBean(LiveBean bean) {
        this.bean = bean;
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            headerIV.setImageURI(Uri.parse(bean.getAvatar()));
        }
        nameTV.setText(bean.getNickname());
        titleTV.setText(bean.getTitle());
    }

    public void setClickListener(AnchorOnLiveDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons do nothing.
        if (clickListener == null) {
            return;
        }
        if (v.getId() == R.id.anchor_go_look) {
            // Passes the bean from the latest setBean, which is null if setBean was never called.
            clickListener.goLook(bean);
        } else if (v.getId() == R.id.anchor_close) {
            clickListener.onClose();
        }
    }

    public interface AnchorOnLiveDialogClickListener {
        void onClose();

        void goLook(LiveBean bean);
    }
}
