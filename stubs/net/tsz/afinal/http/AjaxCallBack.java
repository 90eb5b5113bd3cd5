/*
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal, not served here): what FinalHttp answers a
 * request with, on the main thread. Callers override what they need and call super.
 */
package net.tsz.afinal.http;

/**
 * Unlike afinal's AjaxCallBack, this stub has no onStart or onLoading hooks, so overrides of them
 * do not compile against it.
 */
public abstract class AjaxCallBack<T> {

    /** The response body (a String). */
    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status, or 0 when no answer came; strMsg: what went wrong. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
