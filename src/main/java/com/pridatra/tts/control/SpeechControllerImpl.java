/*
 * Forwards speak and release to the SpeechSynthesizer instance that SpeechManager.register
 * configures. release clears the handler's queue before releasing the engine.
 */
package com.pridatra.tts.control;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

public class SpeechControllerImpl implements SpeechController {

    private final SpeechSynthesizer synthesizer;
    private final Handler handler;

    public SpeechControllerImpl(Context context, SpeechParams params, Handler handler) {
        this.synthesizer = SpeechSynthesizer.getInstance();
        this.handler = handler;
    }

    @Override
    public int speak(String text) {
        return synthesizer.speak(text);
    }

    @Override
    public int release() {
        // A null token removes every pending callback and message, so nothing already queued on
        // this handler runs after release.
        handler.removeCallbacksAndMessages(null);
        return synthesizer.release();
    }
}
