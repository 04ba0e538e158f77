package com.lanvezo.xjcfileshare.Activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanvezo.xjcfileshare.AppCase;
import com.lanvezo.xjcfileshare.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareMainActivityTest extends AppCase {

    @Test
    public void releaseBuildExitsAtTheSignatureCheck() {
        assertTrue(start(ShareMainActivity.class).isFinishing());
    }

    @Test
    public void storageGateThenTabs() throws Exception {
        debuggable();
        external("DCIM/a.jpg", "x");
        ShareMainActivity activity = start(ShareMainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_empty).getVisibility());
        activity.findViewById(R.id.bt_request_sd).performClick();
        answerPermissions(activity, true, SD);
        ViewPager pager = activity.findViewById(R.id.id_view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.id_empty).getVisibility());
        assertEquals("图片", pager.getAdapter().getPageTitle(0));
    }
}
