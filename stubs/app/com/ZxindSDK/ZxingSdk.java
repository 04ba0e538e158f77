// Stand-in for the maker's QR scanner (a camera device, not served by any registry): the
// scanned text is typed into a dialog.
package com.ZxindSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class ZxingSdk {
    private final Activity mActivity;

    private ZxingSdk(Activity activity) {
        mActivity = activity;
    }

    public static ZxingSdk getInstance(Activity activity) {
        return new ZxingSdk(activity);
    }

    public void startScan(boolean flag, final OnZxingResultListener listener) {
        final EditText editText = new EditText(mActivity);
        editText.setHint("扫描到的内容");
        new AlertDialog.Builder(mActivity)
                .setTitle("扫码")
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnZxingResultListener {
        void result(String result);
    }
}
