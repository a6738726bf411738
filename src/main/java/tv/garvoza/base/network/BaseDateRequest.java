/*
 * Runs the base-class requests on a shared background pool instead of the calling thread. After
 * each request finishes, it posts onRequestFinish back through a Handler. Every start method wraps
 * the synchronous base call in a Runnable. As a result, processResult runs on a pool thread, and
 * onRequestFinish runs afterwards on the thread that created this object.
 */
package tv.garvoza.base.network;

import android.os.Handler;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseDateRequest extends BaseHttpRequest {
    /**
     * Shared by every instance: at most five requests run at the same time, and further tasks wait
     * in the pool's queue.
     */
    private static ExecutorService cachedThreadPool = Executors.newFixedThreadPool(5);

    // Delivers the finish callback back on the thread that created this request
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onRequestFinish();
            return true;
        }
    });

    @Override
    public void startRequest(final Map<String, String> params) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                BaseDateRequest.super.startRequest(params);
                // Sent after the base request returns, so onRequestFinish comes after
                // processResult; the message's what value is not read.
                handler.sendEmptyMessage(0);
            }
        };
        cachedThreadPool.execute(task);
    }

    /**
     * 礼物接口，参数按键排序后加密放入payparams字段
     */
    @Override
    public void startRequestForGift(final Map<String, String> params) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                BaseDateRequest.super.startRequestForGift(params);
                handler.sendEmptyMessage(0);
            }
        };
        cachedThreadPool.execute(task);
    }

    public void startRequest(final Map<String, String> params, final Map<String, String> files, final OnProgressChangedListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Calls request directly rather than startRequestForChildThread, because that
                // method would also run onRequestFinish on the pool thread.
                request(params, files, listener);
                handler.sendEmptyMessage(0);
            }
        };
        cachedThreadPool.execute(task);
    }
}
