/*
 * Robolectric tests that drive the app's secondary screens through their views, dialogs and
 * started intents: file history, share history, the adb command list, the text reader, the PDF
 * viewer, the web page and the splash ad. Each test sets up its data first, such as files on
 * external storage, rows in the history store or a local upload server. It then starts the screen,
 * clicks and answers dialogs, and checks both the widgets and what the history store holds
 * afterwards. Small helpers count list rows, reach the title bar's menu view, click a view by its
 * visible text and choose the first row of a picker dialog.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.AD.AD_TTSplashActivity;
import com.lanvezo.xjcfileshare.AD.YYUploadSDK;
import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBean;
import com.lanvezo.xjcfileshare.Bean.SQL.HistoryBeanSqlUtil;
import com.lanvezo.xjcfileshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uploadserver.UploadServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppCase {

    /**
     * Counts the items in the adapter of the screen's id_listview, not the rows laid out on
     * screen.
     */
    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.id_listview)).getAdapter().getCount();
    }

    /**
     * Takes the third child (index 2) of the title bar, which these tests treat as the menu view
     * whose visibility follows whether any history exists.
     */
    private static View menu(Activity a) {
        return ((ViewGroup) a.findViewById(R.id.id_title_bar)).getChildAt(2);
    }

    /**
     * Searches the whole decor view for the text, then idles so that posted work such as dialogs
     * and list refreshes has run before the next assertion.
     */
    private void click(Activity a, String text) {
        withText(a.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /**
     * Checks only the first entry of the latest picker dialog against the expected file name, then
     * clicks that entry to choose it.
     */
    private void pick(String name) {
        AlertDialog picker = latestAlert();
        assertEquals(Arrays.asList(name), Arrays.asList(picker.getListView().getAdapter().getItem(0)));
        shadowOf(picker.getListView()).performItemClick(0);
    }

    /**
     * Uploads a text file and then a picture through the pickers to a local server, checks the
     * stored records and links, and then clears all history from the title bar menu.
     */
    @Test
    public void fileHistoryUploadsTextAndPictureThenClearsAll() throws Exception {
        // Storage is granted before the screen starts so that the pickers can list the files
        // created below.
        grant(SD);
        File txt = external("Documents/a.txt", "hello");
        external("DCIM/p.png", "img");
        // Port 0 lets the system pick a free port, and server.base() then gives the matching base
        // URL.
        UploadServer server = UploadServer.start(0);
        try {
            // HOST is static, so it must point at the local server before the screen starts any
            // upload.
            YYUploadSDK.HOST = server.base();
            FileHistoryActivity a = start(FileHistoryActivity.class);
            // With no history rows, the empty view shows and the list is hidden.
            assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.id_listview).getVisibility());
            a.findViewById(R.id.bt_txt).performClick();
            pick("a.txt");
            // The upload finishes off the main thread, so the test waits until the record appears
            // in the store.
            idleUntil(() -> history().size() == 1);
            HistoryBean bean = history().get(0);
            assertEquals(txt.getPath(), bean.getPath());
            assertEquals("txt", bean.getFileType());
            // The stored link serves back the uploaded bytes; fetch gives the status code and body
            // joined by a space, here "200 hello".
            assertEquals("200 hello", fetch(bean.getZxingUrl()));
            // A finished upload shows a dialog whose id_detail holds the local file path.
            assertEquals(txt.getPath(), ((TextView) latestAlert().findViewById(R.id.id_detail)).getText().toString());
            assertEquals(View.GONE, a.findViewById(R.id.id_empty).getVisibility());
            assertEquals("a.txt", ((TextView) historyRow(a, 0).findViewById(R.id.id_name)).getText().toString());
            a.findViewById(R.id.bt_png).performClick();
            pick("p.png");
            idleUntil(() -> history().size() == 2);
            assertEquals("png", history().get(1).getFileType());
            assertTrue(history().get(1).getZxingUrl().startsWith(server.base()));
            assertEquals(2, rows(a));
            // "更多" asks for confirmation, and the positive button deletes every record and brings
            // back the empty view.
            click(a, "更多");
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(0, history().size());
            assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Seeds one history row directly, scans a link to check that it opens in a viewer, deletes the
     * row through its popup menu and leaves with the back text.
     */
    @Test
    public void fileHistoryScanOpensLinkDeleteLastShowsEmptyBackFinishes() throws Exception {
        File txt = external("t.txt", "x");
        HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, txt.getPath(), "t.txt", "txt", "2024-01-01 00:00:00", "http://h/t"));
        FileHistoryActivity a = start(FileHistoryActivity.class);
        a.findViewById(R.id.bt_zxing).performClick();
        // The camera is granted through the runtime permission answer before the scan result is
        // fed in.
        answerPermissions(a, true, Manifest.permission.CAMERA);
        scan("http://example.org/file?id=7");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.org/file?id=7"), view.getData());
        historyRow(a, 0).findViewById(R.id.bt_more).performClick();
        // Runs the popup's menu item with id 2, which these tests use as delete; the negative
        // button keeps the record and the positive one removes it.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, history().size());
        historyRow(a, 0).findViewById(R.id.bt_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, history().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.id_listview).getVisibility());
        // "返回" in the title bar finishes the screen.
        click(a, "返回");
        assertTrue(a.isFinishing());
    }

    /**
     * Share history hides its menu when empty, shows each row with an index-prefixed name, the
     * path and a formatted size, and deletes the file on disk together with its record.
     */
    @Test
    public void shareHistoryRowsDeleteFileAndRecordClearAllMenuVisibility() throws Exception {
        // Started on an empty store, so the menu view is INVISIBLE rather than GONE.
        ShareHistoryActivity empty = start(ShareHistoryActivity.class);
        assertEquals(View.INVISIBLE, menu(empty).getVisibility());
        File f1 = external("s/a.txt", "12345");
        File f2 = external("s/b.txt", "x");
        for (File f : new File[]{f1, f2}) {
            // Only the path and name of these rows are checked on screen.
            HistoryBeanSqlUtil.getInstance().add(new HistoryBean(null, f.getPath(), f.getName(), "Text", "t", "u"));
        }
        ShareHistoryActivity a = start(ShareHistoryActivity.class);
        assertEquals(View.VISIBLE, menu(a).getVisibility());
        View r0 = historyRow(a, 0);
        assertEquals("0:a.txt", ((TextView) r0.findViewById(R.id.id_name)).getText().toString());
        assertEquals(f1.getPath(), ((TextView) r0.findViewById(R.id.id_detail)).getText().toString());
        // "12345" is 5 bytes, shown as "5.00B".
        assertEquals("5.00B", ((TextView) r0.findViewById(R.id.id_size)).getText().toString());
        assertEquals("1:b.txt", ((TextView) historyRow(a, 1).findViewById(R.id.id_name)).getText().toString());
        // Deleting a single row removes both the record and the file itself.
        r0.findViewById(R.id.id_del).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(f1.exists());
        assertEquals(1, history().size());
        assertEquals(f2.getPath(), history().get(0).getPath());
        assertEquals(1, rows(a));
        // Clearing all also deletes the remaining file and hides the menu view again.
        click(a, "更多");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, history().size());
        assertFalse(f2.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_empty).getVisibility());
        assertEquals(View.INVISIBLE, menu(a).getVisibility());
    }

    /**
     * The command list holds 40 rows. Copying the last one puts "adb version" on the clipboard
     * with a toast, and sharing the first one sends "adb devices" as plain text through a chooser.
     */
    @Test
    public void adbCommandsCopyAndShare() {
        AdbCommandActivity a = start(AdbCommandActivity.class);
        assertEquals(40, rows(a));
        View last = historyRow(a, 39);
        last.findViewById(R.id.bt_copy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(ClipboardManager.class);
        assertEquals("adb version", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", toast());
        historyRow(a, 0).findViewById(R.id.bt_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("adb devices", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The reader takes the file path from the "path" extra and shows the file name as its title.
     */
    @Test
    public void readingShowsNameAndTextBackFinishes() throws Exception {
        File f = external("notes/r.txt", "a\r\nb");
        ReadingActivity a = start(ReadingActivity.class, new Intent(app, ReadingActivity.class).putExtra("path", f.getPath()));
        assertEquals("r.txt", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The content "a\r\nb" comes back as "a\nb\n": each line is shown followed by a single
        // "\n", so CRLF turns into LF and a final newline is added.
        assertEquals("a\nb\n", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        a.findViewById(R.id.id_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * For "report.v2.pdf" the title is "report", the text before the first dot, while sharing
     * still sends the full file name.
     */
    @Test
    public void pdfTitleBeforeFirstDotShareAndBack() throws Exception {
        File f = external("report.v2.pdf", "%PDF");
        PdfViewActivity a = start(PdfViewActivity.class, new Intent(app, PdfViewActivity.class).putExtra("path", f.getPath()));
        // Looking the text up in the decor view is what checks the title.
        withText(a.getWindow().getDecorView(), "report");
        click(a, "更多");
        assertTrue(sharedUri().getPath().endsWith("/report.v2.pdf"));
        click(a, "返回");
        assertTrue(a.isFinishing());
    }

    /**
     * The title and URL arrive as extras; the WebView shadow records the last URL passed to
     * loadUrl.
     */
    @Test
    public void webViewTitleUrlAndBack() {
        WebViewActivity a = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("title", "隐私政策").putExtra("url", "https://fileshare.example/private.html"));
        withText(a.getWindow().getDecorView(), "隐私政策");
        WebView web = a.findViewById(R.id.id_web_view);
        assertEquals("https://fileshare.example/private.html", shadowOf(web).getLastLoadedUrl());
        click(a, "返回");
        assertTrue(a.isFinishing());
    }

    /**
     * With no ad to show, the splash finishes and reports true exactly once to the static result
     * listener.
     */
    @Test
    public void splashWithNoAdClosesAndReports() {
        List<Boolean> answers = new ArrayList<>();
        // The listener is a static field, so the lambda collects every ok value reported by any
        // splash started afterwards.
        ADSDK.mOnADResultListener = (ok, msg) -> answers.add(ok);
        AD_TTSplashActivity a = start(AD_TTSplashActivity.class);
        idle();
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(true), answers);

        answers.clear();
        // Built by hand so that each lifecycle step can be driven on its own: pausing and stopping
        // report nothing, and only returning to the foreground finishes the screen and reports
        // once.
        ActivityController<AD_TTSplashActivity> c = Robolectric.buildActivity(AD_TTSplashActivity.class).create();
        c.start().resume().pause().stop();
        assertTrue(answers.isEmpty());
        c.restart().start().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Arrays.asList(true), answers);
    }

    /**
     * showAD starts the splash activity, and starting that same intent twice still gives the
     * caller a single answer.
     */
    @Test
    public void showAdStartsSplashAndAnswersOnce() {
        List<Boolean> answers = new ArrayList<>();
        Activity host = start(AdbCommandActivity.class);
        ADSDK.getInstance().showAD(host, false, answers::add);
        Intent intent = nextStarted();
        assertEquals(AD_TTSplashActivity.class.getName(), intent.getComponent().getClassName());
        start(AD_TTSplashActivity.class, intent);
        start(AD_TTSplashActivity.class, intent);
        idle();
        assertEquals(Arrays.asList(true), answers);
    }
}
