// Stand-in for the zhy okhttputils wrapper (not served by any registry): saves a response body
// as destDir/destName and answers on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallBack {
    private final String mDestDir;
    private final String mDestName;

    public FileCallBack(String destDir, String destName) {
        mDestDir = destDir;
        mDestName = destName;
    }

    public abstract void inProgress(float progress, long total);

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(File file);

    /** Runs on okhttp's thread: writes the body, then answers on the main thread. */
    public void save(Call call, Response response) {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code());
            }
            File dir = new File(mDestDir);
            dir.mkdirs();
            final File file = new File(dir, mDestName);
            final long total = r.body().contentLength();
            try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Progress is reported only once here, as 1 after the whole file is written,
                    // unlike the okhttputils FileCallBack, which reports it again and again as
                    // bytes arrive.
                    inProgress(1f, total);
                    onResponse(file);
                }
            });
        } catch (IOException e) {
            postError(call, e);
        }
    }

    public void postError(final Call call, final Exception e) {
        post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
