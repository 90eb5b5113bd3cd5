/*
 * Turns engine callbacks into handler messages so the handler's thread reacts to them. The
 * utterance id is dropped, so the handler cannot tell utterances apart.
 */
package com.pridatra.tts.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Hands each finished or failed utterance to the handler as what = 1, with arg1 = 0 for a finished
 * one and the engine's error code otherwise.
 */
public class SpeechEventListener implements SpeechSynthesizerListener {

    private final Handler handler;

    public SpeechEventListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        send(0);
    }

    @Override
    public void onError(String utteranceId, int code) {
        send(code);
    }

    private void send(int code) {
        // Message.obtain takes a pooled message and sets the handler as its target; sendMessage
        // then queues it.
        Message msg = Message.obtain(handler, 1);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }
}
