/*
 * Keeps one ad manager, created when the class loads, and hands that same instance to every
 * caller.
 */
package com.lanvezo.xjcfileshare.AD;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad service's manager.
 */
public class TTHolder {
    private static final TTAdManager sManager = new TTAdManager();

    public static TTAdManager get() {
        return sManager;
    }
}
