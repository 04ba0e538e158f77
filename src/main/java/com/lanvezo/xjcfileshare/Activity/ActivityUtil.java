/*
 * Starts the given activity class from any context, adding FLAG_ACTIVITY_NEW_TASK when the context
 * is the MyApp application, which has no activity task of its own.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.xjcfileshare.FileSDK.MyApp;

public class ActivityUtil {

    public static void skipActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (context instanceof MyApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
