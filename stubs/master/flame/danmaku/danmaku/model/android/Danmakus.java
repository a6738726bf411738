// Replaces DanmakuFlameMaster's Danmakus (not served): a list of danmakus kept in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    /** 按 time 插入，同一时间的按加入顺序 */
    @Override
    public boolean addItem(BaseDanmaku item) {
        int i = items.size();
        while (i > 0 && items.get(i - 1).time > item.time) {
            i--;
        }
        items.add(i, item);
        // This always returns true here, and an item added twice is held twice;
        // DanmakuFlameMaster's Danmakus keeps a sorted set instead.
        return true;
    }

    @Override
    public boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
