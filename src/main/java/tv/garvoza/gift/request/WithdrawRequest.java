/*
 * Requests the full wallet details for one member and parses the reply by hand. start sends
 * memberid, updateip and a millisecond timestamp. onRequestResult reads result first and builds a
 * WalletBean from the data object only when result is non-zero.
 */
package tv.garvoza.gift.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.network.BaseHttp;

public abstract class WithdrawRequest extends BaseHttp<WalletBean> {


    @Override
    public String getRequestUrl() {
        return String.format("%s%s", BASE_PROTOCOL, "pay.giftshop.example/wallet/api/get_wallet");
    }

    @Override
    public String getPath() {
        // The path is null because the address comes entirely from getRequestUrl.
        return null;
    }

    @Override
    public void onRequestResult(String result) {
        responseBean = new ResponseBean<>();
        try {
            JSONObject obj = new JSONObject(result);
            // optInt yields 0 when result is missing or not a number, which leads into the
            // message-only branch below.
            responseBean.setResult(obj.optInt("result"));
            // A result of 0 is treated as failure here: only msg is kept and no data is attached.
            if (responseBean.getResult() == 0) {
                responseBean.setMsg(obj.optString("msg"));
            } else {
                WalletBean walletBean = new WalletBean();
                // The bean is attached before its fields are read. If parsing fails midway, the
                // caller still sees the partly filled bean.
                responseBean.setData(walletBean);

                JSONObject dataObj = obj.getJSONObject("data");
                walletBean.setGoldcoin(dataObj.optLong("goldcoin"));
                walletBean.setTotalcash((float) dataObj.getDouble("totalcash"));
                walletBean.setDiamond(dataObj.optLong("diamond"));
                walletBean.setTotaldiamond(dataObj.optLong("totaldiamond"));
                walletBean.setSubsidymonth(dataObj.optLong("subsidymonth"));
                walletBean.setDiamondmonth(dataObj.optLong("diamondmonth"));
                walletBean.setNext(dataObj.optLong("next"));
                walletBean.setGiftincomesum(dataObj.optLong("giftincomesum"));
                walletBean.setSubsidysum(dataObj.optLong("subsidysum"));
                walletBean.setGivegoldcoin(dataObj.optLong("givegoldcoin"));
                walletBean.setExchangeday(dataObj.optLong("exchangeday"));
                walletBean.setQuestions(dataObj.optString("questions"));
                walletBean.setSubsidyrules(dataObj.optString("subsidyrules"));
                walletBean.setMobile(dataObj.optString("mobile"));
            }

        } catch (JSONException e) {
            // Any JSON error, including a missing data object or a missing totalcash key, forces
            // result back to 0, so callers see the failure case.
            responseBean.setResult(0);
            e.printStackTrace();
        }

    }

    public void start(long memberid, String updateip) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberid", String.valueOf(memberid));
        map.put("updateip", updateip);
        map.put("paytime", String.valueOf(System.currentTimeMillis()));
        startRequestForGift(map);
    }
}
