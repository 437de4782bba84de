package com.brinevik.box.bean;

import java.util.Map;

/**
 * Reads the result map of an Alipay payment; resultStatus "9000" means paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * @param rawResult the map PayTask.payV2 returned; null leaves both values null
     * @param v2        callers pass true for a payV2 map, whose keys this reads
     */
    public PayResult(Map<String, String> rawResult, boolean v2) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
