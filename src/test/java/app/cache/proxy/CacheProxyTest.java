/*
 * Robolectric tests of CacheProxy against a local MockWebServer. Each test starts a proxy on a
 * fresh temporary directory and fetches through the URL that getProxyUrl gives. It then checks the
 * server's request count or the cache folder to tell cached responses from fetched ones. Together
 * they cover serving and caching, a 502 for upstream errors with nothing stored,
 * least-recently-used eviction above the size limit, and the plain URL while the proxy isn't
 * started.
 */
package app.cache.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheProxyTest {

    /**
     * Each test passes its own temporary directory, so no cached file carries over between tests.
     */
    private static CacheProxy startProxy(File dir, long max) {
        CacheProxy proxy = new CacheProxy(RuntimeEnvironment.getApplication());
        proxy.setCacheDirectory(dir);
        proxy.setMaxCacheSize(max);
        proxy.start();
        return proxy;
    }

    private static String fetch(String url, int[] code) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status goes out through code[0] so a failed fetch can still be checked. A non-200
        // status returns null without reading the body.
        code[0] = connection.getResponseCode();
        if (code[0] != 200) return null;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void servesAndCachesAFile() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued. A request count of 1 after two fetches shows the second
            // was answered from the cache.
            server.enqueue(new MockResponse().setBody("la la la"));
            CacheProxy proxy = startProxy(Files.createTempDirectory("proxy").toFile(), 1024);
            String url = proxy.getProxyUrl(server.url("/song.mp3").toString());
            int[] code = new int[1];
            assertEquals("la la la", fetch(url, code));
            assertEquals("la la la", fetch(url, code));
            assertEquals(1, server.getRequestCount());
        }
    }

    @Test
    public void upstreamErrorIsBadGatewayAndNotCached() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The first fetch gets the 404 and the second gets the body.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setBody("now here"));
            CacheProxy proxy = startProxy(Files.createTempDirectory("proxy").toFile(), 1024);
            String url = proxy.getProxyUrl(server.url("/missing.mp3").toString());
            int[] code = new int[1];
            fetch(url, code);
            // The proxy reports an upstream 404 as 502 Bad Gateway.
            assertEquals(502, code[0]);
            // Getting the second body shows the failed response wasn't stored.
            assertEquals("now here", fetch(url, code));
        }
    }

    @Test
    public void evictsTheLeastRecentlyUsedAboveTheMaximum() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("aaaaaa"));
            server.enqueue(new MockResponse().setBody("bbbbbb"));
            server.enqueue(new MockResponse().setBody("aaaaaa"));
            File dir = Files.createTempDirectory("proxy").toFile();
            // A 10-byte limit holds one 6-byte body but not two.
            CacheProxy proxy = startProxy(dir, 10);
            int[] code = new int[1];
            fetch(proxy.getProxyUrl(server.url("/a").toString()), code);
            // Cached files sit in the proxy folder. Backdating /a's file by a minute makes it the
            // least recently used.
            new File(dir, "proxy").listFiles()[0].setLastModified(System.currentTimeMillis() - 60000);
            fetch(proxy.getProxyUrl(server.url("/b").toString()), code);
            // Once /b pushes the total to 12 bytes, only one file is left.
            assertEquals(1, new File(dir, "proxy").listFiles().length);
            fetch(proxy.getProxyUrl(server.url("/a").toString()), code);
            // A third server request shows /a was fetched again, so it was the one evicted.
            assertEquals(3, server.getRequestCount());
        }
    }

    @Test
    public void notStartedGivesTheUrlItself() {
        CacheProxy proxy = new CacheProxy(RuntimeEnvironment.getApplication());
        assertEquals("http://content.example/x.mp3", proxy.getProxyUrl("http://content.example/x.mp3"));
        // No local proxy address appears before start.
        assertFalse(proxy.getProxyUrl("http://content.example/x.mp3").contains("127.0.0.1"));
    }
}
