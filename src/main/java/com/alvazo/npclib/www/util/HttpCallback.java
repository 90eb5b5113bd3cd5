/*
 * Three outcomes of a request: success carries the body string, failure carries the code and
 * message string, and error carries the IOException.
 */
package com.alvazo.npclib.www.util;

/**
 * Answers of HttpHelper, on the main thread: the body of a 2xx answer, the status line of any
 * other, or the exception of a request that failed.
 */
public interface HttpCallback {

    void onSuccess(Object result);

    void onFailure(Object error);

    void onError(Object error);
}
