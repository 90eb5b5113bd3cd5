/*
 * Three playback modes as enum constants, declared in a fixed order.
 */
package com.pridatra.util;

public enum PlayMode {
    Signal_loop, Random_check, All_loop;
}
