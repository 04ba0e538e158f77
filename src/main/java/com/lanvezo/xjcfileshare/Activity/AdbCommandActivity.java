/*
 * Shows a fixed catalogue of adb command templates in a list and lets the user copy any one to the
 * clipboard or pass it to another app as plain text. onCreate inflates the layout, makes the title
 * bar's back button finish the activity, then fills mCommandList and attaches a CommandAdapter.
 * The adapter reads mCommandList directly, so each row's title and command come from the
 * AdbCommand at its position, and the row's copy and share buttons both act on that same command
 * string.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;
import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AdbCommandActivity extends BaseActivity {
    private TitleBarView mIdTitleBar;
    private ListView mIdListview;

    /**
     * Filled only in initData and read by CommandAdapter; nothing in this class removes entries,
     * so each position keeps the same command while the activity lives.
     */
    private List<AdbCommand> mCommandList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById looks views up in it, and
        // initView must run before initData, which sets the adapter on mIdListview.
        setContentView(R.layout.activity_adb_command);
        initView();
        initData();
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdListview = findViewById(R.id.id_listview);

        // Only the back button has an effect; title and menu clicks do nothing.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
            }
        });
    }

    private void initData() {
        // Rows appear in the order added here; placeholder words inside a command, such as 包名 or
        // xxx.apk, are not filled in by this code and are copied or shared exactly as written.
        mCommandList.add(new AdbCommand("查看设备列表", "adb devices"));
        mCommandList.add(new AdbCommand("安装应用", "adb install xxx.apk"));
        mCommandList.add(new AdbCommand("卸载应用", "adb uninstall 包名"));
        mCommandList.add(new AdbCommand("推送文件到设备", "adb push 本地路径 设备路径"));
        mCommandList.add(new AdbCommand("从设备拉取文件", "adb pull 设备路径 本地路径"));
        mCommandList.add(new AdbCommand("查看日志", "adb logcat"));
        mCommandList.add(new AdbCommand("清除日志", "adb logcat -c"));
        mCommandList.add(new AdbCommand("进入设备shell", "adb shell"));
        mCommandList.add(new AdbCommand("重启设备", "adb reboot"));
        mCommandList.add(new AdbCommand("重启到recovery", "adb reboot recovery"));
        mCommandList.add(new AdbCommand("重启到bootloader", "adb reboot bootloader"));
        mCommandList.add(new AdbCommand("查看设备属性", "adb shell getprop"));
        mCommandList.add(new AdbCommand("截屏", "adb shell screencap -p /sdcard/screen.png"));
        mCommandList.add(new AdbCommand("录屏", "adb shell screenrecord /sdcard/demo.mp4"));
        mCommandList.add(new AdbCommand("获取应用列表", "adb shell pm list packages"));
        mCommandList.add(new AdbCommand("获取第三方应用列表", "adb shell pm list packages -3"));
        mCommandList.add(new AdbCommand("获取系统应用列表", "adb shell pm list packages -s"));
        mCommandList.add(new AdbCommand("查看应用路径", "adb shell pm path 包名"));
        mCommandList.add(new AdbCommand("清除应用数据", "adb shell pm clear 包名"));
        mCommandList.add(new AdbCommand("启动应用", "adb shell am start -n 包名/活动名"));
        mCommandList.add(new AdbCommand("强制停止应用", "adb shell am force-stop 包名"));
        mCommandList.add(new AdbCommand("查看内存信息", "adb shell dumpsys meminfo"));
        mCommandList.add(new AdbCommand("查看CPU信息", "adb shell dumpsys cpuinfo"));
        mCommandList.add(new AdbCommand("查看电池信息", "adb shell dumpsys battery"));
        mCommandList.add(new AdbCommand("模拟按键Home", "adb shell input keyevent 3"));
        mCommandList.add(new AdbCommand("模拟按键返回", "adb shell input keyevent 4"));
        mCommandList.add(new AdbCommand("模拟按键菜单", "adb shell input keyevent 82"));
        mCommandList.add(new AdbCommand("模拟点击坐标", "adb shell input tap x y"));
        mCommandList.add(new AdbCommand("模拟滑动", "adb shell input swipe x1 y1 x2 y2"));
        mCommandList.add(new AdbCommand("输入文本", "adb shell input text 文本内容"));
        mCommandList.add(new AdbCommand("查看WiFi信息", "adb shell dumpsys wifi"));
        mCommandList.add(new AdbCommand("获取设备分辨率", "adb shell wm size"));
        mCommandList.add(new AdbCommand("获取设备密度", "adb shell wm density"));
        mCommandList.add(new AdbCommand("查看进程列表", "adb shell ps"));
        mCommandList.add(new AdbCommand("查看实时资源占用", "adb shell top"));
        mCommandList.add(new AdbCommand("查看磁盘空间", "adb shell df"));
        mCommandList.add(new AdbCommand("TCP连接设备", "adb connect IP地址:5555"));
        mCommandList.add(new AdbCommand("断开TCP连接", "adb disconnect"));
        mCommandList.add(new AdbCommand("开启无线调试端口", "adb tcpip 5555"));
        mCommandList.add(new AdbCommand("查看ADB版本", "adb version"));

        // Set only after the list is filled, so the first layout pass already sees every entry.
        mIdListview.setAdapter(new CommandAdapter());
    }

    /**
     * Holds a display title and the command text together; being static, it keeps no reference to
     * the activity.
     */
    private static class AdbCommand {
        String title;
        String command;

        AdbCommand(String title, String command) {
            this.title = title;
            this.command = command;
        }
    }

    /**
     * Uses mCommandList itself rather than a copy, so getCount and getItem always reflect the
     * list's current contents.
     */
    private class CommandAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCommandList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommandList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the row id; for example the third command has id 2.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no view is
            // recycled and no listener carries over from another position.
            View v = View.inflate(AdbCommandActivity.this, R.layout.item_adb_command, null);
            // Captured as final so the two listeners created below use this row's command; for
            // example the row at position 5 copies or shares adb logcat.
            final AdbCommand item = mCommandList.get(position);

            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvCommand = v.findViewById(R.id.tv_command);
            TextView btCopy = v.findViewById(R.id.bt_copy);
            TextView btShare = v.findViewById(R.id.bt_share);

            tvTitle.setText(item.title);
            tvCommand.setText(item.command);

            btCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyCommand(item.command);
                }
            });

            btShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only the command, not the title, as text/plain through ACTION_SEND;
                    // wrapping it in a chooser titled 分享到 makes the system show the app picker
                    // each time.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.command);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "分享到"));
                }
            });

            return v;
        }
    }

    /**
     * Puts the command on the system clipboard under the label ADB Command, replacing its previous
     * content, then confirms with a toast; any exception, such as a null clipboard service, is
     * logged and reported with an error toast instead of crashing.
     */
    private void copyCommand(String command) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("ADB Command", command);
            clipboard.setPrimaryClip(clip);
            ToastUtil.success("已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("复制失败");
        }
    }
    private void shareCommand(String title, String command) {
        try {
            String saveFileName = "adb_command_" + System.currentTimeMillis() + ".txt";
            File file = new File(MyApp.getContext().getFilesDir(), saveFileName);
            FileOutputStream fos = new FileOutputStream(file);
            String content = "ADB指令：" + title + "\n\n" + command + "\n\n";
            fos.write(content.getBytes("UTF-8"));
            fos.close();

            uploadFile(file.getAbsolutePath(), "txt");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.err("分享失败");
        }
    }

    private void uploadFile(final String path, final String type) {
        YYUploadSDK.getInstance().uploadFile(path, false, new OnBasicLitener() {
            @Override
            public void result(boolean isOk, String info) {
                if (isOk) {
                    HistoryBean item = new HistoryBean(null, path, new File(path).getName(), type, TimeUtils.getCurrentTime(), info);
                    HistoryBeanSqlUtil.getInstance().add(item);
                    ToastUtil.success("分享成功");
                } else {
                    ToastUtil.err(info);
                }
            }
        });
    }
}
