// Stand-in for the zhy okhttputils wrapper (not served by any registry): a small working
// replacement that hands GET downloads on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mUrl);
        }
    }

    public static class RequestCall {
        private final String mUrl;

        RequestCall(String url) {
            mUrl = url;
        }

        public void execute(final FileCallBack callback) {
            // The url is scanned text: one that is no http(s) link is an error, like a failed request.
            HttpUrl url = HttpUrl.parse(mUrl);
            if (url == null) {
                callback.postError(null, new IOException("不是有效的链接: " + mUrl));
                return;
            }
            sClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.postError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    callback.save(call, response);
                }
            });
        }
    }
}
