/*
 * Plain stand-in for the Alipay SDK (com.alipay.sdk.app), which Maven Central does not serve. Billing is not
 * rebuilt: payV2 answers that the order is unpaid (resultStatus "6001", the user left the payment), as
 * nothing was paid. Only a test's own call to setResultForTest can make it give another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sTestResult;

    /**
     * The activity is ignored here; the Alipay SDK's PayTask keeps it to open its own payment
     * screens.
     */
    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and isShowPayLoading are ignored: unlike the Alipay SDK, this stub sends no order
     * and shows no loading dialog.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> testResult = getResultForTest();
        if (testResult != null) {
            return new HashMap<String, String>(testResult);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment not made");
        return result;
    }

    private static synchronized Map<String, String> getResultForTest() {
        return sTestResult;
    }

    /** For tests only: the answer payV2 gives from now on; null returns to the unpaid answer. */
    public static synchronized void setResultForTest(Map<String, String> result) {
        sTestResult = result;
    }
}
