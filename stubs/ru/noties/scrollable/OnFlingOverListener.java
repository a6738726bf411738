// Replaces ru.noties:scrollable's OnFlingOverListener (not served): gets the rest of a fling that went past the header.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    /** y 是头部滚完后剩下的滚动距离，duration 是剩下的时间（毫秒） */
    void onFlingOver(int y, long duration);
}
