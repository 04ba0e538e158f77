/*
 * Application that holds the state shared across the process: the singleton used as context, the
 * lists of installed apps and phone files filled by initData, the set of paths offered for
 * download, and the open activities, which lifecycle callbacks track so that exit can finish them.
 * startHttpServer builds a one-time AsyncHttpServer that answers GET requests only for paths in
 * mSharedPaths, which LayoutDialogUtil.shareFile fills, and then starts TestHttpServer. getContext
 * and getInstance return null until onCreate runs.
 */
package com.lanvezo.xjcfileshare.FileSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.HttpServer.OnBasicLitener;
import com.lanvezo.xjcfileshare.HttpServer.TestHttpServer;
import com.lanvezo.xjcfileshare.Utils.DataUtil;
import com.youyi.yyviewsdklibrary.Bean.AppBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyApp extends Application {
    private static MyApp mInstance;

    /**
     * initData replaces this list rather than changing it in place, so a reader holding the old
     * list keeps its old contents.
     */
    public static List<AppBean> mAppList = new ArrayList<>();
    public static List<FileBean> mFileBeanList = new ArrayList<>();
    /**
     * Paths offered by LayoutDialogUtil.shareFile: the HTTP server serves only these.
     */
    public static final Set<String> mSharedPaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Entries are added on create and removed on destroy, so the list holds the activities not yet
     * destroyed, in creation order.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private AsyncHttpServer mServer;

    public static Context getContext() {
        return mInstance;
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getContext works for the callbacks and for every later
        // caller.
        mInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Closes the app by finishing every open activity.
     */
    public void exit() {
        // Iterates over a copy because finishing may lead onActivityDestroyed to remove entries
        // from mActivities.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Loads the installed apps and the phone's files (slow: call it off the main thread).
     */
    public void initData(OnBasicLitener listener) {
        PackageManager pm = getPackageManager();
        List<AppBean> apps = new ArrayList<>();
        // Flags 0 asks only for basic package info. For each package, the label, package name,
        // both versions and the icon as PNG bytes go into an AppBean.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            apps.add(new AppBean(info.applicationInfo.loadLabel(pm).toString(), info.packageName,
                    info.versionName, info.versionCode, toPng(info.applicationInfo.loadIcon(pm))));
        }
        // Both lists are assigned only once fully built, and then the listener is told of success
        // on this same thread.
        mAppList = apps;
        mFileBeanList = PhoneFileSearchSDK.getInstance().getFilesBySDAll();
        listener.result(true, "");
    }

    private static byte[] toPng(Drawable drawable) {
        // Draws the icon at its intrinsic size into an ARGB bitmap and encodes it as PNG, a
        // lossless format that ignores the quality value. A drawable without an intrinsic size
        // reports -1, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Starts, once, the file-share server on DataUtil.getHttpPort: a GET of an offered file's path
     * answers the file, any other path 404. Also starts TestHttpServer.
     */
    public void startHttpServer() {
        // Keeps a second call from building another server and starting TestHttpServer again.
        if (mServer != null) {
            return;
        }
        mServer = new AsyncHttpServer();
        // The pattern matches every path; only GET requests are routed to this callback.
        mServer.get("/.*", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // The path is decoded and compared exactly with the offered absolute paths, so
                // /storage/My%20File.txt becomes /storage/My File.txt before the lookup. A path
                // never offered, or offered under a different spelling, gets a 404.
                String path = Uri.decode(request.getPath());
                if (mSharedPaths.contains(path)) {
                    response.sendFile(new File(path));
                } else {
                    response.code(404);
                    response.end();
                }
            }
        });
        // The port is read from preferences at each start, 8080 by default.
        mServer.listen(DataUtil.getHttpPort(this));
        // TestHttpServer is set up with this application and then started, after the file server
        // is already listening.
        TestHttpServer.getInstance().initServer(this);
        TestHttpServer.getInstance().start();
    }
}
