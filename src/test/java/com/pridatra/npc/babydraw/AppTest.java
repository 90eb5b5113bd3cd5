/*
 * Robolectric checks on the application object at startup: it holds a speech controller, and its
 * static cache proxy rewrites a remote media URL to a loopback address. App.speak hands text to
 * the SpeechSynthesizer singleton, which keeps what it was given in spokenTexts, and reports a
 * result to speechListener.
 */
package com.pridatra.npc.babydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsWithProxyAndSpeech() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.speechController);
        // Only the local-host prefix of the rewritten address is checked; the port after the colon
        // is left open.
        assertTrue(App.cacheProxy.getProxyUrl("http://content.example/a.mp3").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void speakHandsTheTextToTheEngineAndReportsTheResult() {
        App app = (App) RuntimeEnvironment.getApplication();
        List<Object> results = new ArrayList<>();
        app.speechListener = results::add;
        app.speak("小猫");
        // Idling the main looper lets any posted result delivery reach the listener before the
        // assertions read it.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts;
        assertEquals("小猫", spoken.get(spoken.size() - 1));
        assertEquals(0, results.get(0));
    }
}
