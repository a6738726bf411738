/*
 * Draws a white, shadowed, right-aligned 12sp watermark of two lines: a member id above a date.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频水印：右对齐两行，ID 和开播日期。
 */
public class WatermarkView extends TextView {

    public WatermarkView(Context context) {
        super(context);
        init();
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.RIGHT);
        setTextColor(Color.WHITE);
        // A shadow with radius 2, offset 1,1, in half-transparent black keeps the white text
        // readable on light frames.
        setShadowLayer(2, 1, 1, 0x80000000);
        setTextSize(12);
    }

    /**
     * @param playType 直播类型（水印相同）
     * @param memberId 显示的 ID
     * @param time     开播时间（毫秒）
     */
    public void setMember(int playType, long memberId, long time) {
        // The date uses the default time zone and is written as year.month.day with dots. For
        // example, memberId 1024 gives "ID:1024" on the first line and that date on the second.
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(time));
        setText(String.format(Locale.CHINA, "ID:%d\n%s", memberId, date));
    }
}
