/*
 * Builds the app's AlertDialogs: a two-button confirm, a dialog with a text line and a QR code,
 * and a bottom list menu of icon rows. showZxing and shareFile both go through showQrDialog, which
 * inflates dialog_zxing and draws the code with makeQr. shareFile also registers the path in
 * MyApp.mSharedPaths so that the app's HTTP server will serve it, then shows the server address
 * followed by the encoded path. Callers get their answers through the two listener interfaces.
 */
package com.lanvezo.xjcfileshare.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.R;

import java.util.Collections;
import java.util.List;

/**
 * The app's dialogs: confirm, QR code of a link, and the bottom menu.
 */
public class LayoutDialogUtil {
    /**
     * Created eagerly; the instance methods keep no state between calls.
     */
    private static final LayoutDialogUtil ourInstance = new LayoutDialogUtil();
    /**
     * Side of the square QR bitmap in pixels, so each code is a 400 by 400 ARGB image.
     */
    private static final int QR_SIZE = 400;

    public static LayoutDialogUtil getInstance() {
        return ourInstance;
    }

    private LayoutDialogUtil() {
    }

    public interface OnResultClickListener {
        void result(boolean isOk);
    }

    public interface OnMenuClickListener {
        void click(int index);
    }

    /**
     * cancelText answers false, sureText answers true. isCenter centres the message, isWarning paints
     * the sure button red.
     */
    public static void showSureDialog(Context context, boolean cancelable, String title, String content,
                                      boolean isCenter, boolean isWarning, String cancelText, String sureText,
                                      final OnResultClickListener listener) {
        // Both buttons close the dialog after calling the listener. With cancelable true, the back
        // key closes it without any listener call.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(false);
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(true);
                    }
                })
                .create();
        // The styling steps come after show because the message view and the buttons exist only
        // once the dialog has been shown.
        dialog.show();
        if (isCenter) {
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        }
        if (isWarning) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }

    /**
     * Shows the file at path and a QR code of url.
     */
    public void showZxing(Context context, String title, String path, String url, boolean cancelable) {
        showQrDialog(context, title, path, url, cancelable);
    }

    /**
     * Offers the file on the app's HTTP server and shows its address as text and QR code.
     */
    public void shareFile(Context context, String name, String path) {
        // The path is added before the dialog shows, and nothing in this class removes it, so the
        // file stays downloadable from the app's server.
        MyApp.mSharedPaths.add(path);
        // Uri.encode keeps the slashes, so /sdcard/a b.txt becomes /sdcard/a%20b.txt after the
        // server address. MyApp's request handler decodes it back before the lookup.
        String address = PhoneFileSearchSDK.getInstance().getServerAddress() + Uri.encode(path, "/");
        // The same address serves as both the visible text and the QR content.
        showQrDialog(context, name, address, address, true);
    }

    private void showQrDialog(Context context, String title, String text, String qrText, boolean cancelable) {
        // Inflated without a parent, because the dialog attaches the view through setView.
        View view = View.inflate(context, R.layout.dialog_zxing, null);
        ((TextView) view.findViewById(R.id.id_detail)).setText(text);
        ((ImageView) view.findViewById(R.id.id_zxing)).setImageBitmap(makeQr(qrText));
        // The close button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton("关闭", null)
                .show();
    }

    private Bitmap makeQr(String text) {
        BitMatrix matrix;
        try {
            // The UTF-8 hint lets non-ASCII text be encoded, and the writer scales the code and
            // its margin to fill 400 by 400.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            // An encoding failure, such as text too long for any QR version, reaches the caller as
            // an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        // The pixel buffer is row-major with index y*400+x, so pixel (3,1) sits at index 403.
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                // Set modules become black and the rest white, which gives a fully opaque image.
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
        return bitmap;
    }

    /**
     * One menu row: a drawable resource id, a title and a detail text.
     */
    public static class MenuBean {
        private int icon;
        private String title;
        private String detail;

        public MenuBean(int icon, String title, String detail) {
            this.icon = icon;
            this.title = title;
            this.detail = detail;
        }

        public int getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * A list of menu rows at the bottom of the window; a tap closes it and answers the row's index.
     */
    public void buttomMenuDialog(final Context context, final List<MenuBean> list,
                                 final OnMenuClickListener listener, boolean cancelable) {
        // The adapter reads the caller's list on each layout pass rather than copying it.
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as its id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row gets the icon, title and detail of the bean at its position.
                View v = View.inflate(context, R.layout.item_menu, null);
                MenuBean bean = list.get(position);
                ((ImageView) v.findViewById(R.id.id_icon)).setImageResource(bean.getIcon());
                ((TextView) v.findViewById(R.id.id_name)).setText(bean.getTitle());
                ((TextView) v.findViewById(R.id.id_detail)).setText(bean.getDetail());
                return v;
            }
        };
        // A plain (not single-choice) list dismisses the dialog after the click itself.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, so it matches the index into the caller's
                        // list.
                        listener.click(which);
                    }
                })
                .create();
        // Gravity is set on the window before show, so the dialog opens at the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
