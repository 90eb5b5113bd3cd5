/*
 * Implemented by SpeechControllerImpl; release ends use of the engine once speaking is over.
 */
package com.pridatra.tts.control;

/**
 * Speaks texts through the engine that SpeechManager set up. Both calls return the engine's code,
 * 0 for success.
 */
public interface SpeechController {

    int speak(String text);

    int release();
}
