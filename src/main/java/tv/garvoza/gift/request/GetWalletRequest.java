/*
 * Requests a short wallet summary for one member and parses the JSON reply by hand into a
 * WalletBean wrapped in a ResponseBean. start sends memberid, updateip and a millisecond timestamp
 * through startRequestForGift. onRequestResult then reads the data object field by field.
 */
package tv.garvoza.gift.request;

import android.support.v4.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.BaseHttp;

/**
 * 获取钱包详情
 */
public abstract class GetWalletRequest extends BaseHttp<WalletBean> {

    public void start(long memberid, String updateip) {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("memberid", String.valueOf(memberid));
        map.put("updateip", updateip);
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/wallet/api/get_simple_wallet");
    }

    @Override
    public void onRequestResult(String result) {
        // A fresh ResponseBean is created before parsing, so the caller always finds a non-null
        // bean. If parsing fails, that bean may carry no data, result or message.
        responseBean = new ResponseBean<>();
        WalletBean walletBean = new WalletBean();
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject dataObj = obj.getJSONObject("data");
            walletBean.setGoldcoin(dataObj.optLong("goldcoin"));
            // Unlike the opt calls, getDouble throws when totalcash or overallcash is absent or
            // not numeric. The catch below then skips setData, setResult and setMsg.
            walletBean.setTotalcash((float) dataObj.getDouble("totalcash"));
            walletBean.setDiamond(dataObj.optLong("diamond"));
            walletBean.setQuestions(dataObj.optString("questions"));
            walletBean.setSubsidyrules(dataObj.optString("subsidyrules"));
            walletBean.setOverallcash((float) dataObj.getDouble("overallcash"));
            walletBean.setDiamondmonth(dataObj.optLong("diamondmonth"));
            walletBean.setIsopen(dataObj.optInt("isopen", 0));
            responseBean.setData(walletBean);

            // result and msg are read only after the data object has parsed, so a reply without a
            // data object leaves them unset as well.
            responseBean.setResult(obj.optInt("result"));
            responseBean.setMsg(obj.optString("msg"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
