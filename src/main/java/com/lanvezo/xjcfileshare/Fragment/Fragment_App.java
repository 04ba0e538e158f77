/*
 * Shows the app list held in MyApp.mAppList in a vertical RecyclerView, with a title that gives
 * the count. A search box filters the shown list as the text changes. The view and the list
 * decoration are built once and reused when the fragment's view is created again.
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

import com.lanvezo.xjcfileshare.Adaper.ShareApkAdapter;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.DpUtil;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.youyi.yyviewsdklibrary.Bean.AppBean;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.MyTitleView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_App extends Fragment {
    private static final String TAG = "Fragment_App";

    private View mView;
    MyTitleView mIdTopTip;
    RecyclerView mRecyclerView;
    private ShareApkAdapter mShareApkAdapter;
    private Context mContext;
    private MySearchView mIdSearchView;
    private String mSearchName;
    private boolean mHasaddBorder;

    public Fragment_App() {
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so onCreateView takes
     * mContext from the host activity.
     */
    public Fragment_App(Context context) {
        this.mContext = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context always comes from the host activity here, replacing any value passed to the
        // constructor.
        mContext = getActivity();

        // The inflated view is kept across onCreateView calls, so returning to this fragment
        // reuses the same RecyclerView and its state.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_app, container, false);
        }

        mIdTopTip = mView.findViewById(R.id.id_top_tip);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
        mIdSearchView = mView.findViewById(R.id.id_search_view);
        // Because the RecyclerView is reused, the flag stops another decoration and layout manager
        // from being added on each onCreateView.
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

        // setSearchView only registers the callback, and that callback uses mShareApkAdapter,
        // which showListView creates next. The adapter therefore exists before any text change
        // arrives.
        setSearchView();
        showListView();
        return mView;
    }

    private void setSearchView() {
        mIdSearchView.setOnTextChangeListener(new MySearchView.OnTextChangeListener() {
            @Override
            public void change(String searchName) {
                mSearchName = searchName;
                // An empty or null query restores the full list and its count.
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdTopTip.setTitle("应用总数：" + MyApp.mAppList.size());
                    mShareApkAdapter.setData(MyApp.mAppList, mSearchName);
                } else {
                    List<AppBean> filterList = new ArrayList<>();
                    for (AppBean appBean : MyApp.mAppList) {
                        String appName = appBean.getAppName();
                        appName = appName.toLowerCase();
                        String searchKey = mSearchName.toLowerCase();
                        String packageName = appBean.getPackageName();
                        packageName = packageName.toLowerCase();
                        // The match ignores case and checks both the label and the package. For
                        // example, "chat" matches an app named "WeChat" and also "com.chat.app".
                        if (appName.equals(searchKey) || appName.contains(searchKey) || packageName.equals(searchKey) || packageName.contains(searchKey)) {
                            filterList.add(appBean);
                            continue;
                        }
                    }
                    mIdTopTip.setTitle("应用总数：" + filterList.size());
                    // The query goes along with the list, presumably so that the adapter can use
                    // it for display.
                    mShareApkAdapter.setData(filterList, mSearchName);
                }
            }

            @Override
            public void onclick(String searchName) {

            }
        });


    }

    // 展示分享应用
    private void showListView() {
        mIdTopTip.setTitle("应用总数：" + MyApp.mAppList.size());

        // A new adapter is created on every onCreateView, so any filter applied earlier is dropped
        // until the user types again.
        mShareApkAdapter = new ShareApkAdapter(mContext, MyApp.mAppList);
        mRecyclerView.setAdapter(mShareApkAdapter);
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
