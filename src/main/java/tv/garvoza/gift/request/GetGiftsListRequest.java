/*
 * Fetches the full gift list and mirrors it into the local GiftDao store. start records whether
 * the store should be rebuilt and skips the call when lastUpdateTime is less than a minute old.
 * Otherwise it sends updateip, the static version and a timestamp. onRequestResult parses the
 * reply and, on success, replaces the stored gifts with both returned lists.
 */
package tv.garvoza.gift.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.db.GiftDao;

/**
 * 获取礼物列表
 */

public abstract class GetGiftsListRequest extends BaseHttp<GiftResponseBean> {
    private Context context;
    /**
     * This value is static and shared by all instances; start skips any request made within 60 000
     * ms of this epoch-millisecond value.
     */
    public static long lastUpdateTime = 0;
    public static int version = -1;

    public GetGiftsListRequest(Context context) {
        this.context = context;
    }

    /**
     * Set by start and read in onRequestResult. When it is false, the store is filled only if it
     * is empty.
     */
    private boolean cleanDatabase;

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/gift/api/get_gift_all");
    }

    @Override
    public synchronized void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<GiftResponseBean>>() {
        }.getType();
        this.responseBean = gson.fromJson(result, type);
        GiftDao dao = GiftDao.getInstance(context);
        // The store is rewritten only when the reply succeeded and carries data, and either
        // cleanDatabase was requested or dao.getNum() reports no rows. Otherwise the existing
        // gifts are kept.
        if (this.responseBean != null && this.responseBean.isSuccess()
                && (cleanDatabase || dao.getNum() == 0)
                && this.responseBean.getData() != null) {
            // Clearing first drops any gift that is missing from the new lists. The displayed list
            // and the nodisplay list both go into the same store.
            dao.clear();
            dao.add(responseBean.getData().getList());
            dao.add(responseBean.getData().getNodisplay());
        }
    }

    /**
     * 获取礼物列表
     *
     * @param updateip
     * @param cleanDatabase 是否清空数据库的礼物信息
     */
    public void start(String updateip, boolean cleanDatabase) {
        this.cleanDatabase = cleanDatabase;
        long time = System.currentTimeMillis();
        // For example, with lastUpdateTime at 0 any current time passes. With lastUpdateTime equal
        // to t, a call at t + 59 999 ms returns without sending.
        if (time - lastUpdateTime < 60 * 1000) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("updateip", updateip);
        map.put("giftVersion", String.valueOf(version));
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }
}
