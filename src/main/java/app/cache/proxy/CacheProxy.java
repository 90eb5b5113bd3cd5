/*
 * Runs a small HTTP server on the loopback address that maps each request path back to a remote
 * URL, downloads that URL once into a file named by its MD5 hash, and answers every request with
 * the whole cached file. start opens the listening socket and a daemon acceptor thread, and each
 * accepted connection goes to the thread pool. There, serve parses the request line, cachedFile
 * finds or downloads the file, and evict trims the directory. The object's monitor guards the hit
 * check with its timestamp refresh, the rename of a finished download and eviction, so these never
 * interleave. Status text goes to every registered StatusListener on whichever thread produced it.
 */
package app.cache.proxy;

import android.content.Context;

import app.cache.proxy.status.StatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A caching HTTP proxy on 127.0.0.1. getProxyUrl turns a remote URL into one on this proxy; the
 * first request fetches the file upstream and keeps it in the cache directory, later ones are served
 * from there. Above the maximum size the least recently used files are evicted.
 */
public class CacheProxy {

    private final Context context;
    /**
     * Copy-on-write, so log can iterate from the acceptor and pool threads while listeners are
     * being added, with no locking and no ConcurrentModificationException.
     */
    private final List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A cached pool starts a thread for each connection that finds no idle one, and reuses idle
     * threads for later connections.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Always a "proxy" subfolder of the chosen base. start creates it only once, so cachedFile
     * creates it again before each download in case it was changed or removed after start.
     */
    private File cacheDirectory;
    /**
     * The default is 512 MiB, which is 536,870,912 bytes. The limit is enforced only after a
     * download completes, so the directory can exceed it while downloads are running.
     */
    private long maxCacheSize = 512L * 1024 * 1024;
    /**
     * Null means the proxy is not running. start and getProxyUrl both test it.
     */
    private ServerSocket serverSocket;

    public CacheProxy(Context context) {
        this.context = context.getApplicationContext();
        // Uses the application's internal cache directory, with the same "proxy" subfolder that
        // setCacheDirectory appends.
        this.cacheDirectory = new File(context.getCacheDir(), "proxy");
    }

    public void setCacheDirectory(File directory) {
        cacheDirectory = new File(Preconditions.requireNonNull(directory), "proxy");
    }

    public void setMaxCacheSize(long maxCacheSize) {
        // Zero or a negative size is rejected here, because evict compares the running total
        // against this value with a strict greater-than.
        Preconditions.checkArgument(maxCacheSize > 0, "max cache size must be positive");
        this.maxCacheSize = maxCacheSize;
    }

    public void registerLogEventListener(StatusListener listener) {
        // A null listener fails here at registration rather than later inside log on a worker
        // thread.
        listeners.add(Preconditions.requireNonNull(listener));
    }

    public synchronized void start() {
        // A second start while running does nothing. After a failed start the field is null again,
        // so calling start later retries.
        if (serverSocket != null) return;
        try {
            cacheDirectory.mkdirs();
            serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(this::acceptLoop, "CacheProxy");
            // As a daemon, the acceptor thread does not keep the JVM alive by itself.
            acceptor.setDaemon(true);
            acceptor.start();
            log("proxy started on port " + serverSocket.getLocalPort());
        } catch (IOException e) {
            // Reset so that getProxyUrl keeps returning the original URL and a later start can try
            // again.
            serverSocket = null;
            log("proxy failed to start: " + e);
        }
    }

