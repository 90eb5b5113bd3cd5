/*
 * Takes resultStatus and result from an Alipay payment answer map. A null map leaves both null,
 * and no other keys are read.
 */
package com.pridatra.npc.babydraw.pay;

import java.util.Map;

/** An Alipay payment answer as a map: its "resultStatus" ("9000" = paid) and "result". */
public class PayResult {

    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
