/*
 * Binds a list of FileBean records to RecyclerView rows, and every row uses one layout with a
 * thumbnail, a send button and a more button. Each bind sets new click listeners that capture that
 * row's FileBean. The icon opens an enlarged image view. Send starts the app's HTTP server and
 * shows the share dialog when Wi-Fi is connected. More opens a bottom menu with open, share,
 * delete and details. The adapter's only state is its list: a delete removes from it, setData
 * replaces it, and both cause a full rebind.
 */
package com.lanvezo.xjcfileshare.Adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.MyIntent;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.LayoutDialogUtil;
import com.lanvezo.xjcfileshare.Utils.NetworkUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileAdapterPng extends RecyclerView.Adapter {
    private List<FileBean> mList;
    private Context mContext;
    private static final String TAG = "ShareApkAdapter";

    public ShareFileAdapterPng(Context context, List<FileBean> list) {
        this.mContext = context;
        this.mList = list;
        if (this.mList == null) {
            mList = new ArrayList<>();
        }
    }

    /**
     * 显示当前资源的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Every position returns 0, so all rows share the single layout from onCreateViewHolder,
        // and its viewType argument is never consulted.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder inflates item_base_png, and MyViewHolder looks up the icon and the two
        // buttons once for reuse on later binds.
        return new MyViewHolder(View.inflate(mContext, R.layout.item_base_png, null));
    }

    String mSearchName;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rev, int position) {
        // Holders are recycled, so listeners are set again on every bind; each closure captures
        // this bind's fileBean and name.
        final MyViewHolder viewHolder = (MyViewHolder) rev;
        FileBean fileBean = mList.get(position);
        final PhoneFileSearchSDK.FileType fileType = fileBean.getFileType();
        // Png rows use the file itself as the thumbnail. Every other type loads whatever
        // fileType.getIcon() returns.
        if (fileType.equals(PhoneFileSearchSDK.FileType.Png)) {
            Glide.with(mContext).load(fileBean.getPath()).into(viewHolder.icon);
        } else {
            Glide.with(mContext).load(fileType.getIcon()).into(viewHolder.icon);
        }
        String name = fileBean.getName();
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enlarged viewer gets the file path, not the thumbnail, and this listener is
                // set for every row type, not only Png.
                YYSDK.getInstance().showBigImg(mContext, viewHolder.icon, fileBean.getPath(), true);
            }
        });
        viewHolder.btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wi-Fi is required. The HTTP server is started before the share dialog for this
                // name and path is shown, an exception from either is dropped, and the return
                // skips the warning toast.
                if (NetworkUtils.isWifiConnected(MyApp.getContext())) {
                    try {
                        MyApp.getInstance().startHttpServer();
                        LayoutDialogUtil.getInstance().shareFile(mContext, name, fileBean.getPath());
                    } catch (Exception e) {
                    }
                    return;
                }
                ToastUtil.warning("请先打开Wi-Fi再分享");
            }
        });
        viewHolder.btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these entries defines the index passed to click (0 open, 1 share, 2
                // delete, 3 details), so reordering them means changing the switch cases too.
                List<LayoutDialogUtil.MenuBean> list = new ArrayList<>();
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_open, "打开文件", ""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_share, "分享文件", ""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_del, "删除文件", ""));
                list.add(new LayoutDialogUtil.MenuBean(R.drawable.m_detail, "文件详情", ""));

                LayoutDialogUtil.getInstance().buttomMenuDialog(mContext,
                        list, new LayoutDialogUtil.OnMenuClickListener() {
                            @Override
                            public void click(int index) {
                                switch (index) {
                                    case 0:
                                        MyIntent.openFile(MyApp.getContext(), fileBean.getPath());
                                        break;
                                    case 1:
                                        // Same Wi-Fi check and server start as the send button;
                                        // the return leaves click early, so the toast below runs
                                        // only without Wi-Fi.
                                        if (NetworkUtils.isWifiConnected(MyApp.getContext())) {
                                            try {
                                                MyApp.getInstance().startHttpServer();
                                                LayoutDialogUtil.getInstance().shareFile(mContext, name, fileBean.getPath());
                                            } catch (Exception e) {
                                            }
                                            return;
                                        }
                                        ToastUtil.warning("请先打开Wi-Fi再分享");
                                        break;
                                    case 2:
                                        LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示",
                                                "删除路径：" + fileBean.getPath() + "\n注意：删除后无法恢复，您确定要删除文件么？", true, true, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean isOk) {
                                                        // Only on confirm: the file is deleted from disk,
                                                        // the row at the position captured at bind time is
                                                        // removed from mList, and all rows are rebound.
                                                        if (isOk) {
                                                            File file = new File(fileBean.getPath());
                                                            file.delete();
                                                            mList.remove(position);
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                        break;
                                    case 3:
                                        info(fileBean);
                                        break;
                                }
                            }
                        }, false);
            }
        });
    }

    /**
     * Maps a stored type name to a FileType by exact constant name. Null or empty gives Uknow. A
     * name with no matching constant makes valueOf throw, which is printed and also gives Uknow.
     * Example: "Png" gives FileType.Png, while "png" gives Uknow because valueOf is
     * case-sensitive.
     */
    private PhoneFileSearchSDK.FileType getFileType(String type) {
        if (TextUtils.isEmpty(type)) {
            return PhoneFileSearchSDK.FileType.Uknow;
        }
        try {
            return PhoneFileSearchSDK.FileType.valueOf(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PhoneFileSearchSDK.FileType.Uknow;
    }

    /**
     * Builds four lines of name, size, path and time and shows them in a dialog whose result
     * callback does nothing, so either answer has no effect here.
     */
    private void info(FileBean fileBean) {
        String info = "名称：" + fileBean.getName() + "\n" +
                "大小：" + fileBean.getSize() + "\n" +
                "路径：" + fileBean.getPath() + "\n" +
                "时间：" + fileBean.getTime() + "\n";
        LayoutDialogUtil.showSureDialog(mContext, true, "文档详情",
                info, false, false, "返回", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isOk) {

                    }
                });
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView icon;
        ImageView btMore, btSend;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.id_icon);
            btMore = itemView.findViewById(R.id.id_more);
            btSend = itemView.findViewById(R.id.id_send);
        }
    }

    @Override
    public int getItemCount() {
        // Treats null as zero rows, because setData stores its argument as is and only the
        // constructor swaps a null list for an empty one.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the whole list and rebinds every row. The search text is only stored in mSearchName.
     */
    public void setData(List<FileBean> list, String searchName) {
        this.mList = list;
        mSearchName = searchName;
        notifyDataSetChanged();
    }
}
