package com.lanvezo.xjcfileshare.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lanvezo.xjcfileshare.FileSDK.MyApp;

import java.io.File;

public class ImgUtil {

    public static void shareFile(Context context, String path) {
        send(context, path, "*/*");
    }

    public static void share(String path) {
        send(MyApp.getContext(), path, "image/*");
    }

    /**
     * Offers the file to other apps through the system chooser, with a FileProvider uri they may read.
     */
    private static void send(Context context, String path, String type) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // The application context has no task of its own.
        if (context instanceof MyApp) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
