/*
 * Shares one upstream ProxyStream for a URL among concurrent serve calls, counting in-flight
 * requests so the stream is created on first use and shut down when the last one ends or close is
 * called. Stream progress and error callbacks land on this object, which posts them as messages to
 * a handler on the constructing thread's looper or the main looper. That handler then fans them
 * out to registered listeners and emits statistics. Start, stop, error and probe events are sent
 * as JSON to StatsReporter and echoed through the handler to the config's log.
 */
package app.cache.proxy;

import app.cache.proxy.storage.ByteSource;
import app.cache.proxy.util.NetworkUtils;
import app.cache.proxy.util.StatsReporter;
import app.cache.proxy.util.StatusListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheSession implements CacheListener, ErrorListener {

    private final String url;
    /**
     * Number of serve calls currently between ensureSession and release; reaching zero in release
     * shuts the stream down, and close resets it to 0.
     */
    private final AtomicInteger refCount = new AtomicInteger(0);
    private final List<SessionListener> sessionListeners = new CopyOnWriteArrayList<SessionListener>();
    private final List<CacheListener> cacheListeners = new CopyOnWriteArrayList<CacheListener>();
    private final List<ErrorListener> errorListeners = new CopyOnWriteArrayList<ErrorListener>();
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();

    private ProxyConfig config;
    /**
     * Volatile so the unsynchronized getters and setters see the stream that the synchronized
     * methods install or clear; null when no request is active.
     */
    private volatile ProxyStream session;
    private final HostResolver hostResolver;
    private volatile boolean closed = false;
    private final EventHandler handler;
    /**
     * Kept here, like startOffset, so a stream built later by createSession starts with the latest
     * value from its setter.
     */
    private boolean keepAlive;
    private boolean probeEnabled;
    /**
     * Set once the stop report has gone out and never reset, so close and release together send at
     * most one stop report per session object.
     */
    private boolean statsSent;
    private long startOffset;
    /**
     * Filled from the probe result in handleProbeResult; null in probe reports sent before one has
     * been parsed.
     */
    private String clientIp;
    private String localDnsIp;

    // Dispatches progress, error, probe and log events on the looper thread.
    private static final class EventHandler extends Handler {
        private final CacheSession outer;

        public EventHandler(final CacheSession outer, final Looper looper) {
            super(looper);
            this.outer = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                    for (final CacheListener listener : outer.cacheListeners) {
                        // The downloaded count arrives boxed as a Long in obj and the second value
                        // in arg1, as packed by onProgress; the session's own url is passed, not
                        // the one the stream reported.
                        listener.onProgress(outer.url, (long) msg.obj, msg.arg1);
                    }
                    break;
                case 3002:
                    for (final ErrorListener listener : outer.errorListeners) {
                        listener.onError(msg.arg1);
                    }
                    // Listeners are told first, then the error goes to statistics when probes are
                    // enabled.
                    outer.reportError(msg.arg1);
                    break;
                case 3009:
                    outer.reportProbe();
                    break;
                case 3007:
                    // Anything that is not a String counts as no result, which handleProbeResult
                    // ignores.
                    String res = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        res = (String) msg.obj;
                    }
                    outer.handleProbeResult(res);
                    break;
                case 3010: {
                    String log = null;
                    if (msg.obj != null && msg.obj instanceof String) {
                        log = (String) msg.obj;
                    }
                    // Receives the JSON text each report method posts through sendLog, so logging
                    // happens on the looper thread.
                    outer.config.reportLog(log);
                }
                default:
            }
        }
    }

    public CacheSession(String url, ProxyConfig config) {
        this.config = config;
        this.url = Preconditions.requireNonNull(url);
        this.hostResolver = Preconditions.requireNonNull(config.getHostResolver());
        probeEnabled = true;
        statsSent = false;
        // Events are delivered on the creating thread's looper if it has one, otherwise on the
        // main looper; with no looper at all the handler is null and onProgress, onError and
        // sendLog drop their events.
        final Looper appLooper = Looper.myLooper();
        if (appLooper != null) {
            handler = new EventHandler(this, appLooper);
        } else {
            final Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new EventHandler(this, mainLooper);
            } else {
                handler = null;
            }
        }
        keepAlive = false;
        startOffset = 0;
    }

    public void addCacheListener(final CacheListener listener) {
        cacheListeners.add(listener);
    }

    public void addErrorListener(final ErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeStatusListener(final StatusListener listener) {
        statusListeners.remove(listener);
    }

    private ProxyStream createSession() throws ProxyException {
        final ProxyStream result;
        // The source request and the on-disk cache share the resolver's host cache, cache
        // directory and cache policy; the file name comes from getCacheFile for this url.
        final StreamRequest sourceInfo = new StreamRequest(url, hostResolver.hostCache);
        final String cacheFile = hostResolver.getCacheFile(url);
        final ByteSource proxyCache = new ByteSource(cacheFile, hostResolver.cacheDir, url, hostResolver.cachePolicy);
        result = new ProxyStream(this, sourceInfo, proxyCache);
        // Carries over settings made before the stream existed, and routes the stream's callbacks
        // back here so they are re-posted to the handler.
        result.setStartOffset(startOffset);
        result.setKeepAlive(keepAlive);
        result.setCacheListener((CacheListener) this);
        result.setErrorListener((ErrorListener) this);
        return result;
    }

    @Override
    public void onProgress(String url, long downloaded, int urls) {
        if (handler == null) {
            return;
        }
        // Posting, rather than calling listeners directly, moves the callback from the stream's
        // thread onto the handler's looper.
        Message m = handler.obtainMessage();
        m.what = 3001;
        m.obj = downloaded;
        m.arg1 = urls;
        handler.sendMessage(m);
    }

    @Override
    public void onError(int type) {
        if (handler == null) {
            return;
        }
        Message m = handler.obtainMessage();
        // Handled as 3002, which notifies error listeners and then calls reportError.
        m.what = 3002;
        m.arg1 = type;
        handler.sendMessage(m);
    }

    public void removeCacheListener(final CacheListener listener) {
        cacheListeners.remove(listener);
    }

    public void removeErrorListener(final ErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addStatusListener(final StatusListener listener) {
        statusListeners.add(listener);
    }

    /**
     * Listeners are cleared first so queued messages find nobody to notify. Callbacks are detached
     * before shutdown so the stream cannot call back into this session. Holds the same lock as
     * ensureSession and release.
     */
    public synchronized void close() {
        sessionListeners.clear();
        cacheListeners.clear();
        errorListeners.clear();
        if (session != null) {
            // The stop report reads size, speed and stream type from the stream, so it must run
            // before the stream is shut down and cleared.
            if (!statsSent) {
                reportStop();
                statsSent = true;
            }
            session.setCallback(null);
            session.setErrorListener((ErrorListener) null);
            session.setCacheListener((CacheListener) null);
            session.shutdown();
            session = null;
        }
        refCount.set(0);
    }

    public void setStartOffset(long offset) {
        this.startOffset = offset;
        if (session != null) {
            session.setStartOffset(offset);
        }
    }

    /**
     * reportStart fires on every call, but the stop report fires only once. ensureSession counts
     * the request, and the finally block decrements the count even when processRequest throws.
     * When the count reaches zero, the stream is shut down and the next call builds a fresh one.
     */
    public void serve(final HttpRequest request, final Socket socket) throws ProxyException, IOException {
        ensureSession();
        reportStart();
        try {
            session.processRequest(request, socket);
        } finally {
            this.release();
        }
    }

    /**
     * The lock ensures concurrent first requests create only one stream, and the request is
     * counted under the same lock as release, so a finishing request cannot shut the stream down
     * between the two.
     */
    private synchronized void ensureSession() throws ProxyException {
        session = (session == null) ? createSession() : session;
        refCount.incrementAndGet();
    }

    private synchronized void release() {
        // Sent when the first request finishes, not the last, so its figures describe the stream
        // as it stands at that moment.
        if (!statsSent) {
            reportStop();
            statsSent = true;
        }
        // A request that close() already let go of (count reset to 0) is not counted down again.
        if (refCount.get() > 0 && refCount.decrementAndGet() <= 0) {
            session.shutdown();
            session = null;
        }
    }

    public void setKeepAlive(final boolean keepAlive) {
        this.keepAlive = keepAlive;
        if (session != null) {
            session.setKeepAlive(keepAlive);
        }
    }

    /**
     * Read without the lock, so the value may change before the caller acts on it.
     */
    public int getRefCount() {
        return refCount.get();
    }

    public void setProbeEnabled(boolean isProbeEnabled) {
        probeEnabled = isProbeEnabled;
    }

    public void unregisterHandler() {
        if (!probeEnabled) {
            return;
        }
        // Passes the handler to StatsReporter.requestProbe, and only when probes are enabled.
        StatsReporter.getInstance().requestProbe(handler);
    }

    private void reportStart() {
        if (!probeEnabled) {
            return;
        }
        // The JSON is logged through sendLog even if building it failed partway, so the log may
        // hold only the fields added before the exception.
        final JSONObject param = new JSONObject();
        try {
            param.put("body_type", "startCache");
            param.put("date", System.currentTimeMillis());
            param.put("cacheId", config.getCacheId(url));
            param.put("net_type", NetworkUtils.getNetworkType(config.getContext()));
            param.put("url", url);
            param.put("visit_cache", config.getVisitCache(url));
            StatsReporter.getInstance().reportCacheEvent(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(param.toString());
    }

    private void reportStop() {
        // Unlike the other reports, this one reaches StatsReporter even with probes disabled; only
        // the log copy depends on probeEnabled.
        final JSONObject param = new JSONObject();
        try {
            param.put("body_type", "stopCache");
            param.put("date", System.currentTimeMillis());
            param.put("cacheId", config.getCacheId(url));
            param.put("net_type", NetworkUtils.getNetworkType(config.getContext()));
            param.put("down_size", getDownloadSize());
            param.put("down_speed", getSpeed());
            param.put("stream_type", getStreamType());
            param.put("first_response", getFirstResponse());
            StatsReporter.getInstance().reportCacheEvent(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (probeEnabled) {
            sendLog(param.toString());
        }
    }

    /**
     * With no active stream, reports fall back to "vod", zero bytes and zero response time.
     */
    public String getStreamType() {
        return session != null ? session.getStreamType() : "vod";
    }

    public long getDownloadSize() {
        return session != null ? session.getDownloadedBytes() : 0L;
    }

    public int getFirstResponse() {
        return session != null ? session.getFirstResponseTime() : 0;
    }

    private void reportError(int errCode) {
        if (!probeEnabled) {
            return;
        }
        final JSONObject param = new JSONObject();
        try {
            param.put("body_type", "error");
            param.put("date", System.currentTimeMillis());
            param.put("cacheId", config.getCacheId(url));
            param.put("net_type", NetworkUtils.getNetworkType(config.getContext()));
            param.put("error_code", errCode);
            // Errors and probes go through reportEvent with false, while start and stop go through
            // reportCacheEvent.
            StatsReporter.getInstance().reportEvent(param, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(param.toString());
    }

    private void reportProbe() {
        if (!probeEnabled) {
            return;
        }
        final JSONObject param = new JSONObject();
        try {
            param.put("body_type", "probe");
            param.put("date", System.currentTimeMillis());
            param.put("cacheId", config.getCacheId(url));
            param.put("net_type", NetworkUtils.getNetworkType(config.getContext()));
            param.put("clientIp", clientIp);
            param.put("ldnsIp", localDnsIp);
            // Server IP and domain come from the host cache entry for this url, looked up again
            // for each report.
            param.put("serverIp", getServerIp());
            param.put("domain", getDomain());
            StatsReporter.getInstance().reportEvent(param, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog(param.toString());
    }

    private void handleProbeResult(String result) {
        if (result != null) {
            try {
                final JSONObject probResult = new JSONObject(result);
                // getString throws when a key is missing, so a result lacking LocalDnsIP still
                // updates clientIp; a probe report is posted whether or not parsing succeeded.
                clientIp = probResult.getString("ClientIP");
                localDnsIp = probResult.getString("LocalDnsIP");
                Log.d("probe", "client ip " + clientIp + " local dns ip " + localDnsIp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs only from handleMessage, so the handler exists here; message 3009 makes
            // reportProbe send the updated IPs.
            final Message message = handler.obtainMessage();
            message.what = 3009;
            handler.sendMessage(message);
        }
    }

    private String getServerIp() {
        return config.getHostResolver().hostCache.lookup(url).serverIp;
    }

    private String getDomain() {
        return config.getHostResolver().hostCache.lookup(url).domain;
    }

    /**
     * Queued as 3010 so config.reportLog runs on the looper thread rather than the reporting
     * thread; with no handler the text is not logged.
     */
    private void sendLog(String log) {
        if (handler == null) {
            return;
        }
        final Message message = handler.obtainMessage();
        message.what = 3010;
        message.obj = log;
        handler.sendMessage(message);
    }

    private double getSpeed() {
        // Returns 0.0 once the last request has released the stream.
        if (session != null) {
            return session.getDownloadSpeed();
        }
        return 0.0;
    }
}
