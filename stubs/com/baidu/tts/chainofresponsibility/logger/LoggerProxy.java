/* Stand-in for the Baidu speech engine's log switch (see SpeechSynthesizer). */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static boolean printable;

    public static void printable(boolean on) {
        printable = on;
    }
}
