/*
 * Carries everything SpeechManager.register needs in final fields: the app id and key pair for the
 * engine, the TtsMode for initTts, the params map applied one entry at a time, and the listener
 * set on the engine. params must not be null, since register iterates over it.
 */
package com.pridatra.tts.control;

import com.baidu.tts.client.TtsMode;
import com.pridatra.tts.listener.SpeechEventListener;

import java.util.Map;

/**
 * What the speech engine is set up with: the account keys, the mode, the engine parameters and the
 * listener that hears its events.
 */
public class SpeechParams {

    public final String appId;
    public final String apiKey;
    public final String secretKey;
    public final TtsMode ttsMode;
    public final Map<String, String> params;
    public final SpeechEventListener listener;

    public SpeechParams(String appId, String apiKey, String secretKey, TtsMode ttsMode,
                        Map<String, String> params, SpeechEventListener listener) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }
}
