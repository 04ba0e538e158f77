/*
 * Main screen of a file-sharing app: a side drawer of settings entries plus a tabbed pager of file
 * lists. onCreate binds the views and wires the drawer entries. In release builds it also checks
 * the app signature. If storage permission is already held it loads data; otherwise it shows an
 * empty panel whose button asks for that permission. Loading starts MyApp's HTTP server, runs
 * MyApp.initData on a background thread, then rebuilds the tabs on the UI thread. The scan button
 * asks for camera permission, scans a QR code, then downloads the scanned URL to external storage
 * once storage permission is granted.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.Fragment.Fragment_App;
import com.lanvezo.xjcfileshare.Fragment.Fragment_File;
import com.lanvezo.xjcfileshare.Fragment.Fragment_Png;
import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DebugUtli;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.PhoneUtil;
import com.lanvezo.xjcfileshare.Utils.RandomUtil;
import com.youyi.tablayout.YYTabLayout;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class ShareMainActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBtLeft;
    private RoundedImageView mImgUserLogo;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    private LinearLayout mIdLeft;
    private DrawerLayout mIdDrawlayout;
    /**
     * Shared by the privacy-policy and service-agreement entries; each click overwrites it with a
     * fresh WebViewActivity intent carrying a title and a URL under ADSDK.HOST.
     */
    private Intent mIntent;
    private YYTabLayout mIdTbLine;
    private ViewPager mIdViewPager;
    /**
     * Tab titles, rebuilt by setViewPager in step with mFragments. Index i of this array labels
     * the fragment at index i of mFragments, and MyPagerAdapter relies on both having the same
     * length.
     */
    private String[] mTitles;
    /**
     * Pager pages, created anew on every setViewPager call. Null until the first successful load,
     * so MyPagerAdapter must not be attached before that.
     */
    private List<Fragment> mFragments;
    private TextView mBtRequestSd;
    /**
     * Panel shown while storage permission is missing; it holds the request button mBtRequestSd
     * and is hidden once loading succeeds.
     */
    private LinearLayout mIdEmpty;
    private ImageView mBtZxing;
    private ImageView mBtRefresh;

    /**
     * The order of calls matters here. initView must run first because setDetail, setClick and the
     * permission branch all dereference the fields it fills. The signature check only runs in
     * non-debug builds, and a failed check calls MyApp.exit. Data loads immediately only when
     * YYPerUtils.hasSD reports the storage permission; otherwise the empty panel stays visible
     * until its button is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share_main);

        initView();

        mIdBtUpdate.setDetail("当前版本：" + PhoneUtil.getAPPVersion());

        setClick();

        //验证签名
        if (!DebugUtli.isDebugVersion(MyApp.getContext())) {
            if (!YYSDK.getInstance().isRightSign(SignEnum.lanvezo)) {
                MyApp.getInstance().exit();
            }
        }

        //检测权限
        if (YYPerUtils.hasSD()) {
            mIdEmpty.setVisibility(View.GONE);
            getAllData();
        } else {
            mIdEmpty.setVisibility(View.VISIBLE);
        }

        // Debug builds only: a long press on the refresh button opens MainActivity. Returning true
        // consumes the press, so no normal click follows it.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            mBtRefresh.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(ShareMainActivity.this, MainActivity.class);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Attaches handlers to the drawer entries. MyNameDetailView's listener interface requires both
     * onItemClick and onChecked, so each entry supplies an empty onChecked and acts only in
     * onItemClick.
     */
    private void setClick() {
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                shareapk();
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ToastUtil.warning("已经是最新版本！");
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(ShareMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
                mIntent = new Intent(ShareMainActivity.this, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {
            }
        });
        // Exit asks for confirmation first; only the confirm answer (isYes true) reaches
        // MyApp.exit, and cancelling leaves the app running.
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutDialogUtil.showSureDialog(ShareMainActivity.this, true, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isYes) {
                                if (isYes) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
            }
        });
    }

    //发送反馈邮件
    private void sendMail() {
        try {

            // ACTION_SENDTO with a mailto URI targets only apps that handle mail. If no app can
            // handle it, startActivity throws and the catch block shows a warning toast instead of
            // crashing.
            Intent intent = new Intent(Intent.ACTION_SENDTO);  //设置邮件intent
            String msgBody = getString(R.string.pbb) +
                    PhoneUtil.getBrand() + "\n" +
                    getString(R.string.pdn) +
                    PhoneUtil.getModel() + "\n" +
                    getString(R.string.qsn);
            intent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
            // The subject is a string resource followed by the version name. If getVersion fails,
            // it contributes an empty string and the subject is just the resource text.
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + getVersion());
            intent.putExtra(Intent.EXTRA_TEXT, msgBody);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.warning("手机不支持");
            e.printStackTrace();
        }
    }

    /**
     * Shares a plain-text store link built from this app's package name. createChooser makes the
     * system show the target list on every share instead of reusing a default app.
     */
    private void shareapk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName());
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Reads versionName for this package with flags 0; any lookup exception is printed and turned
     * into an empty string, so callers never receive null from the catch path.
     */
    private String getVersion() {
        try {
            String pn = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(pn, 0);
            return pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBtLeft = findViewById(R.id.bt_left);
        mImgUserLogo = findViewById(R.id.img_user_logo);
        mIdBtQuetion = findViewById(R.id.id_bt_quetion);
        mIdBtShare = findViewById(R.id.id_bt_share);
        mIdBtUpdate = findViewById(R.id.id_bt_update);
        mIdServer = findViewById(R.id.id_server);
        mIdPrivate = findViewById(R.id.id_private);
        mIdBtExit = findViewById(R.id.id_bt_exit);
        mIdLeft = findViewById(R.id.id_left);
        mIdDrawlayout = findViewById(R.id.id_drawlayout);
        mBtLeft.setOnClickListener(this);
        mIdTbLine = findViewById(R.id.id_tb_line);
        mIdViewPager = findViewById(R.id.id_view_pager);
        mBtRequestSd = findViewById(R.id.bt_request_sd);
        mIdEmpty = findViewById(R.id.id_empty);
        mBtRequestSd.setOnClickListener(this);
        mBtZxing = findViewById(R.id.bt_zxing);
        mBtZxing.setOnClickListener(this);
        mBtRefresh = findViewById(R.id.bt_refresh);
        mBtRefresh.setOnClickListener(this);
    }

    /**
     * Dispatches by view id to the four buttons registered in initView. Both the SD request and
     * refresh ask for storage permission first; a denial only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                mIdDrawlayout.openDrawer(GravityCompat.START);
                break;
            case R.id.bt_request_sd:
                //申请权限
                YYPerUtils.sd(ShareMainActivity.this,
                        "管理本地文件需要申请存储权限哦", new OnPerListener() {
                            @Override
                            public void result(boolean isPass, String permission) {
                                if (isPass) {
                                    getAllData();
                                }else {
                                    ToastUtil.warning("缺少必要权限");
                                }
                            }
                        });
                break;
            case R.id.bt_zxing:
                // When ADSDK.mIsGDT is true, scanning starts directly. Otherwise RandomUtil picks
                // a number, and only the value 2 shows an ADSDK ad first. The ad callback starts
                // the scan whatever isShow says, so the scan follows either way.
                if (ADSDK.mIsGDT) {
                    zxingMethod();
                } else {
                    //随机数
                    int randomNum = RandomUtil.getRandomNum(1, 3);
                    if (randomNum == 2) {
                        ADSDK.getInstance().showAD(ShareMainActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isShow) {
                                zxingMethod();
                            }
                        });
                    } else {
                        zxingMethod();
                    }
                }
                break;
            case R.id.bt_refresh:
                //申请权限
                YYPerUtils.sd(ShareMainActivity.this,
                        "刷新文件列表需要申请存储权限哦", new OnPerListener() {
                            @Override
                            public void result(boolean isPass, String permission) {
                                if (isPass) {
                                    refreshMethod();
                                } else {
                                    ToastUtil.warning("缺少必要权限");
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Same gating as the scan button: ad-free when ADSDK.mIsGDT is set, otherwise an ad only when
     * the random number is 2, and getAllData runs after the ad regardless of whether it was shown.
     */
    private void refreshMethod() {
        if (ADSDK.mIsGDT) {
            getAllData();
        } else {
            //随机数
            int randomNum = RandomUtil.getRandomNum(1, 3);
            if (randomNum == 2) {
                ADSDK.getInstance().showAD(ShareMainActivity.this, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean isShow) {
                        getAllData();
                    }
                });
            } else {
                getAllData();
            }
        }
    }

    /**
     * Scanning needs camera permission; a denial does nothing at all. An empty or null scan result
     * is ignored, and any other text goes on to dowloadUrl.
     */
    private void zxingMethod() {
        YYPerUtils.camera(this,
                "扫描二维码需要申请相机权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isPass, String permission) {
                        if (isPass) {
                            ZxingSdk.getInstance(ShareMainActivity.this).startScan(true, new ZxingSdk.OnZxingResultListener() {
                                @Override
                                public void result(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        dowloadUrl(result);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Storage permission is checked again because the download writes to external storage; if it
     * is refused, the scanned URL is dropped without any message.
     */
    private void dowloadUrl(final String url) {
        YYPerUtils.sd(ShareMainActivity.this,
                "保存文件到本地需要申请存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean isPass, String permission) {
                        if (isPass) {
                            downImg(url);
                        }
                    }
                });

    }

    /**
     * 下载文件
     */
    public void downImg(final String shareUrl) {
        // The scanned text may be no http(s) link at all: the request can't be built from it.
        if (HttpUrl.parse(shareUrl) == null) {
            ToastUtil.err("下载失败");
            return;
        }
        // The loading dialog is shown before the request, and both onError and onResponse hide it,
        // so every finished request, failed or successful, closes it.
        LoadingDialog.show(ShareMainActivity.this, LoadingDialog.DialogType.CENTER, false, "文件下载中……");
        // Files are saved to a folder named AAA under the external storage root; mkdirs also
        // creates missing parent folders.
        final File file = new File(Environment.getExternalStorageDirectory() + "/AAA");
        if (!file.exists()) {
            file.mkdirs();
        }
        final String filename = shareUrl.substring(shareUrl.lastIndexOf("/") + 1);
        OkHttpUtils//
                .get()//
                .url(shareUrl)//
                .build()//
                .execute(new FileCallBack(file.getAbsolutePath(), filename)//
                {

                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        LoadingDialog.hidden();
                        ToastUtil.err("下载失败");
                    }

                    // FileCallBack hands over the written file. When it is non-null, a dialog
                    // shows its absolute path; the dialog's result callback does nothing, so
                    // either button only closes it.
                    @Override
                    public void onResponse(File response) {
                        LoadingDialog.hidden();
                        ToastUtil.success("下载成功");
                        if (response != null) {
                            LayoutDialogUtil.showSureDialog(ShareMainActivity.this, true, "文件下载成功", "文件已保存在：\n" + response.getAbsolutePath(), true, false, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                @Override
                                public void result(boolean isYes) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Callers include onCreate, the permission grant and refresh. The HTTP server is started on
     * the calling thread, while initData runs on a BackgroundExecutor thread. Its callback may
     * arrive off the UI thread, so the dialog and views are updated through runOnUiThread. Because
     * isPass and msg are ignored, the tabs are rebuilt even when loading reports a failure.
     */
    private void getAllData() {
        LoadingDialog.show(ShareMainActivity.this, LoadingDialog.DialogType.CENTER, false, "文件加载中……");
        MyApp.getInstance().startHttpServer();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //加载数据
                MyApp.getInstance().initData(new OnBasicLitener() {
                    @Override
                    public void result(boolean isPass, String msg) {
                        ShareMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.hidden();
                                setViewPager();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds titles and fragments in parallel so their indices match. Images come first and the
     * app list second, then one file tab per FileType in enum order. Uknow is skipped, and so is
     * Png because it already has the first tab. Each call replaces mFragments and mTitles and
     * attaches a new adapter.
     */
    private void setViewPager() {
        mIdEmpty.setVisibility(View.GONE);
        mFragments = new ArrayList<>();
        List<String> data = new ArrayList<>();

        data.add("图片");
        mFragments.add(new Fragment_Png(this, PhoneFileSearchSDK.FileType.Png));
        data.add("应用列表");
        mFragments.add(new Fragment_App(this));

        for (PhoneFileSearchSDK.FileType type : PhoneFileSearchSDK.FileType.values()) {
            if (type.equals(PhoneFileSearchSDK.FileType.Uknow)) {
                continue;
            }
            if (type.equals(PhoneFileSearchSDK.FileType.Png)) {
                continue;
            }
            data.add(type.getName());
            mFragments.add(new Fragment_File(this, type));
        }

        mTitles = data.toArray(new String[data.size()]);

        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mIdViewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps one page on each side of the current tab alive; pages further away
        // may have their views destroyed and rebuilt when revisited.
        mIdViewPager.setOffscreenPageLimit(1);
        setMethod(mIdViewPager, mIdTbLine);
    }

    /**
     * Inner class so it reads mFragments and mTitles at call time. Its count and titles therefore
     * come from the lists built by the most recent setViewPager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    /**
     * Hands the titles and the pager to YYTabLayout so tabs and pages stay in sync; both select
     * callbacks are empty, so tab taps only change the page.
     */
    private void setMethod(ViewPager pager, YYTabLayout tabLayout) {
        tabLayout.setData(mTitles, pager, new YYTabLayout.OnSelectListener() {
            @Override
            public void select(int position) {

            }

            @Override
            public void selectAgain(int position) {

            }
        });
    }
}
