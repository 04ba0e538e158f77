// Stand-in for the maker's file picker library (not served by any registry): a small working replacement.
package com.youyi.yyfilepickerlibrary.SDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Lists the files of one extension found under the external storage; a tap picks one. */
public class YYPickSDK {
    private Activity mActivity;

    private YYPickSDK(Activity activity) {
        mActivity = activity;
    }

    public static YYPickSDK getInstance(Activity activity) {
        return new YYPickSDK(activity);
    }

    /** type: the extension, e.g. "pdf", or several as "jpg|png". Picks one file; max and the flag are not used. */
    public void choseFile(String type, int max, boolean b, final OnPickListener listener) {
        final List<String> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), ".*\\.(" + type.toLowerCase() + ")", files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(files.get(i)).getName();
        }
        new AlertDialog.Builder(mActivity).setTitle("选择文件")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true, "", Collections.singletonList(files.get(which)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.result(false, "取消", new ArrayList<String>());
                    }
                })
                .show();
    }

    private static void walk(File dir, String pattern, List<String> out) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                walk(f, pattern, out);
            } else if (f.getName().toLowerCase().matches(pattern)) {
                out.add(f.getAbsolutePath());
            }
        }
    }

    public interface OnPickListener {
        void result(boolean isOk, String info, List<String> files);
    }
}
