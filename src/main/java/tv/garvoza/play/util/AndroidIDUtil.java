package tv.garvoza.play.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成不与 aapt 资源 id 冲突的 View id（与 View.generateViewId 相同的取值范围）
 */
public class AndroidIDUtil {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public static int generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt 生成的 id 高字节不为 0，这里只用 0x00FFFFFF 以内的值
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1;
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
