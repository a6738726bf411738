/*
 * Draws a transparent watermark bitmap 200 px tall with two white, right-aligned text lines: a
 * member-id label at baseline 20 and today's date (yyyy.MM.dd) at baseline 40.
 * generateWaterMarkLogo writes the image to a PNG file, and the getWaterMarkLogo overloads return
 * it in memory, one reading the member id from the MemberBean singleton and one taking it as an
 * argument. The drawing code is repeated in all three methods, so a layout change must be made in
 * each to keep them matching.
 */
package tv.garvoza.play.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.garvoza.base.bean.MemberBean;

public class WaterMarkLogoManager {
    /**
     * Any existing file is deleted first, so after a failed write neither an old nor a partial
     * watermark is left at that path.
     */
    public static void generateWaterMarkLogo(int width, File file) {
        if (file.exists())
            file.delete();

        int right_margin = 10;
        int height = 200;
        int text_size = 15;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // The draw filter adds anti-aliasing and bitmap filtering to every paint used on this
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        String memberId_text = "一直播 ID:" + String.valueOf(MemberBean.getInstance().getMemberid());
        TextPaint textPaint_id = new TextPaint();
        textPaint_id.setColor(Color.WHITE);
        textPaint_id.setTextSize(text_size);
        textPaint_id.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint_id.getTextBounds(memberId_text, 0, memberId_text.length(), bounds);

        // Right-aligns the text 10 px from the edge: width 720 with text 150 px wide gives x 560.
        // If the text is wider than width minus 10, x goes negative and the start of the text is
        // cut off at the left edge.
        int memberid_x = width - bounds.width() - right_margin;
        canvas.drawText(memberId_text, memberid_x, 20, textPaint_id);

        String time_text = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        time_text = format.format(new Date());

        // setAntiAlias is not called on this paint; the canvas draw filter adds the anti-alias
        // flag when drawing.
        TextPaint textPaint_time = new TextPaint();
        textPaint_time.setColor(Color.WHITE);
        textPaint_time.setTextSize(text_size);
        Rect bounds_time = new Rect();
        textPaint_time.getTextBounds(time_text, 0, time_text.length(), bounds_time);

        int time_x = width - bounds_time.width() - right_margin;
        canvas.drawText(time_text, time_x, 40, textPaint_time);

        OutputStream os = null;

        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless and keeps the transparent background; the quality value of 100 has
            // no effect for PNG.
            bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Remove a partial file so callers can see the watermark was not written.
            file.delete();
        } finally {
            // The stream is closed in finally so the file handle is released whether the write
            // succeeded or failed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same layout as the file version, returned as a new ARGB_8888 bitmap that the caller keeps.
     */
    public static Bitmap getWaterMarkLogo(int width) {

        int right_margin = 10;
        int height = 200;
        int text_size = 15;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        String memberId_text = "一直播 ID:" + String.valueOf(MemberBean.getInstance().getMemberid());
        TextPaint textPaint_id = new TextPaint();
        textPaint_id.setColor(Color.WHITE);
        textPaint_id.setTextSize(text_size);
        textPaint_id.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint_id.getTextBounds(memberId_text, 0, memberId_text.length(), bounds);

        int memberid_x = width - bounds.width() - right_margin;
        canvas.drawText(memberId_text, memberid_x, 20, textPaint_id);

        String time_text = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        time_text = format.format(new Date());

        TextPaint textPaint_time = new TextPaint();
        textPaint_time.setColor(Color.WHITE);
        textPaint_time.setTextSize(text_size);
        Rect bounds_time = new Rect();
        textPaint_time.getTextBounds(time_text, 0, time_text.length(), bounds_time);

        int time_x = width - bounds_time.width() - right_margin;
        canvas.drawText(time_text, time_x, 40, textPaint_time);
        return bm;
    }


    /**
     * Uses the given member_id in place of the MemberBean singleton's id; everything else matches
     * the other overload.
     */
    public static Bitmap getWaterMarkLogo(int width, long member_id) {
        int right_margin = 10;
        int height = 200;
        int text_size = 15;
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        String memberId_text = "一直播 ID:" + String.valueOf(member_id);
        TextPaint textPaint_id = new TextPaint();
        textPaint_id.setColor(Color.WHITE);
        textPaint_id.setTextSize(text_size);
        textPaint_id.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint_id.getTextBounds(memberId_text, 0, memberId_text.length(), bounds);

        int memberid_x = width - bounds.width() - right_margin;
        canvas.drawText(memberId_text, memberid_x, 20, textPaint_id);

        String time_text = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        time_text = format.format(new Date());

        TextPaint textPaint_time = new TextPaint();
        textPaint_time.setColor(Color.WHITE);
        textPaint_time.setTextSize(text_size);
        Rect bounds_time = new Rect();
        textPaint_time.getTextBounds(time_text, 0, time_text.length(), bounds_time);

        int time_x = width - bounds_time.width() - right_margin;
        canvas.drawText(time_text, time_x, 40, textPaint_time);
        return bm;
    }
}
