/*
 * Shows the files of one FileType from the shared MyApp.mFileBeanList in a vertical RecyclerView,
 * with a title that gives the type label and count. The type comes from the fragment arguments.
 * Each time the view is created, the list for that type is built again, and text in the search box
 * narrows it by file name. The view and list decoration are made once and reused.
 */
package com.lanvezo.xjcfileshare.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.xjcfileshare.Adaper.ShareFileAdapter;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DpUtil;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.MyTitleView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_File extends Fragment {
    private static final String TAG = "Fragment_File";

    private View mView;
    MyTitleView mIdTopTip;
    RecyclerView mRecyclerView;
    private ShareFileAdapter mAdapter;
    private Context mContext;
    private MySearchView mIdSearchView;
    private String mSearchName;
    private boolean mHasaddBorder;
    private PhoneFileSearchSDK.FileType mFileType;
    private List<FileBean> mFilterList;
    private long mStartTime;

    public Fragment_File() {
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so mFileType is also
     * kept in the arguments, and mContext is taken from the host activity.
     */
    public Fragment_File(Context context, PhoneFileSearchSDK.FileType fileType) {
        this.mContext = context;
        this.mFileType = fileType;
        Bundle bundle = new Bundle();
        // FileType is an enum and therefore Serializable, so it can be stored in the Bundle and
        // restored when the fragment is recreated.
        bundle.putSerializable("fileType", fileType);
        setArguments(bundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The fragment needs a "fileType" argument. Without one, getArguments returns null and
        // this line fails, so it must be created through the two-argument constructor.
        mFileType = (PhoneFileSearchSDK.FileType) getArguments().getSerializable("fileType");

        // The inflated view is kept across onCreateView calls, so the same RecyclerView and its
        // state come back when the fragment returns.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_file, container, false);
        }

        mIdTopTip = mView.findViewById(R.id.id_top_tip);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mIdSearchView = mView.findViewById(R.id.id_search_view);
        // The flag stops a second decoration and layout manager from being added when the
        // RecyclerView is reused.
        if (!mHasaddBorder) {
            mHasaddBorder = true;
            int lineColor = getResources().getColor(R.color.transparent);
            int dpValue = DpUtil.dip2px(MyApp.getContext(), 10);
            DefaultItemDecoration decoration = new DefaultItemDecoration(lineColor, -1, dpValue, 99);
            mRecyclerView.addItemDecoration(decoration);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setFocusable(false);
        }

        // The listener registered here uses mFilterList and mAdapter, which showListView fills in
        // next, before any text change can arrive.
        setSearchView();
        showListView();
        return mView;
    }

    private void setSearchView() {
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String searchName) {
                mSearchName = searchName;
                // An empty query shows every file of this type again.
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdTopTip.setTitle(mFileType.getName() + "总数：" + mFilterList.size());
                    mAdapter.setData(mFilterList, mSearchName);
                } else {
                    List<FileBean> filterList = new ArrayList<>();
                    // Filtering always starts from the full list for the type, so each keystroke
                    // gives a new result instead of narrowing the previous one.
                    for (FileBean fileBean : mFilterList) {
                        String fileName = fileBean.getName();
                        fileName = fileName.toLowerCase();
                        String searchKey = mSearchName.toLowerCase();
                        // The match ignores case and checks only the file name. For example, "rep"
                        // matches "Report.pdf".
                        if (fileName.equals(searchKey) || fileName.contains(searchKey)) {
                            filterList.add(fileBean);
                            continue;
                        }
                    }
                    mIdTopTip.setTitle(mFileType.getName() + "总数：" + filterList.size());
                    mAdapter.setData(filterList, mSearchName);
                }
            }

            @Override
            public void onclick(String searchName) {

            }
        });


    }

    // 展示分享文件
    private void showListView() {
        // The list is rebuilt from MyApp.mFileBeanList on each onCreateView, so changes to that
        // shared list show up when the view is created again.
        mFilterList = new ArrayList<FileBean>();
        for (FileBean fileBean : MyApp.mFileBeanList) {
            // FileType is an enum, so equals compares identity and each file matches only the
            // exact type of this fragment.
            if (fileBean.getFileType().equals(mFileType)) {
                mFilterList.add(fileBean);
            }
        }

        mIdTopTip.setTitle(mFileType.getName() + "总数：" + mFilterList.size());

        mAdapter = new ShareFileAdapter(mContext, mFilterList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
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
