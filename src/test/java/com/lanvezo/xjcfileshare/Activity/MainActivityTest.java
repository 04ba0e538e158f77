/*
 * Robolectric tests that drive MainActivity through its send buttons, scanner, history rows, title
 * bar and drawer. They check the SQLite history, toasts, dialogs and started intents. Setup and
 * inspection helpers come from AppCase, and UploadServer is a local HTTP server started on a free
 * port, which stopServer shuts down after each test. Tests that reach the screen through main()
 * first mark the app debuggable, because a non-debuggable start finishes the screen at once, as
 * debugLongPressCameraScan shows.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import uploadserver.UploadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {
    /**
     * Title that the QR dialog carries after a send; assertQr compares against it.
     */
    private static final String QR_TITLE = "文件投屏成功，试下扫码下载吧";
    private UploadServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity main() {
        // debuggable must come before start because the screen checks it when created.
        debuggable();
        return start(MainActivity.class);
    }

    private static void add(String path, String type) {
        // A null id lets SQLite assign one. The fixed time and the link:path QR text let tests
        // compare row text exactly.
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, path, new File(path).getName(), type,
                "2024-01-02 03:04:05", "link:" + path));
    }

    private void assertQr(String text) {
        // Checks that the newest alert is the QR dialog and that its detail line shows the
        // expected text.
        assertEquals(QR_TITLE, shadowOf(latestAlert()).getTitle().toString());
        assertEquals(text, ((TextView) latestAlert().findViewById(R.id.id_detail)).getText().toString());
    }

    private static int icon(View row) {
        // Reads back which drawable resource the row's icon was made from, so the type icon can be
        // checked.
        return shadowOf(((ImageView) row.findViewById(R.id.id_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyListAndEmptyView() {
        // Built by hand instead of through main() so the test keeps the controller and can pause
        // and resume the screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        debuggable();
        MainActivity a = c.setup().get();
        // With an empty table the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_listview).getVisibility());
        add("/sdcard/a.txt", "txt");
        add("/sdcard/b.pdf", "pdf");
        // Records added after creation only appear after pause and resume; the test relies on the
        // screen reloading history when it resumes.
        c.pause().resume();
        assertEquals(View.GONE, a.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_listview).getVisibility());
        View txt = historyRow(a, 0);
        assertEquals("a.txt", ((TextView) txt.findViewById(R.id.id_name)).getText().toString());
        assertEquals("2024-01-02 03:04:05", ((TextView) txt.findViewById(R.id.id_detail)).getText().toString());
        // The txt and pdf types each map to their own icon.
        assertEquals(R.drawable.input_txt, icon(txt));
        assertEquals(R.drawable.input_pdf, icon(historyRow(a, 1)));
    }

    @Test
    public void sendPicturePdfAndTxt() throws Exception {
        // Port 0 lets the system pick a free port, and base() supplies the URL that is assigned to
        // HOST.
        server = UploadServer.start(0);
        YYUploadSDK.HOST = server.base();
        String[] types = {"png", "pdf", "txt"};
        int[] buttons = {R.id.bt_png, R.id.bt_pdf, R.id.bt_txt};
        MainActivity a = main();
        // Each pass sends one type with its own button. Only the first pass answers the storage
        // permission prompt; later passes already hold the permission.
        for (int i = 0; i < 3; i++) {
            File file = external("docs/f" + i + "." + types[i], "content " + i);
            a.findViewById(buttons[i]).performClick();
            if (i == 0) {
                answerPermissions(a, true, SD);
            }
            // Picks the first row of the list dialog that the button opened.
            shadowOf(latestAlert().getListView()).performItemClick(0);
            int n = i + 1;
            // The upload finishes asynchronously, so the test waits until history holds i+1
            // records; on the pdf pass it waits for 2.
            idleUntil(() -> history().size() == n);
            HistoryBean bean = history().get(i);
            assertEquals(types[i], bean.getFileType());
            assertEquals(file.getName(), ((TextView) historyRow(a, i).findViewById(R.id.id_name)).getText().toString());
            // The QR dialog shows the local file path, while the record's zxingUrl holds the
            // download link.
            assertQr(file.getPath());
            // Fetching the link gives the status and the body, so the pdf pass expects "200
            // content 1".
            assertEquals("200 content " + i, fetch(bean.getZxingUrl()));
        }
    }

    @Test
    public void uploadFailureToastsAndRecordsNothing() throws Exception {
        server = UploadServer.start(0);
        YYUploadSDK.HOST = server.base();
        // Stopping the server right after reading its base leaves a URL that nothing answers, so
        // the upload fails with a connection error.
        server.stop();
        server = null;
        external("t.txt", "x");
        // The permission is granted in advance, so no prompt appears in this test.
        grant(SD);
        MainActivity a = main();
        a.findViewById(R.id.bt_txt).performClick();
        shadowOf(latestAlert().getListView()).performItemClick(0);
        // Waits for the toast, because the failure arrives later through the main-thread handler.
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("上传失败，请检查网络", toast());
        // A failed upload adds no record, and the empty view stays visible.
        assertTrue(history().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
    }

    @Test
    public void scanToDownload() throws Exception {
        server = UploadServer.start(0);
        MainActivity a = main();
        // Each case is the file name served and the type expected in history; a .jpg file is
        // recorded as png.
        String[][] cases = {{"s.pdf", "pdf"}, {"s.txt", "txt"}, {"s.jpg", "png"}};
        for (int i = 0; i < 3; i++) {
            // upload puts a body on the server and returns its download link, which the scan then
            // reads.
            String link = upload(server, cases[i][0], "body" + i);
            a.findViewById(R.id.bt_zxing).performClick();
            // Camera permission is asked for only on the first scan.
            if (i == 0) {
                answerPermissions(a, true, Manifest.permission.CAMERA);
            }
            scan(link);
            int n = i + 1;
            // The toast count equals the number of passes so far, one success toast per download.
            idleUntil(() -> ShadowToast.shownToastCount() == n);
            assertEquals("下载成功", toast());
            // Downloads land in the app's files directory under the served file name, and the
            // record keeps that absolute path.
            File saved = new File(app.getFilesDir(), cases[i][0]);
            assertEquals("body" + i, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
            HistoryBean bean = history().get(i);
            assertEquals(saved.getAbsolutePath(), bean.getPath());
            assertEquals(cases[i][1], bean.getFileType());
        }
        a.findViewById(R.id.bt_zxing).performClick();
        // A link to a file the server does not have gives the fourth toast, a failure, and no new
        // record.
        scan(server.base() + "/file/99/none.txt");
        idleUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("下载失败，请检查网络", toast());
        assertEquals(3, history().size());
        a.findViewById(R.id.bt_zxing).performClick();
        // Plain text that is not a link fails at once, so no wait is needed before checking the
        // fifth toast.
        scan("some plain text");
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("下载失败，请检查网络", toast());
        assertEquals(3, history().size());
    }

    @Test
    public void historyRowsOpenQrShareDelete() throws Exception {
        File txt = external("r/a.txt", "t");
        File pdf = external("r/b.pdf", "p");
        File png = external("r/c.png", "i");
        add(txt.getPath(), "txt");
        add(pdf.getPath(), "pdf");
        add(png.getPath(), "png");
        MainActivity a = main();
        // Tapping a txt row opens ReadingActivity with the path extra, and tapping a pdf row opens
        // PdfViewActivity.
        historyRow(a, 0).performClick();
        Intent open = nextStarted();
        assertEquals(ReadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(txt.getPath(), open.getStringExtra("path"));
        historyRow(a, 1).performClick();
        open = nextStarted();
        assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getPath(), open.getStringExtra("path"));
        // Tapping a png row shows a dialog that is not an AlertDialog.
        historyRow(a, 2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The row's QR button shows the stored path in the QR dialog.
        historyRow(a, 0).findViewById(R.id.bt_zxing).performClick();
        assertQr(txt.getPath());
        historyRow(a, 0).findViewById(R.id.bt_more).performClick();
        // Popup item id 1 shares the file; the shared uri ends with the file's relative path.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        assertTrue(sharedUri().getPath().endsWith("/r/a.txt"));
        // Row 0 is the txt, then the pdf, then the png row as deletes proceed. The test uses
        // delete id 2 for the txt and pdf rows and id 1 for the png row.
        int[] deleteIndex = {2, 2, 1};
        for (int i = 0; i < 3; i++) {
            historyRow(a, 0).findViewById(R.id.bt_more).performClick();
            ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(deleteIndex[i], 0);
            // Each delete asks for confirmation, and the positive button removes one record.
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(2 - i, history().size());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_listview).getVisibility());
    }

    @Test
    public void titleBarOpensDrawerClearsAndExits() {
        add("/sdcard/a.txt", "txt");
        MainActivity a = main();
        View bar = a.findViewById(R.id.id_title_bar);
        // On the main screen, the title bar's back item opens the drawer.
        withText(bar, "返回").performClick();
        drawerOpened(a.findViewById(R.id.id_drawlayout));
        withText(bar, "更多").performClick();
        // More-menu item 0 clears all history after confirmation; item 1 below exits the app.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(history().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        withText(bar, "更多").performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerRows() {
        MainActivity a = main();
        a.findViewById(R.id.id_bt_update).performClick();
        // The first tap opens the store page for this package.
        assertEquals(Uri.parse("market://details?id=com.lanvezo.xjcfileshare"), nextStarted().getData());
        // checkActivities(true) makes an unresolved intent throw, so the second tap finds no store
        // and shows the 搜索失败 toast.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.id_bt_update).performClick();
        assertEquals("搜索失败", toast());
        a.findViewById(R.id.bt_share_list).performClick();
        // These drawer rows open dialogs listing the collected personal data and the SDKs used.
        assertEquals("个人信息收集清单", shadowOf(latestAlert()).getTitle().toString());
        a.findViewById(R.id.bt_share_sdk).performClick();
        assertEquals("第三方SDK列表", shadowOf(latestAlert()).getTitle().toString());
        a.findViewById(R.id.id_bt_exit).performClick();
        // Exit asks for confirmation before finishing the screen.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void debugLongPressCameraScan() {
        // Started without debuggable, the screen finishes itself and the logo long press is not
        // handled.
        MainActivity release = start(MainActivity.class);
        assertTrue(release.isFinishing());
        assertFalse(release.findViewById(R.id.img_user_logo).performLongClick());
        MainActivity a = main();
        // In a debuggable build the long press is handled and the screen stays open.
        assertTrue(a.findViewById(R.id.img_user_logo).performLongClick());
        assertFalse(a.isFinishing());
    }
}
