/*
 * Uploads a local file to the server at HOST and reports the outcome to a listener. uploadFile
 * checks the path, builds the request URL and an octet-stream body, then enqueues the call on one
 * shared OkHttp client. The failure and response callbacks run off the main thread, so each of
 * them ends in answer, which posts the listener call to the main looper.
 */
package com.lanvezo.xjcfileshare.AD;

import android.os.Handler;
import android.os.Looper;

import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件：POST {HOST}/upload?name=文件名，正文是文件内容，服务器以下载链接作答。
 */
public class YYUploadSDK {
    /** Base of the upload server: a setting. */
    public static String HOST = "http://upload.fileshare.example";

    private static final YYUploadSDK sInstance = new YYUploadSDK();
    private static final OkHttpClient sClient = new OkHttpClient();

    public static YYUploadSDK getInstance() {
        return sInstance;
    }

    /**
     * Answers on the main thread: (true, download link) or (false, message to show).
     */
    public void uploadFile(String path, boolean flag, final OnBasicLitener listener) {
        File file = new File(path);
        // A missing path or a directory is rejected before any network work. The listener still
        // hears back through answer, so it is called on the main thread here too.
        if (!file.isFile()) {
            answer(listener, false, "文件不存在");
            return;
        }
        HttpUrl url = HttpUrl.parse(HOST).newBuilder()
                .addPathSegment("upload")
                .addQueryParameter("name", file.getName())
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // enqueue runs the call on OkHttp's dispatcher threads, so uploadFile returns at once and
        // the result only arrives through answer.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, false, "上传失败，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response, and its body with it, on every branch
                // below.
                try (Response r = response) {
                    // Only status 200 counts as success, and the whole body text becomes the link
                    // handed to the listener. A 500 answer instead ends as the failure message
                    // with 500 appended.
                    if (r.code() == 200) {
                        answer(listener, true, r.body().string());
                    } else {
                        answer(listener, false, "上传失败，服务器返回" + r.code());
                    }
                } catch (IOException e) {
                    // Reading the body can still fail after the headers have arrived, and that
                    // case is reported the same way as a network failure.
                    answer(listener, false, "上传失败，请检查网络");
                }
            }
        });
    }

    private static void answer(final OnBasicLitener listener, final boolean isOk, final String msg) {
        // A new Handler on the main looper is made for each answer, so the listener never runs on
        // the OkHttp callback thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.result(isOk, msg);
            }
        });
    }
}
