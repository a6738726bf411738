// Replaces DanmakuFlameMaster's IDanmakus (not served): a set of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    BaseDanmaku first();

    BaseDanmaku last();

    void clear();

    Collection<BaseDanmaku> getCollection();
}
