// Stand-in for the maker's permission library (not served by any registry): a small working replacement.
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Asks for permissions. Granted already: answers (true) at once. Missing: a headless Fragment
 * (tag "YYPerUtils") asks the system and answers from onRequestPermissionsResult.
 * The reason text is not shown.
 */
public class YYPerUtils {
    private static final String[] SD = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static void sd(Activity activity, String reason, OnPerListener listener) {
        ask(activity, SD, listener);
    }

    public static void sdThree(Activity activity, String reason, OnPerListener listener) {
        ask(activity, SD, listener);
    }

    public static void sdMIThree(Activity activity, String reason, OnPerListener listener) {
        ask(activity, SD, listener);
    }

    public static void camera(Activity activity, String reason, OnPerListener listener) {
        ask(activity, CAMERA, listener);
    }

    public static void cameraThree(Activity activity, String reason, OnPerListener listener) {
        ask(activity, CAMERA, listener);
    }

    public static boolean hasSD() {
        return granted(ActivityThread.currentApplication(), SD);
    }

    private static boolean granted(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void ask(Activity activity, String[] permissions, OnPerListener listener) {
        if (granted(activity, permissions)) {
            listener.result(true, TextUtils.join(",", permissions));
            return;
        }
        PerFragment fragment = new PerFragment();
        fragment.mListener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "YYPerUtils").commitNow();
        fragment.requestPermissions(permissions, 1);
    }

    public static class PerFragment extends Fragment {
        private OnPerListener mListener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    mListener.result(false, permissions[i]);
                    return;
                }
            }
            mListener.result(permissions.length > 0, TextUtils.join(",", permissions));
        }
    }
}
