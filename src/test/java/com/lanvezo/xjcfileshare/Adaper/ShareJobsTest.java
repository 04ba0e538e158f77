/*
 * Robolectric tests for the actions on file and app rows in the main screen's tabs: opening in a
 * viewer, sharing over Wi-Fi through the app's HTTP server, info and big-image dialogs, delete
 * with confirmation, the install-permission redirect for APKs, app uninstall and details,
 * scan-to-download, and the server's install endpoint. open() picks a free port and stores it as
 * the server port before the screen starts, so the shared addresses can be predicted. list()
 * selects a tab and returns its RecyclerView. click() lays the list out so that row 0 has a
 * holder, then clicks the row or one of its children, and menu() then chooses an entry in the
 * row's list dialog. wifi() fakes a connected Wi-Fi network with the loopback address, so shared
 * links point at 127.0.0.1.
 */
package com.lanvezo.xjcfileshare.Adaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.Activity.ShareMainActivity;
import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.FileSDK.MyApp;
import com.lanvezo.xjcfileshare.R;
import com.lanvezo.xjcfileshare.Utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import uploadserver.UploadServer;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareJobsTest extends AppCase {
    /**
     * FileProvider content URI prefix for files on external storage; the path below the storage
     * root is appended to it.
     */
    private static final String PROVIDER = "content://com.lanvezo.xjcfileshare.fileprovider/external/";
    private int port;

    /**
     * Binding port 0 lets the system pick a free port, and closing the socket releases it for the
     * app's server. commit() writes "httpPort" synchronously before the screen starts.
     */
    private void freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        app.getSharedPreferences("DataUtil", Context.MODE_PRIVATE).edit().putInt("httpPort", port).commit();
    }

    private ShareMainActivity open() throws Exception {
        freePort();
        debuggable();
        grant(SD);
        ShareMainActivity activity = start(ShareMainActivity.class);
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    /**
     * The page index follows tab order: 0 images, 1 apps, 4 PDF in these tests.
     */
    private static RecyclerView list(ShareMainActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        pager.setCurrentItem(page, false);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerView);
    }

    /**
     * RecyclerView only has view holders after measure and layout, so the list is laid out at 800
     * by 3000 before row 0 is taken. An id of 0 clicks the row itself.
     */
    private void click(RecyclerView rv, int id) {
        rv.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(3000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 3000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    /**
     * The dialog entries used here are 0 open, 1 share, 2 delete and 3 info.
     */
    private void menu(RecyclerView rv, int id, int index) {
        click(rv, id);
        shadowOf(latestAlert().getListView()).performItemClick(index);
        idle();
    }

    /**
     * The big-image dialog must be showing an ImageView with a drawable set.
     */
    private static void assertBigImage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(first(dialog.getWindow().getDecorView(), ImageView.class).getDrawable());
    }

    /**
     * Finds the "文件下载中……" dialog counted from the end of the shown dialogs, for example 2 when a
     * result alert followed it and 1 when only a toast did, and checks that it was dismissed.
     */
    private static void assertLoadingHidden(int fromEnd) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog loading = shown.get(shown.size() - fromEnd);
        withText(loading.getWindow().getDecorView(), "文件下载中……");
        assertFalse(loading.isShowing());
    }

    /**
     * Sets a connected Wi-Fi network on the connectivity shadow and gives the Wi-Fi connection the
     * loopback address.
     */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    private static String detail(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.id_detail)).getText().toString();
    }

    @Test
    public void fileRowMenu() throws Exception {
        // "%PDF-1" is 6 bytes, which the info dialog shows as "6.00B".
        File pdf = external("Download/doc.pdf", "%PDF-1");
        File png = external("DCIM/pic.png", "png");
        external("Download/app.apk", "apk");
        external("Movies/clip.aiv", "video");
        ShareMainActivity activity = open();
        RecyclerView rv = list(activity, 4);
        menu(rv, 0, 0);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PROVIDER + "Download/doc.pdf", view.getDataString());
        assertEquals("application/pdf", view.getType());
        menu(rv, 0, 3);
        // The info text lists name, size, absolute path and modified time, each followed by "\n".
        assertEquals("名称：doc.pdf\n大小：6.00B\n路径：" + pdf.getAbsolutePath() + "\n时间："
                + TimeUtils.getTime(pdf.lastModified()) + "\n", shadowOf(latestAlert()).getMessage().toString());
        click(rv, R.id.id_icon);
        assertBigImage();
        menu(rv, 0, 2);
        // The delete confirmation's negative button reads "返回" and keeps both the file and its
        // row.
        assertEquals("返回", latestAlert().getButton(BUTTON_NEGATIVE).getText().toString());
        press(BUTTON_NEGATIVE);
        assertTrue(pdf.exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        menu(rv, 0, 2);
        press(BUTTON_POSITIVE);
        assertFalse(pdf.exists());
        assertEquals(0, rv.getAdapter().getItemCount());

        RecyclerView grid = list(activity, 0);
        // Image grid rows open their menu from id_more rather than from the row itself.
        menu(grid, R.id.id_more, 0);
        Intent image = nextStarted();
        assertEquals(PROVIDER + "DCIM/pic.png", image.getDataString());
        assertEquals("image/*", image.getType());
        click(grid, R.id.id_icon);
        assertBigImage();
        menu(grid, R.id.id_more, 2);
        press(BUTTON_POSITIVE);
        assertFalse(png.exists());
        assertEquals(0, grid.getAdapter().getItemCount());

        // When installs from unknown sources are not allowed, opening the APK sends the user to
        // that settings page for this package.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        menu(list(activity, 10), 0, 0);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.lanvezo.xjcfileshare", settings.getDataString());

        // With unresolvable intents now failing, opening the row on tab 2 finds no viewer and
        // shows a toast.
        shadowOf(app).checkActivities(true);
        menu(list(activity, 2), 0, 0);
        assertEquals("暂不支持此文件", toast());
    }

    @Test
    public void shareOverWifiServesTheFile() throws Exception {
        // The '#' and the space in the name are percent-encoded in the link as "%23" and "%20",
        // after the file's parent directory.
        File pdf = external("Download/C# doc.pdf", "shared bytes");
        RecyclerView rv = list(open(), 4);
        // Without Wi-Fi the share attempt only shows a toast.
        click(rv, R.id.id_more);
        assertEquals("请先打开Wi-Fi再分享", toast());
        wifi();
        menu(rv, 0, 1);
        String address = "http://127.0.0.1:" + port + pdf.getParent() + "/C%23%20doc.pdf";
        assertEquals("C# doc.pdf", shadowOf(latestAlert()).getTitle().toString());
        assertEquals(address, detail(latestAlert()));
        assertEquals("200 shared bytes", fetch(address));
        // Another name in the same folder gets a 404 with an empty body.
        assertEquals("404 ", fetch("http://127.0.0.1:" + port + pdf.getParent() + "/other.pdf"));
    }

    @Test
    public void appsTab() throws Exception {
        // Installs a package with a label, version and APK path through the package manager
        // shadow.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionName = "2.5";
        info.versionCode = 25;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes Pad";
        info.applicationInfo.sourceDir = "/data/app/notes/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        RecyclerView rv = list(open(), 1);
        View page = (View) rv.getParent();
        EditText search = page.findViewById(R.id.id_search_view);
        TextView title = page.findViewById(R.id.id_top_tip);
        String all = "应用总数：" + MyApp.mAppList.size();
        assertEquals(all, title.getText().toString());
        // The search ignores case and matches either the label ("NOTES p") or the package name
        // ("ORG.EXAMPLE").
        search.setText("NOTES p");
        assertEquals("应用总数：1", title.getText().toString());
        search.setText("ORG.EXAMPLE");
        assertEquals("应用总数：1", title.getText().toString());
        // Uninstall starts ACTION_DELETE with a package: URI.
        click(rv, R.id.id_uninstall);
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:org.example.notes", delete.getDataString());
        click(rv, 0);
        assertEquals("Notes Pad", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("名称：Notes Pad\n包名：org.example.notes\n版本号：25\n版本名：2.5\n",
                shadowOf(latestAlert()).getMessage().toString());
        wifi();
        click(rv, R.id.id_send);
        // Sending an app shares its sourceDir APK path through the local server.
        assertEquals("http://127.0.0.1:" + port + "/data/app/notes/base.apk", detail(latestAlert()));
        search.setText("");
        assertEquals(all, title.getText().toString());
    }

    @Test
    public void scanDownloadsIntoShareFolder() throws Exception {
        // With mIsGDT set, the scan goes straight on without a splash to close first.
        ADSDK.mIsGDT = true;
        UploadServer server = UploadServer.start(0);
        try {
            String link = upload(server, "song.txt", "downloaded bytes");
            ShareMainActivity activity = open();
            activity.findViewById(R.id.bt_zxing).performClick();
            answerPermissions(activity, true, Manifest.permission.CAMERA);
            scan(link);
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertLoadingHidden(2);
            // A downloaded file is saved under AAA on external storage, keeping its name.
            File saved = new File(Environment.getExternalStorageDirectory(), "AAA/song.txt");
            assertEquals("文件下载成功", shadowOf(latestAlert()).getTitle().toString());
            assertEquals("文件已保存在：\n" + saved.getAbsolutePath(), shadowOf(latestAlert()).getMessage().toString());
            assertEquals("downloaded bytes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

            activity.findViewById(R.id.bt_zxing).performClick();
            // A link that the server does not know fails, and the failure shows the "下载失败" toast.
            scan(server.base() + "/file/9/none.txt");
            idleUntil(() -> "下载失败".equals(toast()));
            assertLoadingHidden(1);

            // Text that is not a link adds exactly one toast, "下载失败".
            int toasts = ShadowToast.shownToastCount();
            activity.findViewById(R.id.bt_zxing).performClick();
            scan("some plain text");
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("下载失败", toast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void testServerAnswersInstall() throws Exception {
        // The install endpoint is reached on port 9000; the path match is case-sensitive, so
        // "/INSTALL" returns 404, and only its status prefix is compared.
        freePort();
        MyApp.getInstance().startHttpServer();
        assertEquals("启动服务成功", toast());
        assertEquals("200 {\"code\":\"200\",\"err\":\"null\",\"msg\":\"8888888888\"}",
                fetch("http://127.0.0.1:9000/install"));
        assertEquals("404 ", fetch("http://127.0.0.1:9000/INSTALL").substring(0, 4));
    }
}
