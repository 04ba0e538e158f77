/*
 * Displays a PDF whose file path arrives in the path intent extra, and lets the title bar menu
 * share that same file. onCreate reads mPath before the title bar callbacks or the viewer can use
 * it. The viewer opens at the first page with annotation rendering, a scroll handle and a spacing
 * of 10 between pages; its page, load and error callbacks are left empty.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;

/**
 * PDF文件展示
 */

public class PdfViewActivity extends BaseActivity {

    PDFView mPdfView;
    TitleBarView mIdTitleBar;
    private String mPath;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atview_pdf_view);

        initView();

        mPath = getIntent().getStringExtra("path");
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                shareFile(PdfViewActivity.this, mPath);
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        File file = new File(mPath);
        // The title keeps only the text before the first dot, so report.v2.pdf is shown as report.
        mIdTitleBar.setTitle(file.getName().split("\\.")[0]);
        mPdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {

                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {

                    }
                })
                .load();
    }

    /**
     * 分享文件，自动处理
     *
     * @param context
     * @param filePath
     */
    private void shareFile(Context context, String filePath) {
        // An empty or null path only shows an error toast and starts nothing.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.err("分享失败！");
        } else {
            Uri uri = Uri.fromFile(new File(filePath));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            }
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sharingIntent.setType("*/*");
            // Starting an activity from a non-activity context requires NEW_TASK, so the flag is
            // added only when the context is a MyApp.
            if (context instanceof MyApp) {
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(sharingIntent, "分享到"));

        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mPdfView = findViewById(R.id.pdfView);
    }

}
