/*
 * Serializable holder for a server reply: an error code and message plus payment data, with the
 * prepay parameters nested in ResponseData.app_response.
 */
package com.pridatra.npc.babydraw.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int errorCode;
    public String errorMsg;
    public ResponseData responseData;

    /**
     * These are inner, not static, classes, so each instance is tied to an enclosing BaseResponse.
     */
    public class ResponseData implements Serializable {
        public PayParams app_response;
        public String notify_url;
    }

    public class PayParams implements Serializable {
        public String prepayid;
        public String appid;
        public String noncestr;
        public String timestamp;
        public String partnerid;
        public String sign;
        public String packagestr;
    }
}
