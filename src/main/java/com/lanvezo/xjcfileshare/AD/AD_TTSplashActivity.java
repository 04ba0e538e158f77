/*
 * Shows a full-screen splash ad, then hands control back through ADSDK's result listener. onCreate
 * builds the ad loader and starts loadSplashAd. Its callbacks either place the ad view in the
 * container or call goToMainActivity on error, timeout, skip or countdown end. goToMainActivity
 * reports success to ADSDK.mOnADResultListener, clears the container and finishes the activity.
 * The mForceGoMain flag is set in onStop and read in onResume, so coming back to this screen after
 * leaving it also ends the splash. showToast only writes its message to the log.
 */
package com.lanvezo.xjcfileshare.AD;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.LogUtil;

public class AD_TTSplashActivity extends Activity  {
    private static final String TAG = "AD_TTSplashActivity";
    /**
     * Passed as the last argument of loadSplashAd, as the time the loader waits before it calls
     * onTimeout.
     */
    private static final int AD_TIME_OUT = 5000;
    private FrameLayout mSplashContainer;
    /**
     * Set once the activity has been stopped; while it is true, the next onResume ends the splash
     * instead of showing it again.
     */
    private boolean mForceGoMain;
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad_tt_splash);

        mSplashContainer = findViewById(R.id.splash_container);
        // Must be created before loadSplashAd runs, since that method uses it directly.
        mTTAdNative = TTHolder.get().createAdNative(this);

        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // This is only true after onStop, so the first resume after onCreate shows the ad while
        // any later resume closes the activity.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }


    private void loadSplashAd() {
        String codeId = getSpashID();
        // Requests a 1080 by 1920 image and allows deep links for the ad unit id read from ADSDK.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                showToast(message);
                // Errors and timeouts are not fatal: the listener is still told true and the
                // splash closes.
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    return;
                }
                View view = ttSplashAd.getSplashView();
                // The ad view is attached only if it exists, the container was found and the
                // activity is not already finishing; otherwise the splash closes at once.
                if (view != null && mSplashContainer != null && !AD_TTSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        showToast("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showToast("开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        showToast("开屏广告跳过");
                        // Skip and countdown end both close the splash, while clicks and
                        // impressions are only logged.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        showToast("开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // A download listener is attached only when the interaction type equals 4; for any
                // other type no download events are logged.
                if (ttSplashAd.getInteractionType() == 4) {
                    ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                        // This per-listener flag makes the in-progress message log once, on the
                        // first onDownloadActive, rather than on every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                             if (!hasShow) {
                                 showToast("下载中...");
                                 hasShow = true;
                             }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                             showToast("下载暂停...");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                             showToast("下载失败...");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                             showToast("下载完成...");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                             showToast("安装完成...");

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void goToMainActivity() {
        // A null listener just skips notification; the activity still clears its container and
        // finishes.
        if (ADSDK.mOnADResultListener != null) {
            ADSDK.mOnADResultListener.result(true, "");
        }
        // Relies on mSplashContainer having been assigned in onCreate.
        mSplashContainer.removeAllViews();
        finish();
    }

    private void showToast(String msg) {
        LogUtil.d(TAG,msg);
        if (ADSDK.mOnADResultListener!=null){
        }
    }
    /**
     * Static so the ad unit id can be read without an instance; it reads the id through MyApp's
     * application context and logs which ad type is loading.
     */
    public static  String getSpashID(){
        LogUtil.d(TAG,"AD类型———————————TT开屏");
        return ADSDK.getT_SPLASH_ID(MyApp.getContext());
    }
}
