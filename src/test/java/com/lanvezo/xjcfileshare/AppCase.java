package com.lanvezo.xjcfileshare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import uploadserver.UploadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the app as the manifest makes it, the way past the signature check,
 * permissions, the main looper, the latest dialog and toast, and a reset of the static state that
 * outlives a test in Robolectric's sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String[] SD = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected MyApp app;

    @Before
    public void setUpApp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
    }

    /** Marks the app debuggable, as a debug build is: the screens then start behind the signature check. */
    protected void debuggable() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (other threads work meanwhile); fails after 10 s. */
    protected void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file on external storage, where the app and its pickers look. */
    protected File external(String name, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    protected AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest alert dialog and lets its answer run. */
    protected void press(int whichButton) {
        latestAlert().getButton(whichButton).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The file that the share chooser just started offers: ACTION_SEND with a FileProvider uri. */
    protected Uri sharedUri() {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lanvezo.xjcfileshare.fileprovider", uri.getAuthority());
        return uri;
    }

    /** Answers the system's prompt for these permissions, which the permission stand-in waits on. */
    protected void answerPermissions(Activity activity, boolean granted, String... asked) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("YYPerUtils");
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            grant(asked);
        }
        fragment.onRequestPermissionsResult(1, asked, results);
        idle();
    }

    /** The camera stand-in's dialog is open: the scan reads this text. */
    protected void scan(String text) {
        first(latestAlert().getWindow().getDecorView(), EditText.class).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The first view of that class under root, depth first. */
    protected static <T extends View> T first(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under root that shows exactly this text. */
    protected static TextView withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Opens the drawer after its button was clicked: no frame runs its slide here, so run one. */
    protected void drawerOpened(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    protected static List<HistoryBean> history() {
        return HistoryBeanSqlUtil.getInstance().searchAll();
    }

    /** Row i of a history screen's list. */
    protected static View historyRow(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.id_listview);
        return list.getAdapter().getView(i, null, list);
    }

    /** An HTTP call made from another thread, as another device would: "code body". */
    protected static String fetch(Request.Builder request) throws Exception {
        return ForkJoinPool.commonPool().submit(() -> {
            try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
                return r.code() + " " + r.body().string();
            }
        }).get(10, TimeUnit.SECONDS);
    }

    protected static String fetch(String url) throws Exception {
        return fetch(new Request.Builder().url(url));
    }

    /** Puts content on the upload-server stand-in under name; gives its download link. */
    protected static String upload(UploadServer server, String name, String content) throws Exception {
        return fetch(new Request.Builder().url(server.base() + "/upload?name=" + name)
                .post(RequestBody.create(null, content))).substring(4);
    }

    /** Makes RandomUtil's next draws come from this seed. */
    protected static void seedRandom(long seed) throws Exception {
        setStatic(Class.forName("com.lanvezo.xjcfileshare.Utils.RandomUtil"), "mRandom", new Random(seed));
    }

    protected static Object getField(Object target, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void resetStatics() throws Exception {
        Object server = getField(app, MyApp.class, "mServer");
        if (server != null) {
            server.getClass().getMethod("stop").invoke(server);
        }
        Class<?> testServer = Class.forName("com.lanvezo.xjcfileshare.HttpServer.TestHttpServer");
        Object instance = getField(null, testServer, "testHttpServer");
        if (instance != null) {
            Object async = getField(instance, testServer, "mServer");
            async.getClass().getMethod("stop").invoke(async);
            setStatic(testServer, "testHttpServer", null);
        }
        setStatic(Class.forName("com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil"), "sInstance", null);
        ((java.util.Map<?, ?>) getField(null, android.support.v4.content.FileProvider.class, "sCache")).clear();
        Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        MyApp.mAppList = new ArrayList<>();
        MyApp.mFileBeanList = new ArrayList<>();
        MyApp.mSharedPaths.clear();
        ADSDK.mIsGDT = false;
        ADSDK.mOnADResultListener = null;
        YYUploadSDK.HOST = "http://upload.fileshare.example";
        seedRandom(System.nanoTime());
    }
}
