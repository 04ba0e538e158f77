/*
 * Exercises the file layer against Robolectric's fake storage, package manager, Wi-Fi and content
 * resolver: the storage walk, the transfer list, the media-store search, size and address
 * formatting, and the open, install and copy helpers. Most tests write their own files with
 * external or under the transfer folder, call one helper family, and then read the outcome from
 * the returned beans, the queue of started intents or the latest toast. The shared base clears the
 * history database singleton and other statics after each test, so rows added here do not reach
 * the next test.
 */
package com.lanvezo.xjcfileshare.FileSDK;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;

import com.lanvezo.xjcfileshare.Activity.ActivityUtil;
import com.lanvezo.xjcfileshare.Activity.WebViewActivity;
import com.lanvezo.xjcfileshare.Adaper.ShareApkAdapter;
import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK.FileType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileSDKTest extends AppCase {
    /**
     * The search singleton; the media-store test reads its mExecutor field to see whether the
     * search shuts its pool down.
     */
    private final PhoneFileSearchSDK sdk = PhoneFileSearchSDK.getInstance();

    private static Set<String> names(List<FileBean> list) {
        return list.stream().map(FileBean::getName).collect(Collectors.toSet());
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    /**
     * True when the intent carries FLAG_ACTIVITY_NEW_TASK, which an intent started from a
     * non-activity context needs.
     */
    private static boolean newTask(Intent i) {
        return (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    @Test
    public void walksStorageAndTypesByLastExtension() throws Exception {
        // The fixed timestamp lets the formatted time be compared against the file's own
        // lastModified rather than the clock.
        File jpg = external("DCIM/A.JPG", "abc");
        jpg.setLastModified(1600000000000L);
        external(".hidden/b.pdf", "x");
        external("Music/.c.mp3", "x");
        external("d.tar.gz", "x");
        // Only A.JPG and b.pdf come back: a dot-named file (.c.mp3) is dropped, but a file inside
        // a dot-named folder (.hidden/b.pdf) is kept. d.tar.gz is left out of this list, yet it
        // appears under Uknow below.
        List<FileBean> all = sdk.getFilesBySDAll();
        assertEquals(set("A.JPG", "b.pdf"), names(all));
        FileBean a = all.stream().filter(b -> b.getName().equals("A.JPG")).findFirst().get();
        // A .JPG file is typed as Png, so the match ignores case and groups jpg with png; the
        // three bytes format as "3.00B".
        assertEquals(FileType.Png, a.getFileType());
        assertEquals(jpg.getAbsolutePath(), a.getPath());
        assertEquals("3.00B", a.getSize());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(jpg.lastModified())), a.getTime());
        assertEquals(set("b.pdf"), names(sdk.getFilesBySD(FileType.Pdf)));
        assertEquals(set("d.tar.gz"), names(sdk.getFilesBySD(FileType.Uknow)));
    }

    @Test
    public void transferListIsTopLevelOfAaaKeepingUnknownSkippingTiny() throws Exception {
        File base = PhoneFileSearchSDK.BaseFolder;
        // Deleting in reverse path order removes children before their folders, since File.delete
        // fails on a folder that isn't empty.
        if (base.exists()) {
            Files.walk(base.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // On an empty or missing folder the list is empty, and the call recreates the folder, as
        // the next assert shows.
        assertTrue(sdk.getTransferList(app).isEmpty());
        assertTrue(base.isDirectory());
        new File(base, "sub").mkdirs();
        Files.write(new File(base, "sub/deep.pdf").toPath(), "abc".getBytes());
        Files.write(new File(base, "k.bin").toPath(), "ab".getBytes());
        Files.write(new File(base, "p.jpg").toPath(), "abc".getBytes());
        Files.write(new File(base, "one.txt").toPath(), "a".getBytes());
        Files.write(new File(base, "zero.txt").toPath(), new byte[0]);
        List<FileBean> list = sdk.getTransferList(app);
        // Only top-level files count, so sub/deep.pdf is absent. The 0-byte and 1-byte .txt files
        // are skipped, while the 2-byte k.bin is kept with type Uknow.
        assertEquals(set("k.bin", "p.jpg"), names(list));
        assertTrue(list.stream().anyMatch(b -> b.getFileType() == FileType.Uknow));
    }

    @Test
    public void mediaStoreSearchMatchesAnyCaseAndEndsItsPool() throws Exception {
        String[] paths = {external("DCIM/IMG_1.JPG", "abc").getPath(), external("DCIM/b.png", "abc").getPath(),
                external("DCIM/c.pdf", "abc").getPath()};
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String path : paths) {
                    cursor.addRow(new Object[]{0, path, 3});
                }
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        CompletableFuture<List<FileBean>> found = new CompletableFuture<>();
        // The result arrives through a callback on another thread; the future turns it into a
        // value the test can wait on.
        sdk.getFilesByData(app, FileType.Png, found::complete);
        assertEquals(set("IMG_1.JPG", "b.png"), names(found.get(10, TimeUnit.SECONDS)));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) getField(sdk, PhoneFileSearchSDK.class, "mExecutor");
        // awaitTermination returns true only once the pool has been shut down and drained, so this
        // checks that the search ends its executor.
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
    }

    @Test
    public void formatsSizesAndServerAddress() throws Exception {
        // The unit changes at 1024 and keeps two decimals: 1536 / 1024 = 1.5, giving "1.50KB", and
        // 5242880 / 1048576 = 5, giving "5.00MB".
        assertEquals("1.50KB", PhoneFileSearchSDK.formatFileSize(1536));
        assertEquals("5.00MB", PhoneFileSearchSDK.formatFileSize(5242880));
        assertEquals("100.00B", PhoneFileSearchSDK.formatFileSize(100));
        assertEquals("1.00KB", PhoneFileSearchSDK.formatFileSize(1024));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The address is built from the Wi-Fi IPv4 address and defaults to port 8080 until
        // "httpPort" is set in the "DataUtil" preferences.
        assertEquals("http://192.168.1.23:8080", sdk.getServerAddress());
        app.getSharedPreferences("DataUtil", Context.MODE_PRIVATE).edit().putInt("httpPort", 9000).commit();
        assertEquals("http://192.168.1.23:9000", sdk.getServerAddress());
    }

    @Test
    public void openFileStartsViewerPerExtensionGroup() throws Exception {
        // Each case pairs a file name with its expected MIME type. The upper-case BMP shows the
        // match ignores case, and a.b.mpg shows that only the last extension counts.
        String[][] cases = {{"a.BMP", "image/*"}, {"a.xml", "text/plain"}, {"a.pdf", "application/pdf"},
                {"a.docx", "application/msword"}, {"a.csv", "application/vnd.ms-excel"},
                {"a.zip", "application/zip"}, {"a.wma", "audio/*"}, {"a.b.mpg", "video/*"},
                {"a.pptx", "application/vnd.ms-powerpoint"}, {"a.htm", "text/html"}};
        for (String[] c : cases) {
            MyIntent.openFile(app, external("f/" + c[0], "12").getPath());
            Intent i = nextStarted();
            assertEquals(c[0], c[1], i.getType());
            assertEquals(c[0], "com.lanvezo.xjcfileshare.fileprovider", i.getData().getAuthority());
            assertEquals(c[0], "content", i.getData().getScheme());
            assertTrue(c[0], newTask(i));
            assertTrue(c[0], (i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // A name with no extension starts nothing and shows no toast.
        MyIntent.openFile(app, external("f/README", "12").getPath());
        assertNull(nextStarted());
        assertNull(toast());
        // From here on, Robolectric requires a started intent to resolve to an activity; opening
        // a.xyz then ends in the toast asserted below.
        shadowOf(app).checkActivities(true);
        MyIntent.openFile(app, external("f/a.xyz", "12").getPath());
        assertEquals("暂不支持此文件", toast());
        Intent chooser = MyIntent.getFolderIntent("Download");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.OPEN_DOCUMENT", inner.getAction());
        assertTrue(inner.hasCategory(Intent.CATEGORY_OPENABLE));
    }

    @Test
    public void installApkChecksFileThenUnknownSourcesThenInstaller() throws Exception {
        MyIntent.installAPk(app, "");
        assertEquals("文件为空！", toast());
        // The missing .apk goes through openFile, which checks that the file exists before
        // building any intent.
        MyIntent.openFile(app, new File(Environment.getExternalStorageDirectory(), "none.apk").getPath());
        assertEquals("文件不存在！", toast());
        assertNull(nextStarted());
        String apk = external("a.apk", "PK").getPath();
        MyIntent.installAPk(app, apk);
        Intent i = nextStarted();
        // Without permission to install packages, the helper sends the user to this app's
        // unknown-sources setting instead of the installer.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, i.getAction());
        assertEquals("package:com.lanvezo.xjcfileshare", i.getDataString());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setCanRequestPackageInstalls(true);
        MyIntent.installAPk(app, apk);
        // With the permission granted but no activity handling the APK MIME type, nothing is
        // started.
        assertNull(nextStarted());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
        // Once a matching installer activity is registered, ACTION_VIEW is started with a
        // FileProvider uri for the APK.
        MyIntent.installAPk(app, apk);
        i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/vnd.android.package-archive", i.getType());
        assertEquals("com.lanvezo.xjcfileshare.fileprovider", i.getData().getAuthority());
    }

    @Test
    public void onlyTheAppContextAddsNewTask() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtil.skipActivity(app, WebViewActivity.class);
        Intent i = nextStarted();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        // Started from the application context, the intent gets FLAG_ACTIVITY_NEW_TASK; started
        // from an activity, it does not, and openFile follows the same rule.
        assertTrue(newTask(i));
        ActivityUtil.skipActivity(activity, WebViewActivity.class);
        assertFalse(newTask(shadowOf(activity).getNextStartedActivity()));
        MyIntent.openFile(activity, external("m.mp3", "12").getPath());
        assertFalse(newTask(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void apkHelpersCopyAndFindPackages() throws Exception {
        ShareApkAdapter adapter = new ShareApkAdapter(app, null);
        File src = external("s.bin", "data");
        File dst = new File(app.getFilesDir(), "a/b/t.bin");
        // copyFile creates the missing a/b parent folders.
        assertTrue(adapter.copyFile(src, dst));
        assertEquals("data", new String(Files.readAllBytes(dst.toPath())));
        Files.write(dst.toPath(), "older and longer".getBytes());
        // Copying over a longer existing file leaves exactly the source bytes, so the old contents
        // are truncated rather than partly overwritten.
        assertTrue(adapter.copyFile(src, dst));
        assertEquals("data", new String(Files.readAllBytes(dst.toPath())));
        File none = new File(app.getFilesDir(), "n.bin");
        // A missing source returns false and leaves no destination file.
        assertFalse(adapter.copyFile(new File(src.getParent(), "missing"), none));
        assertFalse(none.exists());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.other";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.sourceDir = "/data/app/other/base.apk";
        shadowOf(app.getPackageManager()).installPackage(p);
        assertEquals("/data/app/other/base.apk", adapter.getApkPath(app, "com.example.other"));
        assertNull(adapter.getApkPath(app, "com.example.none"));
        assertTrue(adapter.checkPackName(app, "com.example.other"));
        // The package check needs an exact, case-sensitive match with an installed package; a
        // prefix or a different case fails.
        assertFalse(adapter.checkPackName(app, "com.example"));
        assertFalse(adapter.checkPackName(app, "COM.EXAMPLE.OTHER"));
    }

    @Test
    public void historyKeepsOrderAndDeletesByPath() {
        HistoryBeanSqlUtil db = HistoryBeanSqlUtil.getInstance();
        // The apostrophe in the path checks that quotes in values are stored and matched without
        // breaking the SQL.
        db.add(new HistoryBean(null, "/s/it's.png", "it's.png", "Png", "2024-01-02 03:04:05", "http://u/1"));
        db.add(new HistoryBean(null, "/s/b.pdf", "b.pdf", "Pdf", "t2", "http://u/2"));
        db.add(new HistoryBean(null, "/s/it's.png", "again", "Png", "t3", "http://u/3"));
        List<HistoryBean> all = db.searchAll();
        assertEquals(Arrays.asList("it's.png", "b.pdf", "again"),
                all.stream().map(HistoryBean::getName).collect(Collectors.toList()));
        HistoryBean h = all.get(0);
        assertEquals(Arrays.asList("/s/it's.png", "Png", "2024-01-02 03:04:05", "http://u/1"),
                Arrays.asList(h.getPath(), h.getFileType(), h.getTime(), h.getZxingUrl()));
        // delByID is given a path and removes both rows with that path, leaving only the b.pdf
        // row.
        db.delByID("/s/it's.png");
        all = db.searchAll();
        assertEquals(1, all.size());
        assertEquals("http://u/2", all.get(0).getZxingUrl());
        db.delAll();
        assertTrue(db.searchAll().isEmpty());
    }
}
