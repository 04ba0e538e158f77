/*
 * Lists the share history records from HistoryBeanSqlUtil and lets the user delete one file or all
 * of them, along with their records. showListView re-queries the database on every resume and
 * after deletions. It then switches between the empty view and a list backed by a fresh MyAdapter.
 * The title bar menu clears everything after a confirm dialog, and each row's delete button
 * removes that row's file, record and list entry. Rows show a thumbnail for Png files and the type
 * icon for all other types.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK.FileType;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHistoryActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";

    TitleBarView mIdTitleBar;
    private LinearLayout mIdEmpty;
    private ListView mIdListview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_history);
        // Runs before the listener is set, because mIdTitleBar is only assigned inside initView.
        initView();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

                // Nothing is deleted unless the dialog reports true from its confirm button.
                LayoutDialogUtil.showSureDialog(ShareHistoryActivity.this, true, "温馨提示", "清空后将会连本地文件一起删除哦，您确定要清空所有历史记录么？", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean result) {
                        if (result) {
                            //清空所有的历史记录
                            for (HistoryBean bean : HistoryBeanSqlUtil.getInstance().searchAll()) {
                                // Files are removed first, while their paths can still be read
                                // from the records; delAll then wipes the table, and showListView
                                // falls back to the empty view.
                                new File(bean.getPath()).delete();
                            }
                            HistoryBeanSqlUtil.getInstance().delAll();
                            showListView();
                        }
                    }
                });
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the list in step with records added or removed while another
        // screen was in front.
        showListView();
    }

    private void showListView() {
        List<HistoryBean> list = HistoryBeanSqlUtil.getInstance().searchAll();
        // With no records the menu is hidden too, so clearing an empty history is not offered.
        if (list.size()==0){
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
            mIdTitleBar.showTvMenu(false);

        }else {
            mIdEmpty.setVisibility(View.GONE);
            mIdTitleBar.showTvMenu(true);
            mIdListview.setVisibility(View.VISIBLE);
            // Every refresh wraps the newly queried list in a new adapter, so no rows from the
            // previous load remain.
            mIdListview.setAdapter(new MyAdapter(list));
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);

    }

    private class MyAdapter extends BaseAdapter {


        /**
         * The constructor replaces this with the caller's list reference, so removals in getView
         * change the same list that getCount reads.
         */
        private List<HistoryBean> mList = new ArrayList<>();

        public MyAdapter(List<HistoryBean> mList) {
            this.mList = mList;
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
            View view = View.inflate(ShareHistoryActivity.this, R.layout.item_histroy_file, null);
            final HistoryBean bean = mList.get(position);

            ImageView icon = view.findViewById(R.id.id_icon);
            ImageView del = view.findViewById(R.id.id_del);
            TextView name = view.findViewById(R.id.id_name);
            TextView detail = view.findViewById(R.id.id_detail);
            TextView size = view.findViewById(R.id.id_size);
            //设置图标
            FileType fileType = getFileType(bean.getFileType());
            // Png entries load the file at its stored path as the thumbnail through Glide; every
            // other type, including Uknow, shows its type icon.
            if (fileType.equals(FileType.Png)) {
                Glide.with(ShareHistoryActivity.this).load(bean.getPath()).into(icon);
            } else {
                Glide.with(ShareHistoryActivity.this).load(fileType.getIcon()).into(icon);
            }
            //设置名字
            name.setText(position+":"+bean.getName());
            //设置路径
            detail.setText(bean.getPath());
            //设置大小
            size.setText(bean.getSize());


            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the enlarged view with the stored path for any row, whatever its file
                    // type.
                    YYSDK.getInstance().showBigImg(ShareHistoryActivity.this, icon, bean.getPath(), true);
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutDialogUtil.showSureDialog(ShareHistoryActivity.this, true, "温馨提示", "删除路径：" + bean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？", true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean result) {
                            if (result) {
                                //删除这个文件和这个记录
                                File file = new File(bean.getPath());
                                // A missing file is skipped, but its record is still removed
                                // below.
                                if (file.exists()) {
                                    file.delete();
                                }
                                //去除本地记录
                                HistoryBeanSqlUtil.getInstance().delByID(bean.getPath());
                                // Removes the entry at the position captured when this row was
                                // built, from the list the adapter shares with getView.
                                mList.remove(position);
                                // With items left, only the rows are redrawn; when the last one
                                // goes, e.g. a list of 1 dropping to 0, showListView re-queries,
                                // shows the empty view and hides the menu.
                                if (mList.size()>0) {
                                    notifyDataSetChanged();
                                }else {
                                    showListView();
                                }

                            }
                        }
                    });
                }
            });
            return view;
        }//---------------------getView------------

    }

    //--------------------------MyAdapter-------------------------------------


    /**
     * 根据类型名获取文件类型，无法识别时返回Uknow
     */
    private FileType getFileType(String typeName) {
        // Null or empty names return Uknow before valueOf is tried.
        if (TextUtils.isEmpty(typeName)){
            return FileType.Uknow;
        }
        FileType fileType = FileType.Uknow;
        try {
            // valueOf needs the exact, case-sensitive constant name: "Png" gives FileType.Png,
            // while "png" or any unknown name throws, is caught, and leaves Uknow.
            fileType = FileType.valueOf(typeName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileType!=null){
            return fileType;
        }else {
            return FileType.Uknow;
        }

    }
}
