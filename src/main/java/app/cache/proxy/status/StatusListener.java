/*
 * Receives the proxy's status lines on whichever thread logged them, often one of the proxy's own
 * threads.
 */
package app.cache.proxy.status;

public interface StatusListener {
    void onLog(String info);
}
