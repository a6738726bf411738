/*
 * Fetches the ticket list for one gift id through the shared BaseHttp flow and parses the reply
 * into a response holding a list of TicketBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttp;
import tv.garvoza.play.bean.TicketBean;

/**
 * 当前会员可发的礼券（按礼券礼物 id）
 */
public abstract class GetTicketListRequest extends BaseHttp<List<TicketBean>> {

    @Override
    public String getPath() {
        return "/gift/api/get_ticket_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<List<TicketBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * The gift id is the only parameter, sent under the key giftid; onRequestResult then parses
     * the reply into responseBean.
     */
    public void start(String giftid) {
        Map<String, String> map = new HashMap<>();
        map.put("giftid", giftid);
        startRequest(map);
    }
}
