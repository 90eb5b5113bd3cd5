/*
 * Stand-in for the Tencent GDT ad SDK's VideoAdValidity (the SDK is not served here): the state of
 * a loaded reward video.
 */
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID, SHOWED, OVERDUE, NONE_CACHE
}
