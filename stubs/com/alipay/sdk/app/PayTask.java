// Stand-in for Alipay's PayTask (a billing service, not rebuilt): payV2 always answers unpaid (resultStatus 6001,
// the payer cancelled). Only a test's own call to answerPaidForTest makes it answer paid (9000) for the order's
// out_trade_no, as Alipay's result JSON does.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static boolean paid = false;
    /** Trades answered paid, as Alipay's server would know them (the backend stand-in asks here). */
    public static final java.util.Set<String> PAID_TRADES = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payments answer paid (true) or unpaid (false). */
    public static void answerPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        Matcher m = Pattern.compile("out_trade_no\\W+(\\w+)").matcher(orderInfo == null ? "" : orderInfo);
        String outTradeNo = m.find() ? m.group(1) : "";
        PAID_TRADES.add(outTradeNo);
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"out_trade_no\":\"" + outTradeNo + "\"}}");
        return result;
    }
}
