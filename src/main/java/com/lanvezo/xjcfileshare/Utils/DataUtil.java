package com.lanvezo.xjcfileshare.Utils;

import android.content.Context;

public class DataUtil {

    /**
     * Port of the app's own file-share HTTP server: setting "httpPort" in the "DataUtil" preferences.
     */
    public static int getHttpPort(Context context) {
        return context.getSharedPreferences("DataUtil", Context.MODE_PRIVATE).getInt("httpPort", 8080);
    }
}
