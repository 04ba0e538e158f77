/*
 * Reads this app's version name and the device brand and model; the version read needs MyApp to
 * have been created.
 */
package com.lanvezo.xjcfileshare.Utils;

import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvezo.xjcfileshare.FileSDK.MyApp;

public class PhoneUtil {

    /**
     * This app's versionName, "" if it cannot be read.
     */
    public static String getAPPVersion() {
        try {
            return MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Brand and model come straight from the android.os.Build constants.
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
