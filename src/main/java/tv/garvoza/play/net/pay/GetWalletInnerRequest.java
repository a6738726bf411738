/*
 * Queries an anchor's wallet on the pay host. processResult parses the raw reply straight into
 * WalletInnerVoBean, and onRequestFinish hands that bean to the abstract onFinish.
 */
package tv.garvoza.play.net.pay;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.network.BaseDateRequest;
import tv.garvoza.play.bean.WalletInnerVoBean;

/**
 * 主播收礼得到的金币。结果在创建请求的线程上回调 onFinish，解析失败时 vo 为 null。
 */
public abstract class GetWalletInnerRequest extends BaseDateRequest {

    /**
     * Shared by the two steps: processResult writes it and onRequestFinish reads it, so it holds
     * the latest parse.
     */
    private WalletInnerVoBean vo;

    public abstract void onFinish(WalletInnerVoBean vo, boolean successful);

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/wallet/api/get_wallet_inner");
    }

    @Override
    public void processResult(String result) {
        try {
            vo = new Gson().fromJson(result, WalletInnerVoBean.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            vo = null;
        }
    }

    @Override
    protected void onRequestFinish() {
        // Success needs a parsed bean whose result equals 1. A bean with result 0 is still passed
        // on, but flagged false.
        onFinish(vo, vo != null && vo.getResult() == 1);
    }

    public void start(long memberid, String updateip) {
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("updateip", updateip);
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }
}
