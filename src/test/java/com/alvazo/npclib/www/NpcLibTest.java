/*
 * Robolectric tests of the rules and feedback screens. Acceptance is stored as an int under
 * ruel_flag_key in CacheTimeStore. MainActivity opens PrivateLibWebActivity and shows
 * PrivateRuleDialog until that value reads 1, and only the start buttons on the rules screens
 * store it. Further tests cover the dialog's tick box and links, LibWebActivity's fallback page
 * and title, and FeedBackActivity's post. submit routes that post's HTTP traffic to a
 * MockWebServer through the JVM proxy properties.
 */
package com.alvazo.npclib.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alvazo.npclib.www.dialog.PrivateRuleDialog;
import com.alvazo.npclib.www.util.CacheTimeStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NpcLibTest {

    /**
     * The page PrivateLibWebActivity loads, and the one LibWebActivity falls back to for an empty
     * path.
     */
    static final String RULES = "https://app.example/web/app_use_rule.html";
    final Application app = RuntimeEnvironment.getApplication();

    static ShadowWebView web(Activity activity) {
        // Both rules activities and LibWebActivity keep their WebView under R.id.webView.
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void mainOpensTheRulesUntilAcceptedAndShowsTheDialog() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(PrivateLibWebActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivateRuleDialog);
        // With the flag at 1, a fresh MainActivity starts no activity.
        CacheTimeStore.getInstance(app).putInt("ruel_flag_key", 1);
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());
    }

    @Test
    public void onlyStartAppStoresTheAcceptance() {
        PrivateLibWebActivity rules = Robolectric.setupActivity(PrivateLibWebActivity.class);
        assertEquals(RULES, web(rules).getLastLoadedUrl());
        rules.findViewById(R.id.close_app).performClick();
        assertTrue(rules.isFinishing());
        // Closing finishes the screen but leaves the flag at 0.
        assertEquals(0, CacheTimeStore.getInstance(app).getInt("ruel_flag_key"));
        rules = Robolectric.setupActivity(PrivateLibWebActivity.class);
        rules.findViewById(R.id.start_app).performClick();
        assertTrue(rules.isFinishing());
        assertEquals(1, CacheTimeStore.getInstance(app).getInt("ruel_flag_key"));
    }

    @Test
    public void dialogScreenShowsTheGivenPathAndStoresTheSameFlag() {
        Intent intent = new Intent(app, PrivateLibDialogActivity.class).putExtra("ruel_path_key", "https://app.example/p.html");
        PrivateLibDialogActivity rules = Robolectric.buildActivity(PrivateLibDialogActivity.class, intent).setup().get();
        assertEquals("https://app.example/p.html", web(rules).getLastLoadedUrl());
        rules.findViewById(R.id.start_app).performClick();
        // Reading through PrivateLibWebActivity.RULE_FLAG_KEY shows both screens share one flag.
        assertEquals(1, CacheTimeStore.getInstance(app).getInt(PrivateLibWebActivity.RULE_FLAG_KEY));
    }

    @Test
    public void ruleDialogNeedsTheTickAndItsLinksOpenThePages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateRuleDialog dialog = new PrivateRuleDialog(host,
                Collections.singletonMap("PrivateRule_Key_user_1", "https://app.example/p.html"));
        int[] ok = {0};
        dialog.setOkOnLinstener(v -> ok[0]++);
        dialog.show();
        dialog.findViewById(R.id.iv_ok).performClick();
        // Without the tick, OK only shows the reminder toast and the dialog stays open.
        assertEquals(app.getString(R.string.PrivateCelueLib_key_rule_key_please_check), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_prule).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(LibWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://app.example/p.html", link.getStringExtra("value_path"));
        dialog.findViewById(R.id.iv_urule).performClick();
        // The other link still starts an activity, but with no path, since the map has no entry
        // for it.
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("value_path"));
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.iv_ok).performClick();
        // After ticking, OK runs the listener once and closes the dialog.
        assertEquals(1, ok[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void libWebTitlesTheBarWithThePageAndKeepsLinksIn() {
        // An empty path makes the page fall back to RULES.
        Intent intent = new Intent(app, LibWebActivity.class).putExtra("value_path", "");
        LibWebActivity page = Robolectric.buildActivity(LibWebActivity.class, intent).setup().get();
        WebView view = page.findViewById(R.id.webView);
        assertEquals(RULES, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageFinished(view, RULES);
        // Robolectric's WebView gives the URL as the page title
        assertEquals(RULES, page.getSupportActionBar().getTitle());
        // Returning true takes the link away from the WebView's own loading.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/"));
    }

    static FeedBackActivity submit(MockWebServer server, String text) throws Exception {
        // The JVM proxy properties send the activity's HTTP requests to the mock server whatever
        // host they name. They are cleared before returning so other tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        feedback.editText.setText(text);
        feedback.btnSubmit.performClick();
        // Polls for up to 250 × 20 ms = 5 s, running main-looper tasks, until the button is
        // enabled again. A button that is still enabled ends the loop at once.
        for (int i = 0; i < 250 && !feedback.btnSubmit.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        return feedback;
    }

    @Test
    public void feedbackRefusesShortTextAndPostsALongerOne() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            // Four characters are refused with a toast; five are posted. A request count of 1
            // shows the refused text sent nothing.
            FeedBackActivity feedback = submit(server, "abcd");
            assertEquals(app.getString(R.string.PrivateCelueLib_key_rule_key_input_feeback), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());
            feedback = submit(server, "abcde");
            RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals(1, server.getRequestCount());
            assertTrue(post.getRequestLine(), post.getRequestLine().startsWith("POST http://api.example/feedback/feedback.php?"));
            String body = URLDecoder.decode(post.getBody().readUtf8(), "UTF-8");
            // The form body is URL-decoded before the content and the fixed user field are
            // checked.
            assertTrue(body, body.contains("content=abcde") && body.contains("user=宝宝画画_android"));
            assertEquals(app.getString(R.string.PrivateCelueLib_key_rule_key_post_ok), ShadowToast.getTextOfLatestToast());
            assertTrue(feedback.isFinishing());
        }
    }

    @Test
    public void feedbackServerErrorToastsAndKeepsTheText() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // A 500 reply gives the failure toast and leaves the screen open with the typed text.
            server.enqueue(new MockResponse().setResponseCode(500));
            FeedBackActivity feedback = submit(server, "a longer text");
            assertEquals(app.getString(R.string.PrivateCelueLib_key_rule_key_post_fail), ShadowToast.getTextOfLatestToast());
            assertFalse(feedback.isFinishing());
            assertEquals("a longer text", feedback.editText.getText().toString());
        }
    }
}
