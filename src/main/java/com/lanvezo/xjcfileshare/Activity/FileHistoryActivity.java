/*
 * Shows the list of files already shared and lets the user share a new text file or picture, or
 * scan a code. Each send path asks for a permission, picks one file and passes its path to
 * uploadFile. On success, uploadFile writes a HistoryBean record to the database, rebuilds the
 * list and shows the returned link in a code dialog. showListView is the only method that queries
 * the records, so onResume, clear-all and deleting the last row all refresh through it. The
 * mIntent field is reassigned for each activity launch from openWeb and from the rows.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;
import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.ImgUtil;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.TimeUtils;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the three send buttons found in initView share one onClick
 * dispatcher.
 */
public class FileHistoryActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private ListView mIdListview;
    private LinearLayout mIdEmpty;
    private LinearLayout mBtTxt;
    private LinearLayout mBtPng;
    private LinearLayout mBtZxing;
    /**
     * Reassigned right before each startActivity call and never read back afterwards, so it only
     * holds the last intent built.
     */
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_history);
        // initView must run before the title bar listener is set, because it assigns mIdTitleBar;
        // calling setOnItemClickListener first would throw a NullPointerException.
        initView();


        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // The menu button asks for confirmation first; only a positive answer clears every
                // record, and the list is then reloaded from the database.
                LayoutDialogUtil.showSureDialog(FileHistoryActivity.this, true,
                        "温馨提示", "清空后将会连本地文件一起删除哦，您确定要清空所有历史记录么？",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isSure) {
                                if (isSure) {
                                    HistoryBeanSqlUtil.getInstance().delAll();
                                    showListView();
                                }
                            }
                        });
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect the database each time the screen comes
        // back to the front, not only when it is first created.
        showListView();
    }

    private void showListView() {
        //查询历史记录
        List<HistoryBean> historyBeans = HistoryBeanSqlUtil.getInstance().searchAll();
        // An empty result swaps the list for the empty-state view; otherwise a new MyAdapter is
        // built around the list returned by searchAll, holding that list directly.
        if (historyBeans.size() == 0) {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
        } else {
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(new MyAdapter(historyBeans));
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);

        mBtTxt = findViewById(R.id.bt_txt);
        mBtPng = findViewById(R.id.bt_png);
        mBtZxing = findViewById(R.id.bt_zxing);

        // All three buttons route to this activity's onClick, which tells them apart by view id.
        mBtTxt.setOnClickListener(this);
        mBtPng.setOnClickListener(this);
        mBtZxing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view id other than the three send buttons fall through without action.
        switch (v.getId()) {
            case R.id.bt_txt:
                sendText();
                break;
            case R.id.bt_png:
                sendPng();
                break;
            case R.id.bt_zxing:
                zxingMethod();
                break;
        }
    }

    private void zxingMethod() {
        // The scan starts only once the camera permission callback reports success; a denial does
        // nothing further.
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、提取图片文字、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean success, String permission) {
                if (success) {
                    ZxingSdk.getInstance(FileHistoryActivity.this).startScan(true, new ZxingSdk.OnZxingResultListener() {
                        @Override
                        public void result(String urlParsing) {
                            // The scanned text is handed to openWeb unchanged, so whatever the
                            // code contains becomes the VIEW intent's data URI.
                            openWeb(FileHistoryActivity.this, urlParsing);
                        }
                    });
                }
            }
        });
    }

    /**
     * 用浏览器等打开扫码得到的内容
     *
     * @param context
     * @param content
     */
    public void openWeb(Context context, String content) {
        // Uri.parse accepts any string, and startActivity throws when no app can handle the
        // resulting intent; the catch only prints the stack trace, so the screen stays open.
        try {
            mIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK allows the launch from a non-activity context, and CLEAR_TOP removes
            // activities above an existing instance of the target.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.setData(Uri.parse(content));
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPng() {
        YYPerUtils.sdMIThree(this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
            @Override
            public void result(boolean success, String permission) {
                if (success) {
                    // Requests a single picture (count 1); onResult uploads only the first Photo's
                    // path and tags it as png, whatever the image's real format is.
                    YYChoseSDK.getInstance(FileHistoryActivity.this).chosePic(false, 1, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> arrayList, boolean ifCut) {
                            uploadFile(arrayList.get(0).path, "png"); //默认获取一张
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
    }

    private void sendText() {
        YYPerUtils.sdThree(this, "本地存储权限申请目的：\n读取本地文件、文件分享、文件保存", new OnPerListener() {
            @Override
            public void result(boolean success, String permission) {
                if (success) {
                    // Filters the picker to txt files and allows one. A failed pick, where result
                    // is false, is ignored; otherwise the first path is uploaded with the type
                    // txt.
                    YYPickSDK.getInstance(FileHistoryActivity.this).choseFile("txt", 1, false, new YYPickSDK.OnPickListener() {
                        @Override
                        public void result(boolean result, String message, List<String> filePaths) {
                            if (result) {
                                uploadFile(filePaths.get(0), "txt");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param path
     */
    private void uploadFile(String path, String fileType) {
        YYUploadSDK.getInstance().uploadFile(path, false, new OnBasicLitener() {
            @Override
            public void result(boolean isSuccess, String msg) {
                // On success the returned msg is kept as the record's code link and stored with
                // the path, file name, type tag and current time. The list is then reloaded to
                // show the new row, and the code dialog opens. On failure msg is shown as an error
                // toast and nothing is saved.
                if (isSuccess) {
                    //保存数据
                    HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null,
                            path, new File(path).getName(), fileType, TimeUtils.getCurrentTime(), msg));
                    showListView();
                    showZxing(path, msg);
                } else {
                    ToastUtil.err(msg);
                }
            }
        });
    }

    /**
     * 二维码显示
     *
     * @param path
     * @param zxingUrl
     */
    private void showZxing(String path, String zxingUrl) {
        // Called right after an upload and from a row's code button with the stored link, so a
        // past share can be scanned again.
        LayoutDialogUtil.getInstance().showZxing(FileHistoryActivity.this, "文件投屏成功，试下扫码下载吧", path, zxingUrl, false);
    }

    /**
     * Binds rows by position straight into mList, the same list object showListView received from
     * searchAll.
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * The constructor replaces this empty list with the caller's list, so removals made here
         * also change that list.
         */
        private List<HistoryBean> mList = new ArrayList<>();

        public MyAdapter(List<HistoryBean> historyBeanList) {
            mList = historyBeanList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row carries
            // its own listeners, which capture that row's position and record.
            View view = View.inflate(FileHistoryActivity.this, R.layout.item_histroy_file, null);
            //初始化
            ImageView icon = view.findViewById(R.id.id_icon);
            TextView name = view.findViewById(R.id.id_name);
            TextView detail = view.findViewById(R.id.id_detail);
            ImageView zxingButton = view.findViewById(R.id.bt_zxing);
            ImageView moreButton = view.findViewById(R.id.bt_more);

            //赋值
            final HistoryBean historyBean = mList.get(position);
            name.setText(historyBean.getName());
            detail.setText(historyBean.getTime());
            // Rows tagged txt show a fixed text icon; any other type is treated as an image, and
            // Glide loads a thumbnail from the file path.
            if (historyBean.getFileType().equals("txt")) {
                icon.setImageResource(R.drawable.input_txt);
            } else {
                Glide.with(FileHistoryActivity.this).load(historyBean.getPath()).into(icon);
            }

            //查看二维码
            zxingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showZxing(historyBean.getPath(), historyBean.getZxingUrl());
                }
            });
            //更多操作
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup offers open, share and delete for text files but only share and
                    // delete for images. The row view anchors the popup, and the switch indexes
                    // follow the order of titles.
                    if (historyBean.getFileType().equals("txt")) {
                        String[] titles = {"打开文件", "分享文件", "删除文件"};
                        YYSDK.getInstance().showPopup(FileHistoryActivity.this, titles, null, view,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int index, String chosed) {
                                        switch (index) {
                                            case 0:
                                                // Opens the file in ReadingActivity, which reads the
                                                // path from the path extra.
                                                mIntent = new Intent(FileHistoryActivity.this, ReadingActivity.class);
                                                mIntent.putExtra("path", historyBean.getPath());
                                                startActivity(mIntent);
                                                break;
                                            case 1:
                                                ImgUtil.shareFile(FileHistoryActivity.this, historyBean.getPath());
                                                break;
                                            case 2:
                                                // Deletion asks for confirmation; on yes the record
                                                // is removed by its path and the row is dropped from
                                                // mList at the captured position.
                                                LayoutDialogUtil.showSureDialog(FileHistoryActivity.this, true,
                                                        "温馨提示", "删除路径：" + historyBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",
                                                        true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                            @Override
                                                            public void result(boolean isSure) {
                                                                if (isSure) {
                                                                    HistoryBeanSqlUtil.getInstance().delByID(historyBean.getPath());
                                                                    mList.remove(position);
                                                                    // If rows remain, the adapter just redraws; removing
                                                                    // the last row reloads through showListView so the
                                                                    // empty view replaces the list. For example,
                                                                    // deleting the only record leaves size 0, which
                                                                    // takes the else branch.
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
                        String[] titles = {"分享图片", "删除文件"};
                        YYSDK.getInstance().showPopup(FileHistoryActivity.this, titles, null, view,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int index, String chosed) {
                                        switch (index) {
                                            case 0:
                                                // Images are shared through ImgUtil.share with the
                                                // path alone, while text files use ImgUtil.shareFile
                                                // with the activity as context.
                                                ImgUtil.share(historyBean.getPath());
                                                break;
                                            case 1:
                                                LayoutDialogUtil.showSureDialog(FileHistoryActivity.this, true,
                                                        "温馨提示", "删除路径：" + historyBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？",
                                                        true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                            @Override
                                                            public void result(boolean isSure) {
                                                                if (isSure) {
                                                                    // Same delete flow as for text files: the record is
                                                                    // removed by path, the row is dropped, and the list
                                                                    // is reloaded once it is empty.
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

            //预览对应文件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens a text file for reading; for any other type the file
                    // at the path is shown enlarged, with this row's icon view passed in.
                    if (historyBean.getFileType().equals("txt")) {
                        mIntent = new Intent(FileHistoryActivity.this, ReadingActivity.class);
                        mIntent.putExtra("path", historyBean.getPath());
                        startActivity(mIntent);
                    } else {
                        YYSDK.getInstance().showBigImg(FileHistoryActivity.this, icon, historyBean.getPath(), false);
                    }
                }
            });
            return view;
        }


    }
}
