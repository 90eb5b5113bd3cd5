/*
 * Reads the status, memo and result text from the map, then splits the result on '&' and picks
 * three known keys out of it. The getters only return what the constructor stored.
 */
package com.pridatra.npc.babydraw.pay;

import java.util.Map;

/**
 * An Alipay authorisation answer as a map ("resultStatus", "memo", "result"); the result text is
 * "k=v&k=v" with result_code, auth_code and alipay_open_id (values in quotes when removeBrackets).
 */
public class AliAuthResult {

    private final String resultStatus;
    private final String result;
    private final String memo;
    private String resultCode;
    private String authCode;
    private String openId;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' are skipped. The split is at the first '=', so a value may itself
            // contain '='.
            if (eq < 0) continue;
            String value = pair.substring(eq + 1);
            // With removeBrackets, auth_code="abc" gives abc, while a value that is a single quote
            // mark stays as it is.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a key that appears twice keeps its last value.
            switch (pair.substring(0, eq)) {
                case "result_code": resultCode = value; break;
                case "auth_code": authCode = value; break;
                case "alipay_open_id": openId = value; break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getOpenId() {
        return openId;
    }
}
