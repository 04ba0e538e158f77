// Stand-in for the zhy okhttputils wrapper (not served by any registry): a small working
// replacement that hands GET downloads on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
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

        /** Builds the request here: a url that is no http(s) link throws IllegalArgumentException. */
        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(mUrl).build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public void execute(final FileCallBack callback) {
            sClient.newCall(mRequest).enqueue(new Callback() {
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
