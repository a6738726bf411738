/*
 * Splits the raw string on semicolons and fills the field whose key begins each part. Parts with
 * other keys are skipped, and null or empty input leaves all three fields null.
 */
package com.yixia.live.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的返回结果，形如 resultStatus={9000};memo={...};result={...}。
 * resultStatus 为 9000 表示支付成功。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus" also starts with
            // "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * key={value} 中取出 value
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return null;
        }
        // Strips the key={ prefix and the final brace. For "resultStatus={9000}" the prefix has 14
        // characters, so substring(14, 18) gives "9000". A part lacking either returns null.
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
