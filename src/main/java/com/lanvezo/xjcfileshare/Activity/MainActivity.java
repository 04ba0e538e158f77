/*
 * Runs the main screen, where the user uploads a picked image, PDF or text file, or downloads one
 * from a scanned QR code, and each success becomes a row in a SQL-backed history shown in a list.
 * Uploads go through a permission request, then a picker, then uploadFile, which stores the row
 * and shows a QR dialog for the returned link. Downloads go through a camera permission, then the
 * scanner, then downloadFile, which stores the row with the scanned url. showListView re-reads the
 * whole store on every resume and after each add or clear, so the list always mirrors the store. A
 * side drawer, opened from the title bar, holds the feedback, share, store, policy and exit
 * entries.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;
import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DebugUtli;
import com.lanvezo.xjcfileshare.Utils.ImgUtil;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.PhoneUtil;
import com.lanvezo.xjcfileshare.Utils.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;

import org.opencv.scan.SDK.YYScanSDK;

/**
 * initView registers the upload, scan and share-entry views with this activity as their click
 * listener, and onClick dispatches on view id; the drawer rows and the exit text get their own
 * anonymous listeners in setClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView mImgUserLogo;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    /**
     * Shared by every handler that starts another activity. Each handler assigns a fresh Intent
     * before use, so nothing reads a value left over from an earlier click.
     */
    private Intent mIntent;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;
    private TitleBarView mIdTitleBar;
    private LinearLayout mBtZxing;
    /**
     * Placeholder shown instead of the list; showListView keeps exactly one of this and
     * mIdListview visible, chosen by whether the history store has rows.
     */
    private LinearLayout mIdEmpty;
    private ListView mIdListview;
    private LinearLayout mBtPdf;
    private LinearLayout mBtPng;
    private LinearLayout mBtTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);

        // Must run before anything below, because the next line and setClick dereference the view
        // fields that initView fills.
        initView();

        mIdBtUpdate.setDetail("当前版本：" + PhoneUtil.getAPPVersion());

        setClick();

        // A release build whose signing check fails calls the app's exit right after the views are
        // set up; a debug build skips the check entirely.
        if (!DebugUtli.isDebugVersion(MyApp.getContext())
                && !YYSDK.getInstance().isRightSign(SignEnum.lanvezo)) {
            MyApp.getInstance().exit();
        }

        initFirstTime();

        // A long press on the user logo opens the camera document scan in debug builds only.
        // Returning true consumes the press so no ordinary click also fires.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            mImgUserLogo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    YYScanSDK.getInstance().cameraScan(MainActivity.this, new YYScanSDK.OnBitmapListResultListener() {
                        @Override
                        public void result(boolean ok, List<Bitmap> list) {
                        }
                    });
                    return true;
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every return to this screen, so rows added or removed elsewhere, or
        // by a finished upload, appear without extra calls.
        showListView();
    }

    /**
     * Wires each drawer row. The item-click interface also demands onChecked, which these rows
     * leave empty because none of them acts as a switch.
     */
    private void setClick() {

        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isCheck) {

            }
        });

        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                shareapk();
            }

            @Override
            public void onChecked(boolean isCheck) {

            }
        });

        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                try {
                    // Opens this app's own store page through the market: scheme built from the
                    // package name. Without an app that handles it, startActivity throws, and the
                    // catch shows an error toast instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.err("搜索失败");
                }
            }

            @Override
            public void onChecked(boolean isCheck) {


            }
        });

        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The privacy and service entries differ only in title and page path; both hand
                // WebViewActivity the title and url extras, with the url made from ADSDK.HOST plus
                // a fixed page name.
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isCheck) {

            }
        });

        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isCheck) {

            }
        });

        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit asks first; only the confirm button, which reports ok as true, reaches the
                // app's exit call, and cancelling leaves the screen as it was.
                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要退出APP?", true,
                        true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean ok) {
                                if (ok) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
            }
        });


    }

    /**
     * Builds a feedback mail whose body lists device brand and model under resource labels,
     * followed by a question prompt, and whose subject is a resource string plus the version name.
     * ACTION_SENDTO with a mailto: Uri limits the handlers to mail apps; with none installed the
     * exception is caught and a warning toast is shown.
     */
    private void sendMail() {
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.pbb) + PhoneUtil.getBrand()).append("\n")
                    .append(getString(R.string.pdn) + PhoneUtil.getModel()).append("\n")
                    .append(getString(R.string.qsn));
            data.setData(Uri.parse("mailto:feedback@fileshare.example"));
            // 主题
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
            // 正文
            data.putExtra(Intent.EXTRA_TEXT, builder.toString());

            startActivity(data);
        } catch (Exception e) {
            ToastUtil.warning("手机不支持");
            e.printStackTrace();
        }
    }

    /**
     * Shares a plain-text download link ending in this app's package name through the system
     * chooser, so the user picks the target app on every share.
     */
    private void shareapk() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "分享到"));
    }


    /**
     * Reads versionName from the PackageManager entry for this package. If the lookup throws, the
     * empty default is returned, and the mail subject then ends right after its resource text.
     */
    private String getVersion() {
        String version = "";
        try {
            String packageName = this.getPackageName();
            PackageInfo packInfo = getPackageManager().getPackageInfo(packageName, 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Binds every view field; it must run after setContentView, since findViewById searches the
     * layout set there.
     */
    private void initView() {
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mBtShareList = findViewById(R.id.bt_share_list);
        mBtShareSdk = findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mBtZxing = findViewById(R.id.bt_zxing);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);
        mBtZxing.setOnClickListener(this);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The title bar's back button opens the side drawer from the start edge rather
                // than leaving the screen.
                mIdDrawlayout.openDrawer(Gravity.START);
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The popup reports the index of the chosen entry, so the switch cases below must
                // keep the order of this array: 0 clears the history, 1 exits.
                String[] strs = new String[]{"清空所有", "退出系统"};
                YYSDK.getInstance().showPopup(MainActivity.this, strs, null, v, new OnSelectListener() {
                    @Override
                    public void onSelect(int pos, String txt) {
                        switch (pos) {
                            case 0:
                                LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您是否要清空历史记录么？",
                                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                            @Override
                                            public void result(boolean ok) {
                                                if (ok) {
                                                   // Clears every stored row, then showListView finds
                                                   // an empty store and swaps the list for the
                                                   // placeholder.
                                                   HistoryBeanSqlUtil.getInstance().delAll();
                                                   showListView();
                                                }
                                            }
                                        });
                                break;
                            case 1:
                                MyApp.getInstance().exit();
                                break;
                        }
                    }
                });
            }
        });

        mBtPdf = findViewById(R.id.bt_pdf);
        mBtPng = findViewById(R.id.bt_png);
        mBtTxt = findViewById(R.id.bt_txt);
        mBtPdf.setOnClickListener(this);
        mBtPng.setOnClickListener(this);
        mBtTxt.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the ids listed here act; a click from any other view that points at this listener
        // falls through and does nothing.
        switch (v.getId()) {
            case R.id.bt_png:
                sendPng();
                break;
            case R.id.bt_pdf:
                sendPdf();
                break;
            case R.id.bt_txt:
                sendText();
                break;
            case R.id.bt_zxing:
                zxingMethod();
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(MainActivity.this);
                break;
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(MainActivity.this);
                break;
        }
    }

    /**
     * Queries every stored row each time and builds a new adapter over that list. On zero rows no
     * adapter is set, the list is hidden and the placeholder is shown. searchAll must return a
     * list, possibly empty.
     */
    private void showListView() {
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAll();
        if (list.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(new MyAdapter(list));
        }
    }

    private void zxingMethod() {
        // Asks for camera permission with the stated purpose text and only starts the QR scanner
        // once it is granted; the scanned text is then treated as a download url.
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean isOk, String per) {
                if (isOk) {
                    ZxingSdk zxingSdk = ZxingSdk.getInstance(MainActivity.this);
                    zxingSdk.startScan(true, new ZxingSdk.OnZxingResultListener() {
                        @Override
                        public void result(String info) {
                            downloadFile(info, new OnBasicLitener() {
                                @Override
                                public void result(boolean isOk, String info) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the file at a scanned url into the app's internal files directory, then records it
     * in the history. Failures raise an error toast: an unparseable url before any request, and a
     * network error or a null file after it.
     */
    public void downloadFile(String url, final OnBasicLitener listener) {
        // The scanned text may be no http(s) link at all: the request can't be built from it.
        if (HttpUrl.parse(url) == null) {
            ToastUtil.err("下载失败，请检查网络");
            return;
        }
        String filename = url.substring(url.lastIndexOf("/") + 1);
        File dir = MyApp.getContext().getFilesDir();

        // The FileCallBack writes the response body to the given directory and name, then passes
        // the written file to onResponse; progress updates are not shown.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(dir.getAbsolutePath(), filename) {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.err("下载失败，请检查网络");
            }

            @Override
            public void onResponse(File response) {
                if (response != null) {
                    // The type comes only from how the url ends and defaults to png. In the
                    // example above, a.pdf?v=2 does not end with .pdf, so it is stored as png, and
                    // the list then loads it through Glide as an image.
                    String filetype = "png";
                    if (url.endsWith(".pdf")) {
                        filetype = "pdf";
                    } else if (url.endsWith(".txt")) {
                        filetype = "txt";
                    }

                    // A downloaded file stores its local absolute path as the path and the url it
                    // came from as the link, which the row's QR button encodes.
                    HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, response.getAbsolutePath(), response.getName(),
                            filetype, TimeUtils.getCurrentTime(),
                            url));

                    // Refreshes the list before the success toast so the new row is already
                    // visible when the toast appears.
                    showListView();
                    ToastUtil.success("下载成功");
                } else {
                    ToastUtil.err("下载失败，请检查网络");
                }
            }

            @Override
            public void inProgress(float progress, long total) {

            }
        });

    }


    /**
     * Opens any url in whatever app handles ACTION_VIEW, started through the given context. A bad
     * or unhandled url only prints a stack trace, with no message to the user.
     */
    public void openWeb(Context context, String url) {
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.setData(Uri.parse(url));
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPng() {
        // Asks for storage permission with its purpose text, then opens the picker for one image.
        // The result index 0 is that single requested photo, and its path is uploaded typed as
        // png.
        YYPerUtils.sdMIThree(MainActivity.this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean isOk, String per) {
                if (isOk) {
                    YYChoseSDK.getInstance(MainActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> pathList, boolean isOri) {
                            uploadFile(pathList.get(0).path, "png");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        });

    }

    private void sendPdf() {
        // Asks for storage permission, then picks one file filtered to pdf. files.get(0) is read
        // only when the picker reports success; a cancel or failure leaves nothing to upload.
        YYPerUtils.sdThree(MainActivity.this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean isOk, String per) {
                if (isOk) {
                    YYPickSDK.getInstance(MainActivity.this).choseFile("pdf", 1, false, new YYPickSDK.OnPickListener() {
                        @Override
                        public void result(boolean isOk, String info, List<String> files) {
                            if (isOk) {
                                uploadFile(files.get(0), "pdf");
                            }
                        }
                    });
                }
            }
        });
    }

    private void sendText() {
        // Same flow as sendPdf; only the picker's extension filter and the stored type change to
        // txt.
        YYPerUtils.sdThree(MainActivity.this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean isOk, String per) {
                if (isOk) {
                    YYPickSDK.getInstance(MainActivity.this).choseFile("txt", 1, false, new YYPickSDK.OnPickListener() {
                        @Override
                        public void result(boolean isOk, String info, List<String> files) {
                            if (isOk) {
                                uploadFile(files.get(0), "txt");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts AdbCommandActivity through the shared intent field.
     */
    private void sendAdbCommand() {
        mIntent = new Intent(this, AdbCommandActivity.class);
        startActivity(mIntent);
    }

    /**
     * Uploads a local file. On success, info is the returned link: it is stored as the row's QR
     * url, while the row keeps the local path and takes its name from the last path component. On
     * failure, info is shown as the error text.
     */
    private void uploadFile(final String path, final String fileType) {
        YYUploadSDK.getInstance().uploadFile(path, false, new OnBasicLitener() {
            @Override
            public void result(boolean isOk, String info) {
                if (isOk) {
                    HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, path, new File(path).getName(),
                            fileType, TimeUtils.getCurrentTime(),
                            info));
                    showListView();
                    // Shows the QR dialog for the new link right after the row appears, so the
                    // file can be downloaded at once by scanning.
                    showZxing(path, info);
                } else {
                    ToastUtil.err(info);
                }
            }
        });
    }


    /**
     * Shows the QR dialog for a file's path and link. Fresh uploads and the QR button on each
     * history row both call it, so they open the same dialog.
     */
    private void showZxing(String path, String info) {
        LayoutDialogUtil.getInstance().showZxing(MainActivity.this, "文件投屏成功，试下扫码下载吧", path, info, false);
    }

    /**
     * Binds history rows to the list view. It keeps the list handed in by showListView, so a
     * delete removes the row from that same list object.
     */
    private class MyAdapter extends BaseAdapter {
        private List<HistoryBean> mList = new ArrayList<>();

        public MyAdapter(List<HistoryBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup viewGroup) {
            // Inflates a new row on every call and ignores the recycled view, so each row's
            // listeners capture their own bean and position and never see another row's data.
            v = View.inflate(MainActivity.this, R.layout.item_histroy_file, null);
            ImageView img = v.findViewById(R.id.id_icon);
            TextView name = v.findViewById(R.id.id_name);
            TextView detail = v.findViewById(R.id.id_detail);
            ImageView bt_zxing = v.findViewById(R.id.bt_zxing);
            ImageView bt_more = v.findViewById(R.id.bt_more);
            final HistoryBean historyBean = mList.get(position);
            name.setText(historyBean.getName());
            detail.setText(historyBean.getTime());
            // Text and PDF rows show fixed icons. Any other type, downloaded files with an unknown
            // ending included, loads the stored path through Glide as an image thumbnail.
            if (historyBean.getFileType().equals("txt")) {
                img.setImageResource(R.drawable.input_txt);
            } else if (historyBean.getFileType().equals("pdf")) {
                img.setImageResource(R.drawable.input_pdf);
            } else {
                Glide.with(MainActivity.this).load(historyBean.getPath()).into(img);
            }

            // Keeps the whole row, not the tapped button, as the anchor for the row's popups.
            final View finalV = v;
            bt_zxing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-shows the QR dialog with the link stored when the row was created, so the
                    // file can be scanned again later.
                    showZxing(historyBean.getPath(), historyBean.getZxingUrl());
                }
            });

            bt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu depends on the type: text and PDF rows get open, share and delete,
                    // while images get share and delete. Each switch below maps popup positions to
                    // its own array's order.
                    if (historyBean.getFileType().equals("txt")) {
                        String[] strs = new String[]{"打开文件", "分享文件", "删除文件"};
                        YYSDK.getInstance().showPopup(MainActivity.this, strs, null, finalV, new OnSelectListener() {
                            @Override
                            public void onSelect(int pos, String txt) {
                                switch (pos) {
                                    case 0:
                                        mIntent = new Intent(MainActivity.this, ReadingActivity.class);
                                        mIntent.putExtra("path", historyBean.getPath());
                                        startActivity(mIntent);
                                        break;
                                    case 1:
                                        ImgUtil.shareFile(MainActivity.this, historyBean.getPath());
                                        break;
                                    case 2:
                                        LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您确定要删除该文件么？",
                                                true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean ok) {
                                                        if (ok) {
                                                            // Deletes the stored row, using the path as the key,
                                                            // then removes this row from the adapter's list by
                                                            // its captured position. If rows remain,
                                                            // notifyDataSetChanged rebuilds them with new
                                                            // positions; if none remain, showListView swaps in
                                                            // the placeholder.
                                                            HistoryBeanSqlUtil.getInstance().delByID(historyBean.getPath());
                                                            mList.remove(position);
                                                            if (mList.size() > 0) {
                                                                notifyDataSetChanged();
                                                            } else {
                                                                showListView();
                                                            }
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
                    } else if (historyBean.getFileType().equals("pdf")) {
                        String[] strs = new String[]{"打开文件", "分享文件", "删除文件"};
                        YYSDK.getInstance().showPopup(MainActivity.this, strs, null, finalV, new OnSelectListener() {
                            @Override
                            public void onSelect(int pos, String txt) {
                                switch (pos) {
                                    case 0:
                                        // Same menu as for text rows, except that opening goes to
                                        // PdfViewActivity with the same path extra.
                                        mIntent = new Intent(MainActivity.this, PdfViewActivity.class);
                                        mIntent.putExtra("path", historyBean.getPath());
                                        startActivity(mIntent);
                                        break;
                                    case 1:
                                        ImgUtil.shareFile(MainActivity.this, historyBean.getPath());
                                        break;
                                    case 2:
                                        LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "您确定要删除该文件么？",
                                                true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean ok) {
                                                        if (ok) {
                                                            HistoryBeanSqlUtil.getInstance().delByID(historyBean.getPath());
                                                            mList.remove(position);
                                                            if (mList.size() > 0) {
                                                                notifyDataSetChanged();
                                                            } else {
                                                                showListView();
                                                            }
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
                    } else {
                        String[] strs = new String[]{"分享图片", "删除文件"};
                        YYSDK.getInstance().showPopup(MainActivity.this, strs, null, finalV, new OnSelectListener() {
                            @Override
                            public void onSelect(int pos, String txt) {
                                switch (pos) {
                                    case 0:
                                        // Images are shared with ImgUtil.share from the path
                                        // alone, while text and PDF rows use shareFile with this
                                        // activity.
                                        ImgUtil.share(historyBean.getPath());
                                        break;
                                    case 1:
                                        // The image delete dialog shows the full path and warns
                                        // that the deletion cannot be undone; confirming runs the
                                        // same store-and-list removal as the other types.
                                        LayoutDialogUtil.showSureDialog(MainActivity.this, true, "温馨提示", "删除路径：" +
                                                        historyBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",
                                                true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean ok) {
                                                        if (ok) {
                                                            HistoryBeanSqlUtil.getInstance().delByID(historyBean.getPath());
                                                            mList.remove(position);
                                                            if (mList.size() > 0) {
                                                                notifyDataSetChanged();
                                                            } else {
                                                                showListView();
                                                            }
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        });
                    }

                }
            });

            // Tapping the row itself opens the file by type: text in ReadingActivity, PDF in
            // PdfViewActivity, and any other type as an enlarged image grown from the row's icon.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (historyBean.getFileType().equals("txt")) {
                        mIntent = new Intent(MainActivity.this, ReadingActivity.class);
                        mIntent.putExtra("path", historyBean.getPath());
                        startActivity(mIntent);
                    } else if (historyBean.getFileType().equals("pdf")) {
                        mIntent = new Intent(MainActivity.this, PdfViewActivity.class);
                        mIntent.putExtra("path", historyBean.getPath());
                        startActivity(mIntent);
                    } else {
                        YYSDK.getInstance().showBigImg(MainActivity.this, img, historyBean.getPath(), false);
                    }

                }
            });

            return v;
        }
    }

    /**
     * Called once near the end of onCreate, after the view setup and the signing check.
     */
    private void initFirstTime() {
    }
}
