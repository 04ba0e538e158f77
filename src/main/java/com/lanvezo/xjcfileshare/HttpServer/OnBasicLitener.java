/*
 * Callback that reports whether an operation succeeded, with a message.
 */
package com.lanvezo.xjcfileshare.HttpServer;

/**
 * 基本的回调
 */

public interface OnBasicLitener {
    void result(boolean isOk, String msg);

}
