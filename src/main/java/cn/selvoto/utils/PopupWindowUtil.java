/*
 * Both methods measure contentView with UNSPECIFIED specs to get its natural size before it is
 * shown, and read the anchor's position in screen coordinates. calculatePopWindowPos uses
 * popShowUp to choose between above and below.
 */
package cn.selvoto.utils;

import android.view.View;

/**
 * 计算弹窗相对锚点的位置：锚点下方放得下就显示在下方，否则显示在上方
 */
public class PopupWindowUtil {

    private PopupWindowUtil() {
        throw new AssertionError();
    }

    /**
     * 弹窗是否要显示在锚点上方：锚点下方到屏幕底部的空间放不下 contentView 时为 true
     */
    public static boolean popShowUp(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
        // UNSPECIFIED lets the view take its full wanted size, so the popup reports its real
        // height before it is attached.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: screen height 1920, anchor top 1700 and anchor height 100 leave 120 px below; a
        // 300 px popup returns true and goes above.
        return screenHeight - anchorLoc[1] - anchorView.getHeight() < contentView.getMeasuredHeight();
    }

    /**
     * 弹窗左上角在屏幕上的坐标 {x, y}：右边与锚点右边对齐，显示在锚点下方或（放不下时）上方
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowWidth = contentView.getMeasuredWidth();
        int windowHeight = contentView.getMeasuredHeight();
        int[] windowPos = new int[2];
        // Example: anchor x 900, anchor width 100 and popup width 400 give x = 600, lining up the
        // right edges.
        windowPos[0] = anchorLoc[0] + anchorView.getWidth() - windowWidth;
        if (popShowUp(anchorView, contentView)) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorView.getHeight();
        }
        return windowPos;
    }
}
