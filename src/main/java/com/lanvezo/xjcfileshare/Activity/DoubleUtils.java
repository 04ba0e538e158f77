/*
 * Collects helpers around the DoubleService live wallpaper: checking whether a given package's
 * live wallpaper is active, opening the system screen to set it, and clearing the wallpaper.
 * Static helpers turn a bitmap into a Base64 JPEG string and back, store that string and a tip
 * flag in the private DataUtil_1 preferences, show a non-cancelable tip dialog that reports the
 * user's choice through OnResultClickListener, and rescale a bitmap to a target height. The
 * wallpaper methods are reached through the single instance from getInstance, while the others are
 * static.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.AD.DoubleService;
import com.lanvezo.xjcfileshare.AD.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Util.LayoutDialogUtil;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DoubleUtils {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final DoubleUtils ourInstance = new DoubleUtils();

    public static DoubleUtils getInstance() {
        return ourInstance;
    }

    private DoubleUtils() {
    }


    //判断指定包名的动态壁纸是否正在运行
    public boolean isRunning(Context context, String packageName) {
        // Stays false when no live wallpaper is set, since getWallpaperInfo returns null for a
        // static one, and when the lookup throws.
        boolean status = false;
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo info = wm.getWallpaperInfo();
            if (info != null) {
                status = info.getPackageName().equals(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Android 14 及以上的小米设备使用壁纸选择器，其余直接设置动态壁纸
     */
    public void open(Context context) {
        // On API level 34 and above, when the YYPerUtils vendor check passes, only the generic
        // wallpaper chooser is opened and the user must pick the wallpaper there; other devices go
        // straight to the preview for DoubleService. Unlike the else branch, a failure to start
        // the chooser is not caught here.
        if (Build.VERSION.SDK_INT >= 34 && YYPerUtils.isXiaoMi()) {
            Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
            Intent chooser = Intent.createChooser(intent, "选择壁纸");
            // NEW_TASK lets callers pass a non-activity context, such as the application, to
            // startActivity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context, DoubleService.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //清除壁纸
    public void stop() {
        try {
            // Uses the application context, so no Context argument is needed; clear resets the
            // system wallpaper, which also ends a running live wallpaper.
            WallpaperManager.getInstance(MyApp.getContext()).clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static String bitmapToString(Bitmap backBitmap) {
        String imgString = "";
        try {
            // Works on a mutable ARGB_8888 copy: filling it white and drawing the original over it
            // turns transparent pixels white, because JPEG stores no alpha channel.
            Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(backBitmap, 0, 0, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 50 keeps the string shorter at the cost of detail; Base64.DEFAULT adds line
            // breaks, which the matching DEFAULT decode in stringToBitMap accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            byte[] bytes = baos.toByteArray();
            imgString = Base64.encodeToString(bytes, Base64.DEFAULT);
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays an empty string when any step above throws, for example when backBitmap is null.
        return imgString;
    }

    /**
     * commit writes synchronously on the calling thread; getSaveBitmap reads the same key back.
     */
    public static void setSaveBitmap(Context context, String str) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("setSaveBitmap", str);
        editor.commit();
    }

    public static String getSaveBitmap(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        return sp.getString("setSaveBitmap", "");
    }

    /**
     * Returns null both when the text is not valid Base64, because the decode throws, and when the
     * bytes do not form a decodable image, because decodeByteArray returns null, so callers must
     * check the result.
     */
    public static Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setShowTip(Context context, boolean isShow) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setShowTip", isShow);
        editor.commit();
    }

    public static boolean getShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1", Context.MODE_PRIVATE);
        // Gives false when setShowTip has never been called.
        return sp.getBoolean("setShowTip", false);
    }


    /**
     * Keeps only the most recently created tip dialog, so a later shwoTip call can close an
     * earlier one before replacing it.
     */
    private static Dialog dialog;
    public interface OnResultClickListener {
        void result(boolean isConTip);
    }
    /**
     * Reports true through the listener for tv_sure and false for tv_cancel, dismissing the dialog
     * first in both cases; the MyApp application context gets createSysDailog and any other
     * context gets createDailog.
     */
    public static void shwoTip(Context context, OnResultClickListener onResultClickListener){
        try {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
            if(context instanceof MyApp){
                dialog = LayoutDialogUtil.createSysDailog(context, R.layout.dgg_tip_agreement);
            }else {
                dialog = LayoutDialogUtil.createDailog(context, R.layout.dgg_tip_agreement);
            }
            // Not cancelable, so the back key and outside touches do nothing and the listener is
            // reached only through the two buttons.
            dialog.setCancelable(false);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(onResultClickListener != null){
                        onResultClickListener.result(false);
                    }
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(onResultClickListener != null){
                        onResultClickListener.result(true);
                    }
                }
            });
        }catch (Exception e){
            // Any failure while building the dialog, such as a layout missing these views, is only
            // logged, and the listener is then never called.
            e.printStackTrace();
        }
    }


    /**
     * Scales both axes by newHeight / height to keep the aspect ratio; for example a 200x100
     * bitmap with newHeight 50 gets scale 0.5 and comes back as 100x50, and the source bitmap is
     * not modified.
     */
    public static Bitmap zoomImageHeight(Bitmap bitmap, int newHeight) {
        // 获取这个图片的宽和高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 按目标高度计算缩放率，宽高等比缩放
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleHeight, scaleHeight);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return resizedBitmap;
    }

}
