/*
 * Robolectric tests for the main share screen. They cover the signature gate in a release build,
 * the storage permission gate, the pager with one tab per file type plus an apps tab, per-tab
 * search with counts, refresh, the one-in-three splash ad before refresh and scan, the drawer
 * rows, rotation and the debug long press. loaded() marks the build debuggable and grants storage
 * before start, then waits for the pager adapter, which is only set once the tabs have loaded.
 * page() selects a tab and finds its fragment by the tag FragmentPagerAdapter gives it. seedRandom
 * fixes the draw that decides whether the ad shows, and closeSplash runs the started splash until
 * it finishes so that the held-back action continues.
 */
package com.lanvezo.xjcfileshare.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.xjcfileshare.AD.ADSDK;
import com.lanvezo.xjcfileshare.AD.AD_TTSplashActivity;
import com.lanvezo.xjcfileshare.Adaper.ShareFileAdapterPng;
import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.Bean.SQL.FileBean;
import com.lanvezo.xjcfileshare.FileSDK.PhoneFileSearchSDK.FileType;
import com.lanvezo.xjcfileshare.Fragment.Fragment_App;
import com.lanvezo.xjcfileshare.R;
import com.youyi.yyviewsdklibrary.View.MySearchView;
import com.youyi.yyviewsdklibrary.View.MyTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareMainActivityTest extends AppCase {

    /**
     * Without debuggable() the screen finishes during creation.
     */
    @Test
    public void releaseBuildExitsAtTheSignatureCheck() {
        assertTrue(start(ShareMainActivity.class).isFinishing());
    }

    @Test
    public void storageGateThenTabs() throws Exception {
        // Marked debuggable before start so that the screen gets past the signature check and
        // reaches the storage gate.
        debuggable();
        external("DCIM/a.jpg", "x");
        ShareMainActivity activity = start(ShareMainActivity.class);
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        activity.findViewById(R.id.bt_request_sd).performClick();
        // A denied answer shows a toast and leaves the pager with no adapter and the empty view
        // showing.
        answerPermissions(activity, false, SD);
        assertEquals("缺少必要权限", toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        assertNull(pager.getAdapter());
        activity.findViewById(R.id.bt_request_sd).performClick();
        answerPermissions(activity, true, SD);
        // The tabs load asynchronously, and the adapter is set only when they are ready.
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty).getVisibility());
        assertEquals("图片", pager.getAdapter().getPageTitle(0));
    }

    /** Storage granted before start: the tabs load at once, one per file type, apps second. */
    @Test
    public void fileTypeTabsCountAndSearch() throws Exception {
        // Both PDF names count whatever the case of their extension, which gives 2; the search
        // "rEP" then matches only "Report.PDF", ignoring case, which gives 1.
        external("docs/Report.PDF", "x");
        external("docs/notes.pdf", "x");
        external("docs/a.txt", "x");
        ShareMainActivity activity = loaded();
        // With storage already granted, no permission fragment tagged "YYPerUtils" is added.
        assertNull(activity.getFragmentManager().findFragmentByTag("YYPerUtils"));
        PagerAdapter adapter = pager(activity).getAdapter();
        // Expected order: images, then apps, then every FileType in enum order except Png and
        // Uknow.
        List<String> expected = new ArrayList<>(Arrays.asList("图片", "应用列表"));
        for (FileType type : FileType.values()) {
            if (type != FileType.Png && type != FileType.Uknow) {
                expected.add(type.getName());
            }
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        assertEquals(expected, titles);
        assertTrue(((FragmentPagerAdapter) adapter).getItem(1) instanceof Fragment_App);
        View pdf = page(activity, titles.indexOf("pdf"));
        assertEquals("pdf总数：2", title(pdf));
        first(pdf, MySearchView.class).setText("rEP");
        assertEquals("pdf总数：1", title(pdf));
        assertEquals(1, first(pdf, RecyclerView.class).getAdapter().getItemCount());
        // An empty search restores the full list and count.
        first(pdf, MySearchView.class).setText("");
        assertEquals("pdf总数：2", title(pdf));
    }

    @Test
    public void imageGridNewestFirstAndSearch() throws Exception {
        // The modified times make the newest-first order cat_new (100 s old), Cat_old (200 s), dog
        // (300 s); cat.txt is not an image, so the image total is 3.
        long now = System.currentTimeMillis();
        external("DCIM/dog.jpg", "x").setLastModified(now - 300000);
        external("DCIM/cat_new.png", "x").setLastModified(now - 100000);
        external("Pictures/Cat_old.JPG", "x").setLastModified(now - 200000);
        external("docs/cat.txt", "x");
        View grid = page(loaded(), 0);
        RecyclerView list = first(grid, RecyclerView.class);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("图片总数：3", title(grid));
        assertEquals(Arrays.asList("cat_new.png", "Cat_old.JPG", "dog.jpg"), names(list));
        // "CAT" matches "cat_new.png" and "Cat_old.JPG" regardless of case, and their order stays
        // newest first.
        first(grid, MySearchView.class).setText("CAT");
        assertEquals("图片总数：2", title(grid));
        assertEquals(Arrays.asList("cat_new.png", "Cat_old.JPG"), names(list));
        first(grid, MySearchView.class).setText("");
        assertEquals("图片总数：3", title(grid));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshReloadsTheTabs() throws Exception {
        external("DCIM/a.jpg", "x");
        ShareMainActivity activity = loaded();
        // With mIsGDT set, even the draw that shows the splash in the next test starts no activity
        // here.
        ADSDK.mIsGDT = true;
        seedRandom(2);
        external("DCIM/b.jpg", "x");
        // b.jpg was created after the first load, so it is only counted once refresh installs a
        // new adapter.
        refreshed(activity);
        assertNull(nextStarted());
        assertEquals("图片总数：2", title(page(activity, 0)));
    }

    /** A draw of 2 shows the splash ad first; the action goes on when it closes with no ad. */
    @Test
    public void oneInThreeAdBeforeRefreshAndScan() throws Exception {
        ShareMainActivity activity = loaded();
        seedRandom(0); // first getRandomNum(1, 3) of seed 0 is 1, of seed 2 is 2
        // Seed 0 draws 1, so this refresh runs straight away.
        refreshed(activity);
        assertNull(nextStarted());
        seedRandom(2);
        PagerAdapter before = pager(activity).getAdapter();
        // With a draw of 2, the click starts the splash and holds back the refresh, so the adapter
        // stays the same object until the splash closes.
        activity.findViewById(R.id.bt_refresh).performClick();
        idle();
        assertSame(before, pager(activity).getAdapter());
        closeSplash();
        idleUntil(() -> pager(activity).getAdapter() != before);
        // The camera is granted up front so that the scan needs no permission prompt once the
        // splash closes.
        grant(android.Manifest.permission.CAMERA);
        seedRandom(2);
        activity.findViewById(R.id.bt_zxing).performClick();
        // The splash comes first, so the latest dialog is not yet the scan alert.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        closeSplash();
        assertEquals("扫码", shadowOf(latestAlert()).getTitle());
    }

    /**
     * Checks the drawer's feedback mail, share text, version label, update toast, policy pages and
     * exit confirmation.
     */
    @Test
    public void drawerRows() throws Exception {
        debuggable();
        ShareMainActivity activity = start(ShareMainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.id_drawlayout);
        activity.findViewById(R.id.bt_left).performClick();
        drawerOpened(drawer);
        activity.findViewById(R.id.id_bt_quetion).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The feedback body carries the device brand and model, and the subject carries the
        // version name.
        assertTrue(text.contains(Build.BRAND) && text.contains(Build.MODEL));
        assertEquals("意见反馈 版本：1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        activity.findViewById(R.id.id_bt_share).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("=" + app.getPackageName()));
        withText(drawer, "当前版本：1.0");
        activity.findViewById(R.id.id_bt_update).performClick();
        assertEquals("已经是最新版本！", toast());
        // Parallel arrays: row i must open WebViewActivity with title pages[i][0] and URL
        // ADSDK.HOST + pages[i][1].
        int[] rows = {R.id.id_private, R.id.id_server};
        String[][] pages = {{"《隐私政策》", "/private.html"}, {"《服务协议》", "/server.html"}};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent web = nextStarted();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i][0], web.getStringExtra("title"));
            assertEquals(ADSDK.HOST + pages[i][1], web.getStringExtra("url"));
        }
        // From here on, starting an intent that no activity resolves fails, so the feedback mail
        // falls back to the "手机不支持" toast.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.id_bt_quetion).performClick();
        assertEquals("手机不支持", toast());
        activity.findViewById(R.id.id_bt_exit).performClick();
        // The negative button leaves the screen running; only the positive "确定" finishes it.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.id_bt_exit).performClick();
        assertEquals("确定", latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** Turning the phone keeps the screen, so its tabs stay; a re-created screen rebuilds them. */
    @Test
    public void turningThePhoneKeepsTheTabs() throws Exception {
        external("DCIM/a.jpg", "x");
        external("docs/a.pdf", "x");
        debuggable();
        grant(SD);
        // setup() drives the screen through create, start and resume with storage already granted.
        ActivityController<ShareMainActivity> controller = Robolectric.buildActivity(ShareMainActivity.class).setup();
        idleUntil(() -> pager(controller.get()).getAdapter() != null);
        // Copies the current configuration and swaps its width and height to describe landscape.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = app.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(landscape);
        idle();
        assertEquals("图片", pager(controller.get()).getAdapter().getPageTitle(0));
        assertEquals(View.GONE, controller.get().findViewById(R.id.id_empty).getVisibility());
        // Tab 4 is selected before the screen is re-created.
        page(controller.get(), 4);
        controller.recreate();
        idleUntil(() -> pager(controller.get()).getAdapter() != null);
        // After re-creation the tabs are rebuilt from storage: the one PDF, the one image, and a
        // non-empty apps list on tab 1.
        assertEquals("pdf总数：1", title(page(controller.get(), 4)));
        assertEquals("图片总数：1", title(page(controller.get(), 0)));
        assertTrue(first(page(controller.get(), 1), RecyclerView.class).getAdapter().getItemCount() > 0);
    }

    @Test
    public void debugLongPressOnRefreshOpensMainActivity() {
        // Only a debuggable build checks that the long press opens MainActivity.
        debuggable();
        start(ShareMainActivity.class).findViewById(R.id.bt_refresh).performLongClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Marks the build debuggable and grants storage before start, then waits until the tabs have
     * loaded.
     */
    private ShareMainActivity loaded() {
        debuggable();
        grant(SD);
        ShareMainActivity activity = start(ShareMainActivity.class);
        idleUntil(() -> pager(activity).getAdapter() != null);
        return activity;
    }

    private static ViewPager pager(ShareMainActivity activity) {
        return activity.findViewById(R.id.id_view_pager);
    }

    /**
     * A refresh sets a new adapter, so the wait ends when the adapter object changes.
     */
    private void refreshed(ShareMainActivity activity) {
        PagerAdapter before = pager(activity).getAdapter();
        activity.findViewById(R.id.bt_refresh).performClick();
        idleUntil(() -> pager(activity).getAdapter() != before);
    }

    /**
     * Selects the tab and idles so that its fragment exists, then looks it up by
     * FragmentPagerAdapter's tag "android:switcher:<pager id>:<position>".
     */
    private View page(ShareMainActivity activity, int index) {
        pager(activity).setCurrentItem(index);
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":" + index).getView();
    }

    /**
     * The first MyTitleView on a tab holds its count, such as "pdf总数：2".
     */
    private static String title(View page) {
        return first(page, MyTitleView.class).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(RecyclerView list) throws Exception {
        List<String> names = new ArrayList<>();
        for (FileBean bean : (List<FileBean>) getField(list.getAdapter(), ShareFileAdapterPng.class, "mList")) {
            names.add(bean.getName());
        }
        return names;
    }

    /**
     * The next started intent must target the splash; running it to its finish lets the held-back
     * action go on.
     */
    private void closeSplash() {
        Intent splash = nextStarted();
        assertEquals(AD_TTSplashActivity.class.getName(), splash.getComponent().getClassName());
        AD_TTSplashActivity ad = Robolectric.buildActivity(AD_TTSplashActivity.class, splash).setup().get();
        idle();
        assertTrue(ad.isFinishing());
    }
}
