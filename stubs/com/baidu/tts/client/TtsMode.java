/* Stand-in for the Baidu speech engine's modes (see SpeechSynthesizer). */
package com.baidu.tts.client;

/**
 * Only MIX here; the library's enum also has ONLINE.
 */
public enum TtsMode {
    MIX
}
