/*
 * Shows the files from MyApp.mFileBeanList whose type equals this fragment's type in a two-column
 * grid, newest first, with the count in the title bar. onCreateView reads the type back from the
 * arguments, inflates the view once and keeps it across view re-creation, and sets up the grid
 * only once per instance. It then wires the search box and rebuilds the list. The search listener
 * reads mFilterList and mAdapter, which showListView assigns right after it, and narrows them by a
 * case-insensitive name match.
 */
package com.lanvezo.xjcfileshare.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.xjcfileshare.Adaper.ShareFileAdapterPng;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DpUtil;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.MyTitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Fragment_Png extends Fragment {
    private static final String TAG = "Fragment_File";
    private PhoneFileSearchSDK.FileType mFileType;
    private Context mContext;
    private View mView;
    private List<FileBean> mFilterList;
    private ShareFileAdapterPng mAdapter;
    RecyclerView mRecyclerView;
    MyTitleView mIdTopTip;
    private MySearchView mIdSearchView;
    private String mSearchName;
    private boolean mHasaddBorder;
    private long mStartTime;

    /**
     * The no-argument constructor, which the framework uses to re-create the fragment, sets
     * nothing: mFileType is also kept in the arguments, and mContext is the host activity.
     */
    public Fragment_Png(Context context, PhoneFileSearchSDK.FileType fileType) {
        mContext = context;
        mFileType = fileType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileType", fileType);
        setArguments(bundle);
    }

    public Fragment_Png() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mFileType = (PhoneFileSearchSDK.FileType) getArguments().getSerializable("fileType");
        // mView outlives onDestroyView, so when onCreateView runs again the same inflated tree and
        // RecyclerView are reused.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_file, container, false);
        }
        mIdTopTip = mView.findViewById(R.id.id_top_tip);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mIdSearchView = mView.findViewById(R.id.id_search_view);
        // Because the RecyclerView is reused, adding the decoration again would stack a second set
        // of offsets; the flag limits setup to once per fragment instance.
        if (!mHasaddBorder) {
            mHasaddBorder = true;
            int color = getResources().getColor(R.color.transparent);
            // 10dp is converted to pixels for both the row gap and the column gap.
            int height = DpUtil.dip2px(MyApp.getContext(), 10f);
            int spaceWidth = DpUtil.dip2px(MyApp.getContext(), 10f);
            int orientationSetting = 99;
            DefaultItemDecoration itemDecoration = new DefaultItemDecoration(color, height, spaceWidth, orientationSetting);

            mRecyclerView.addItemDecoration(itemDecoration);
            mRecyclerView.setLayoutManager(new GridLayoutManager(MyApp.getContext(), 2));
            mRecyclerView.setFocusable(false);

        }
        setSearchView();
        showListView();
        return mView;
    }

    private void setSearchView() {
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void onclick(String s) {

            }

            @Override
            public void change(String s) {

                mSearchName = s;
                // An empty query restores the full filtered list and its count.
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdTopTip.setTitle(mFileType.getName() + "总数：" + mFilterList.size());
                    mAdapter.setData(mFilterList, mSearchName);

                } else {
                    List<FileBean> list = new ArrayList<FileBean>();
                    for (FileBean bean : mFilterList) {
                        String name = bean.getName().toLowerCase();
                        String search = mSearchName.toLowerCase();
                        // A file matches when its lowercased name contains the lowercased query,
                        // so "Photo.PNG" matches "png".
                        if (name.equals(search) || name.contains(search)) {
                            list.add(bean);
                        }
                    }
                    mIdTopTip.setTitle(mFileType.getName() + "总数：" + list.size());
                    mAdapter.setData(list, mSearchName);

                }


            }
        });


    }

    //读取列表
    private void showListView() {

        // The list is rebuilt on every onCreateView, so changes to MyApp.mFileBeanList appear when
        // the view is re-created; the adapter is replaced too.
        mFilterList = new ArrayList<FileBean>();
        for (FileBean bean : MyApp.mFileBeanList) {
            if (bean.getFileType().equals(mFileType)) {
                mFilterList.add(bean);
            }
        }
        sortList(mFilterList);
        mIdTopTip.setTitle(mFileType.getName() + "总数：" + mFilterList.size());
        mAdapter = new ShareFileAdapterPng(mContext, mFilterList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
    }


    //根据时间降序排序文件列表
    private static void sortList(List<FileBean> list) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(list, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean d1, FileBean d2) {
                try {
                    // Both time strings must parse with the pattern above. If either throws, the
                    // catch falls through to -1 and d1 is ordered first.
                    long time1 = sdf.parse(d1.getTime()).getTime();
                    long time2 = sdf.parse(d2.getTime()).getTime();
                    // Returning 1 when d1 is older puts newer items first; e.g. time1=1000 and
                    // time2=2000 gives 1, so d2 goes ahead. A time1 greater than time2 reaches -1.
                    if (time1 < time2) {
                        return 1;
                    } else if (time1 == time2) {
                        return 0;
                    }
                } catch (ParseException e) {
                }
                return -1;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


}
