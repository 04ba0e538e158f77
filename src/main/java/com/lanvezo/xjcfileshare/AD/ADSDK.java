package com.lanvezo.xjcfileshare.AD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;

/**
 * 广告入口：开屏广告页和两个协议页面的地址。
 */
public class ADSDK {
    /** Base of the policy pages (private.html, server.html): a setting. */
    public static String HOST = "https://fileshare.example";
    /** Splash slot id at the ad service: a setting. */
    public static String T_SPLASH_ID = "887000001";
    /** When set, no ad is offered before an action. */
    public static boolean mIsGDT;
    /** Set by showAD; the splash screen calls it when it closes. */
    public static OnBasicLitener mOnADResultListener;

    private static final ADSDK sInstance = new ADSDK();

    public static ADSDK getInstance() {
        return sInstance;
    }

    public static String getT_SPLASH_ID(Context context) {
        return T_SPLASH_ID;
    }

    /**
     * Shows the splash ad screen; its end is handed on to listener once.
     */
    public void showAD(Activity activity, boolean flag, final OnADFinishListener listener) {
        mOnADResultListener = new OnBasicLitener() {
            @Override
            public void result(boolean isOk, String msg) {
                // Cleared first, so a second close of the splash does not repeat the action.
                mOnADResultListener = null;
                listener.result(isOk);
            }
        };
        activity.startActivity(new Intent(activity, AD_TTSplashActivity.class));
    }

    public interface OnADFinishListener {
        void result(boolean isShow);
    }
}
