// Replaces ru.noties:scrollable's OnScrollChangedListener (not served): reports ScrollableLayout's scroll offset.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
