/*
 * Keeps one instance per process, created on the first getInstance and holding the application
 * context, so a screen can pass itself without being kept. register configures the shared
 * SpeechSynthesizer from SpeechParams (context, listener, app id, keys, params) and only then
 * calls initTts. A nonzero result is stored as text and reported to the handler.
 */
package com.pridatra.tts.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizer;
import com.pridatra.tts.control.SpeechParams;

import java.util.Map;

/**
 * Sets up the speech engine once per process. When the engine refuses to start, the handler gets
 * what = 100 with this manager as obj, and getErrorMessage tells why.
 */
public class SpeechManager {

    private static SpeechManager instance;

    private final Context context;
    private String errorMessage;

    private SpeechManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot create two managers; context arguments on later
     * calls are ignored.
     */
    public static synchronized SpeechManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechManager(context);
        }
        return instance;
    }

    public void register(SpeechParams params, Handler handler) {
        SpeechSynthesizer synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(params.listener);
        synthesizer.setAppId(params.appId);
        synthesizer.setApiKey(params.apiKey, params.secretKey);
        // Each entry of params.params becomes one setParam call, made before initTts.
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            synthesizer.setParam(entry.getKey(), entry.getValue());
        }
        int result = synthesizer.initTts(params.ttsMode);
        if (result != 0) {
            synchronized (this) {
                errorMessage = "initTts failed: " + result;
            }
            // The receiver reads getErrorMessage from msg.obj; a successful start sends nothing.
            handler.sendMessage(Message.obtain(handler, 100, this));
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
