/*
 * Fills a RecyclerView with one row per AppBean, showing the app icon, name, package name and
 * version name, and marks the current search text in red inside the name. Each bind wires four
 * taps. The uninstall link fires the system delete intent. The send button starts the app's HTTP
 * server and passes the installed APK path from getApkPath to the share dialog, but only when
 * Wi-Fi is connected. The icon opens YYSDK's image view, and the row itself opens a details
 * dialog. setData swaps the list and the search text together and redraws every row, while
 * copyFile and checkPackName are standalone file and package helpers.
 */
package com.lanvezo.xjcfileshare.Adaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.LogUtil;
import com.lanvezo.xjcfileshare.Utils.NetworkUtils;
import com.youyi.yyviewsdklibrary.Bean.AppBean;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShareApkAdapter extends RecyclerView.Adapter{
    private static final String TAG = "ShareApkAdapter";
    /**
     * Used for inflating rows, for Glide and for dialogs, and uninstall checks whether it is the
     * MyApp application object.
     */
    private Context mContext;
    private List<AppBean> mList;
    /**
     * Null or empty means names are shown plain; it is only set through setData.
     */
    String mSearchName;

    public ShareApkAdapter(Context context, List<AppBean> mList) {
        this.mContext = context;
        this.mList = mList;
        // A null list becomes an empty one so that binds and counts start from a valid list.
        if (this.mList == null) this.mList = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout_ attributes on its root are not
        // applied.
        return new MyViewHolder(View.inflate(mContext, R.layout.item_base_apk, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        AppBean apkBean = mList.get(position);
        Glide.with(mContext).load(apkBean.getAppIcon()).into(myViewHolder.icon);

        String name = apkBean.getAppName();
        if (TextUtils.isEmpty(mSearchName)) {
            myViewHolder.name.setText(name);
        } else {
            // The replace is case-sensitive and hits every occurrence, e.g. name "Music Lite" with
            // search "Lite" becomes "Music <font color='#FF0000'>Lite</font>", which Html.fromHtml
            // renders with a red "Lite"; with no match the name stays plain.
            String replace = name.replace(mSearchName, "<font color='#FF0000'>" + mSearchName + "</font>");
            myViewHolder.name.setText(Html.fromHtml(replace));
        }

        myViewHolder.packname.setText(apkBean.getPackageName());
        myViewHolder.version.setText(apkBean.getVersionName());
        // Listeners are set again on every bind, so a recycled holder acts on the bean at its
        // current position.
        myViewHolder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstall(mContext, apkBean.getPackageName());
            }
        });
        myViewHolder.btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wifiConnected = NetworkUtils.isWifiConnected(MyApp.getContext());
                if (wifiConnected) {
                    try {
                        // Starts the HTTP server first, then resolves the APK file path and opens
                        // the share dialog under the row's display name; any exception in these
                        // steps ends the click silently.
                        MyApp.getInstance().startHttpServer();
                        String path = getApkPath(MyApp.getContext(), apkBean.getPackageName());
                        LayoutDialogUtil.getInstance().shareFile(mContext, name, path);
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtil.warning("请先打开Wi-Fi再分享");
                }
            }
        });
        myViewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YYSDK.getInstance().showBigImg(mContext, myViewHolder.icon,apkBean.getAppIcon(),true);
            }
        });
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info(apkBean);
            }
        });
    }

    /**
     * 复制文件到指定位置
     *
     * @param source 原始文件
     * @param target 目标文件
     * @return 是否复制成功
     */
    public boolean copyFile(File source, File target) {
        // Returns false without touching the target when the source does not exist.
        if (!source.exists()) {
            //源文件不存在
            LogUtil.d("cppyFile", "file not exist:" + source.getAbsolutePath());
            return false;
        }

        // Creates missing parent directories and gives up with false when mkdirs fails.
        if (!target.getParentFile().isDirectory()) {
            if (!target.getParentFile().mkdirs()) {
                LogUtil.d("cppyFile", "mkdir failed:" + target.getParent());
                return false;
            }
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(target));

            int len;
            // Copies in 4096-byte chunks until read returns -1; zero-length reads write nothing.
            byte[] buff = new byte[4096];
            while (true) {
                len = bis.read(buff, 0, 4096);
                if (len == -1) {
                    break;
                }

                if (len > 0) {
                    bos.write(buff, 0, len);
                }
            }

            // Flushes before reporting success, and the finally block still closes both streams
            // after the return value is taken.
            bos.flush();

            return true;
        } catch (Exception e) {
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only reached when an exception was caught during opening or copying.
        return false;
    }

    /**
     * Returns ApplicationInfo.sourceDir, the file path of the installed package's APK, or null
     * when the package is not installed, because NameNotFoundException is caught.
     */
    public  String getApkPath(Context context, String packageName) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            sourceDir = Objects.requireNonNull(applicationInfo).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sourceDir;
    }


    /**
     * ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt for that
     * package.
     */
    private void uninstall(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + packageName));
        // An application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; an activity context does not.
        if (context instanceof MyApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds four lines (name, package, version code, version name) and shows them in a dialog
     * whose result is ignored.
     */
    private void info(AppBean bean) {
        String content = "名称：" + bean.getAppName() + "\n" +
                "包名：" + bean.getPackageName() + "\n" +
                "版本号：" + bean.getVersionCode() + "\n" +
                "版本名：" + bean.getVersionName() + "\n";
        LayoutDialogUtil.showSureDialog(mContext, true, bean.getAppName(), content, false,false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean isOk) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Also covers a null list passed to setData.
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<AppBean> apkBeanList, String searchName) {
        // Keeps the caller's list itself, with no copy and no null guard.
        this.mList = apkBeanList;
        mSearchName = searchName;
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }

    /**
     * Looks up the row's child views once per inflated row so that binds reuse them.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        ImageView more;
        TextView name;
        TextView packname;
        TextView version;
        TextView size;
        TextView uninstall;
        ImageView btSend;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.id_icon);
            more = itemView.findViewById(R.id.id_more);
            name = itemView.findViewById(R.id.id_name);
            packname = itemView.findViewById(R.id.id_packname);
            version = itemView.findViewById(R.id.id_version);
            size = itemView.findViewById(R.id.id_size);
            uninstall = itemView.findViewById(R.id.id_uninstall);
            btSend = itemView.findViewById(R.id.id_send);
        }
    }

    /**
     * Scans installed packages in order and returns true on the first exact, case-sensitive match;
     * it returns false for a null list or no match.
     */
    public boolean checkPackName(Context context, String packname) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            int N = packageInfoList.size();
            for (int i = 0; i < N; i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                String pPackName = packageInfo.packageName;
                if (pPackName.equals(packname)) {
                    return true;
                }
            }
        }

        return false;
    }
}
