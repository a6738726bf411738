// Replaces ru.noties:scrollable's CanScrollVerticallyDelegate (not served): tells ScrollableLayout whether the content can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    /** direction 小于 0 表示向上（回到顶部方向） */
    boolean canScrollVertically(int direction);
}
