/* Stand-in for the Baidu speech engine's listener (see SpeechSynthesizer). */
package com.baidu.tts.client;

/**
 * The library's listener also declares start, data and progress callbacks; only these two exist
 * here.
 */
public interface SpeechSynthesizerListener {

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, int code);
}
