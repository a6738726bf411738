/*
 * Batches praise taps per room and type. Each add bumps a counter and restarts a two-second timer
 * on the main looper, and commit sends the total in one request.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tv.garvoza.play.net.AddPraiseRequest;

/**
 * 点赞：连续的点赞先累计，停手 2 秒后一次提交（AddPraiseRequest）。
 */
public class LikeUtil {
    private static final long COMMIT_DELAY = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String scid;
    private int type;
    private int count;

    /**
     * Posted and removed as the same instance, so removeCallbacks cancels exactly the pending
     * commit.
     */
    private final Runnable commit = new Runnable() {
        @Override
        public void run() {
            commit();
        }
    };

    /**
     * @param scid 直播或回放 id
     * @param type 点赞类型，原样提交
     */
    public synchronized void add(Context context, String scid, int type) {
        // 换了房间或类型时，先提交之前累计的
        if (count > 0 && (!scid.equals(this.scid) || type != this.type)) {
            commit();
        }
        this.scid = scid;
        this.type = type;
        count++;
        // Removing before posting keeps only one commit pending; three taps within two seconds
        // send one request with num 3.
        handler.removeCallbacks(commit);
        handler.postDelayed(commit, COMMIT_DELAY);
    }

    private synchronized void commit() {
        handler.removeCallbacks(commit);
        if (count <= 0) {
            return;
        }
        int num = count;
        // The count is reset before sending, so later taps start a new batch instead of being
        // counted twice.
        count = 0;
        new AddPraiseRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, String data) {
            }
        }.start(scid, type, num);
    }
}
