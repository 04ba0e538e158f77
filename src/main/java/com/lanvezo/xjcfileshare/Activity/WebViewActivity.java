/*
 * Screen that opens a web address in a WebView under a title bar, both taken from the launching
 * intent; of the title bar items, only back acts, and it finishes the screen.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lanvezo.xjcfileshare.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        // A missing "title" extra hands null to the title bar.
        titleBar.setTitle(getIntent().getStringExtra("title"));
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            // Taps on the title and on the menu item are ignored.
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onMenuClick(View v) {
            }
        });

        // The WebView keeps its default settings, and the "url" extra is loaded as given, so the
        // caller must pass a full address.
        WebView webView = findViewById(R.id.id_web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
