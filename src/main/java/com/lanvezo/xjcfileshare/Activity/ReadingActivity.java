/*
 * Shows the name and full text of a file whose path arrives in the path intent extra. onCreate
 * finds the views before init fills them.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIdBack;
    private TextView mTvTitle;
    private TextView mTvContent;
    private String mPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        initView();

        mPath = getIntent().getStringExtra("path");

        init();
    }

    /**
     * 获取文本文件内容
     *
     * @param filePath
     * @return
     */
    public String getFileContent(String filePath) {
        // Reads the file as UTF-8 line by line and appends a newline after each line, so lines a
        // and b become a\nb\n, with original line endings dropped. Any exception is printed, and
        // the text read up to that point is returned, which is empty if the file cannot be opened.
        String content = "";
        File file = new File(filePath);
        try {
            InputStream is = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                content += line + "\n";
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private void init() {
        // The title shows only the file name, not the full path.
        mTvTitle.setText(new File(mPath).getName());
        mTvContent.setText(getFileContent(mPath));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mIdBack = findViewById(R.id.id_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mIdBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
        }
    }


}