    /** The URL to play or fetch instead of url; url itself while the proxy is not running. */
    public String getProxyUrl(String url) {
        // While the proxy is not running the caller gets the remote URL back unchanged, so the
        // result is always usable.
        if (serverSocket == null) return url;
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported, but URLEncoder still declares
            // UnsupportedEncodingException, which is an IOException, so it must be caught.
            return url;
        }
    }

    private void acceptLoop() {
        // The loop ends only when accept throws, for example when the server socket is closed.
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                // The socket is handed off and serve owns it from here, including closing it.
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                log("proxy stopped: " + e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        // try-with-resources closes the socket on every path, including the early 400 and 502
        // returns and any IOException.
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String requestLine = reader.readLine();
            String line;
            // Consumes the header block up to the blank line, or to the end of the stream, before
            // anything is written back.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not needed: every answer is the whole file
            }
            OutputStream out = s.getOutputStream();
            // A request line such as "GET /http%3A%2F%2Fh%2Fx HTTP/1.1" splits into method, path
            // and version. A null line means the client closed the connection before sending
            // anything.
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            // The path must be "/" plus at least one character. A missing path or a bare "/" gets
            // a 400.
            if (parts.length < 2 || parts[1].length() < 2) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            // Strips the leading slash and reverses the encoding done in getProxyUrl.
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            // On a miss this blocks for the whole upstream download before any byte of the
            // response is written.
            File file = cachedFile(url);
            if (file == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            // Content-Length is the cached file's size, and the content type is always
            // application/octet-stream, whatever the file holds.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length()
                    + "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            // HEAD gets the same headers with no body. Any other method receives the full file.
            if (!"HEAD".equals(parts[0])) {
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, out);
                }
            }
            out.flush();
        } catch (IOException e) {
            log("proxy request failed: " + e);
        }
    }

    /** The cached copy of url, fetched upstream first when missing; null when that fails. */
    private File cachedFile(String url) {
        // The name is the hex MD5 of the URL, so the same URL always maps to the same file.
        File file = new File(cacheDirectory, md5(url));
        synchronized (this) {
            if (file.exists()) {
                // Refreshing the modification time marks the file as recently used. evict sorts on
                // this time, which is what makes eviction least-recently-used.
                file.setLastModified(System.currentTimeMillis());
                log("cache hit " + url);
                return file;
            }
        }
        // The download is written to a ".download" file and renamed only when complete. evict
        // skips such files, and a hit check never sees a half-written file under the final name.
        File temp = new File(cacheDirectory, file.getName() + ".download");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each 15-second limit applies to connecting and to each individual read, not to the
            // whole download.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only a 200 status is cached. Any other status, including 206 or 304, makes the
            // request answer 502 and leaves nothing on disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log("upstream answered " + connection.getResponseCode() + " for " + url);
                connection.disconnect();
                return null;
            }
            cacheDirectory.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                copy(in, out);
            }
            // The rename and the eviction happen under the same lock as the hit check, so no
            // request sees the directory in the middle of an eviction.
            synchronized (this) {
                temp.renameTo(file);
                log("cached " + url + " (" + file.length() + " bytes)");
                evict();
            }
            // If the new file alone is larger than the limit, evict removes it too, and the
            // request then gets a 502.
            return file.exists() ? file : null;
        } catch (IOException e) {
            // A failed or partial download's temporary file is removed. Nothing under the final
            // name has been written at that point.
            temp.delete();
            log("upstream failed for " + url + ": " + e);
            return null;
        }
    }

    private void evict() {
        // Only finished files are counted and considered for removal. Files still downloading are
        // left alone.
        File[] files = cacheDirectory.listFiles((dir, name) -> !name.endsWith(".download"));
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        // Sorted oldest modification time first, so the least recently used files go first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Example: with a 100 MB limit and files of 60, 50 and 30 MB, oldest first, the total of
        // 140 drops to 80 after deleting the 60 MB file, and the loop stops.
        for (int i = 0; i < files.length && total > maxCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
            log("evicted " + files[i].getName());
        }
    }

    private void log(String info) {
        for (StatusListener listener : listeners) {
            // Listeners run on the caller's thread, which is usually the acceptor or a pool
            // thread.
            listener.onLog(info);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KiB chunks until read returns -1 at the end of the stream. Neither stream is
        // closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x formats a negative byte as its unsigned value, so each byte becomes exactly two
            // lowercase hex digits, 32 characters in all.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // If MD5 is unavailable, the name falls back to the hex of the string's hashCode, at
            // most 8 digits.
            return Integer.toHexString(text.hashCode());
        }
    }
}
