// Stand-in for the maker's view library (not served by any registry): a small working replacement.
package com.youyi.yyviewsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;

public class YYSDK {
    private static final YYSDK sInstance = new YYSDK();

    public static YYSDK getInstance() {
        return sInstance;
    }

    /** A popup menu at the anchor; item ids are the positions in items. icons is not used. */
    public void showPopup(Activity activity, String[] items, int[] icons, View anchor, final OnSelectListener listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        for (int i = 0; i < items.length; i++) {
            menu.getMenu().add(0, i, i, items[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onSelect(item.getItemId(), item.getTitle().toString());
                return true;
            }
        });
        menu.show();
    }

    /** Shows the image enlarged in a dialog. model is a file path or PNG bytes. */
    public void showBigImg(Context context, View view, Object model, boolean b) {
        ImageView img = new ImageView(context);
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            img.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            img.setImageBitmap(BitmapFactory.decodeFile((String) model));
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(img);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void jumpShareSDK(Activity activity) {
        showList(activity, "第三方SDK列表", "Android Support Library：界面组件\n"
                + "Glide：图片加载\n"
                + "AndroidAsync：局域网文件分享服务\n"
                + "OkHttp：网络请求、文件下载\n"
                + "ZXing：二维码生成");
    }

    public void jumpShareList(Activity activity) {
        showList(activity, "个人信息收集清单", "本地存储文件：用于文件浏览、分享、保存\n"
                + "已安装应用列表：用于应用分享\n"
                + "相机：用于扫描二维码\n"
                + "网络状态（Wi-Fi）：用于局域网分享");
    }

    private void showList(Activity activity, String title, String text) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text).setPositiveButton("确定", null).show();
    }

    /** Signature check. Always false: this stand-in holds no key to check the signature against. */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }
}
