/*
 * Stand-in for the Baidu offline/online speech engine (a native SDK that is served nowhere these
 * machines reach). It keeps the settings it is given, records every text it is asked to speak and
 * tells the listener the utterance finished; it makes no sound.
 */
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";

    private static SpeechSynthesizer instance;

    /** The texts spoken so far, oldest first. */
    public final List<String> spokenTexts = new ArrayList<>();
    public final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, like the key below; the library uses both for its online
     * authorization.
     */
    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** -1 when a model file that mix mode reads offline was not given. */
    public int initTts(TtsMode mode) {
        if (params.get(PARAM_TTS_TEXT_MODEL_FILE) == null || params.get(PARAM_TTS_SPEECH_MODEL_FILE) == null) {
            return -1;
        }
        return 0;
    }

    /**
     * The listener hears of the finish at once, on the calling thread, before speak returns; the
     * library reports it later, after playback.
     */
    public synchronized int speak(String text) {
        spokenTexts.add(text);
        if (listener != null) {
            listener.onSpeechFinish(String.valueOf(utterances++));
        }
        return 0;
    }

    public int release() {
        return 0;
    }
}
