/*
 * Fills a RecyclerView with one row per FileBean, showing a thumbnail or type icon, the name with
 * the search text marked red, the path and the size. The more button shares the file over the
 * app's HTTP server when Wi-Fi is connected. Tapping the row opens a bottom menu whose index picks
 * open, share, delete after confirmation, or details. Deleting removes the file and its entry from
 * mList, then redraws, so the list and the screen share that state. setData swaps the list and the
 * search text together.
 */
package com.lanvezo.xjcfileshare.Adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.MyIntent;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.NetworkUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileAdapter extends RecyclerView.Adapter{
    private static final String TAG = "ShareApkAdapter";
    private Context mContext;
    private List<FileBean> mList;
    /**
     * Null or empty means names are shown plain; it is only set through setData.
     */
    String mSearchName;

    public ShareFileAdapter(Context context, List<FileBean> mList) {
        this.mContext = context;
        this.mList = mList;
        // A null list becomes an empty one so that the first binds and counts work.
        if (this.mList == null) this.mList = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(mContext, R.layout.item_base_file, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder) holder;
        FileBean fileBean = mList.get(position);
        PhoneFileSearchSDK.FileType fileType = fileBean.getFileType();
        // Only Png files load their own path as the thumbnail; other types load the icon given by
        // FileType.getIcon().
        if (fileType.equals(PhoneFileSearchSDK.FileType.Png)) {
            Glide.with(mContext).load(fileBean.getPath()).into(myViewHolder.icon);
        } else {
            Glide.with(mContext).load(fileType.getIcon()).into(myViewHolder.icon);
        }
        String name = fileBean.getName();

        if (TextUtils.isEmpty(mSearchName)) {
            myViewHolder.name.setText(name);
        } else {
            // Case-sensitive, e.g. "Report Q1" with search "Q1" shows "Report " plain and "Q1" in
            // red; no match leaves the name plain.
            String replace = name.replace(mSearchName, "<font color='#FF0000'>" + mSearchName + "</font>");
            myViewHolder.name.setText(Html.fromHtml(replace));
        }
        myViewHolder.detail.setText(fileBean.getPath());
        myViewHolder.size.setText(fileBean.getSize());
        myViewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the file path to the viewer whatever the file type.
                YYSDK.getInstance().showBigImg(mContext, myViewHolder.icon,fileBean.getPath(),true);
            }
        });
        myViewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share flow as menu entry 1: start the server, then open the share dialog;
                // any exception is swallowed.
                boolean wifiConnected = NetworkUtils.isWifiConnected(MyApp.getContext());
                if (wifiConnected) {
                    try {
                        MyApp.getInstance().startHttpServer();
                        LayoutDialogUtil.getInstance().shareFile(mContext, name, fileBean.getPath());
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtil.warning("请先打开Wi-Fi再分享");
                }
            }
        });
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these entries fixes the indexes the switch below uses (0 open, 1
                // share, 2 delete, 3 details), so reordering one requires changing the other.
                List<LayoutDialogUtil.MenuBean> list=new ArrayList<>();
                //打开文件   分享文件  删除文件   文件详情
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_open,"打开文件",""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_share,"分享文件",""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_del,"删除文件",""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_detail,"文件详情",""));
                LayoutDialogUtil.getInstance().buttomMenuDialog(mContext, list, new LayoutDialogUtil.OnMenuClickListener() {
                    @Override
                    public void click(int index) {
                        switch (index) {

                            case 0: {//打开文件
                                MyIntent.openFile(MyApp.getContext(), fileBean.getPath());
                                break;
                            }
                            case 1: {//分享文件

                                boolean wifiConnected = NetworkUtils.isWifiConnected(MyApp.getContext());
                                if (wifiConnected) {
                                    try {
                                        MyApp.getInstance().startHttpServer();
                                        LayoutDialogUtil.getInstance().shareFile(mContext, name, fileBean.getPath());
                                    } catch (Exception e) {
                                    }
                                } else {
                                    ToastUtil.warning("请先打开Wi-Fi再分享");
                                }
                                break;
                            }
                            case 2: {//删除文件
                                String str = "删除路径：" + fileBean.getPath() +
                                        "\n注意：删除后无法恢复，您确定要删除文件么？";
                                LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", str, true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                    @Override
                                    public void result(boolean isOk) {
                                        // Acts only on confirm; it removes the entry at the
                                        // position captured when this row was bound, and
                                        // notifyDataSetChanged rebinds every row so later clicks
                                        // capture fresh positions.
                                        if (isOk) {
                                            File file = new File(fileBean.getPath());
                                            file.delete();
                                            mList.remove(position);
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                                break;
                            }
                            case 3: {//文件详情
                                info(fileBean);
                                break;
                            }
                        }
                    }
                },false);
            }
        });
    }

    /**
     * Maps an enum constant name to FileType, returning Uknow for null or empty input or when
     * valueOf throws because no constant matches, e.g. "Png" gives Png but "png" gives Uknow.
     */
    private PhoneFileSearchSDK.FileType getFileType(String typeName) {
        if (TextUtils.isEmpty(typeName)) {
            return PhoneFileSearchSDK.FileType.Uknow;
        }

        try {
            return PhoneFileSearchSDK.FileType.valueOf(typeName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PhoneFileSearchSDK.FileType.Uknow;
    }

    /**
     * Shows name, size, path and time under a fixed title; the dialog result is ignored.
     */
    private void info(FileBean bean) {
        String content = "名称：" + bean.getName() + "\n" +
                "大小：" + bean.getSize() + "\n" +
                "路径：" + bean.getPath() + "\n" +
                "时间：" + bean.getTime() + "\n";
        LayoutDialogUtil.showSureDialog(mContext, true, "文档详情", content, false,false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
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

    public void setData(List<FileBean> fileBeanList, String searchName) {
        // Keeps the caller's list itself, so the delete action removes entries from that same
        // list.
        this.mList = fileBeanList;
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
        TextView detail;
        TextView size;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.id_icon);
            more = itemView.findViewById(R.id.id_more);
            name = itemView.findViewById(R.id.id_name);
            detail = itemView.findViewById(R.id.id_detail);
            size = itemView.findViewById(R.id.id_size);
        }
    }

}
