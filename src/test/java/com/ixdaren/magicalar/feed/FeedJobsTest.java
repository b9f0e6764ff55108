package com.ixdaren.magicalar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J10-J12: the recommended feed, its search and paging, the video page and its model's pay gate. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        Phone.server();
    }

    /** A new user opens the app, accepts the agreement and goes to the recommended tab. */
    private Phone feed() throws Exception {
        Phone phone = new Phone();
        phone.boot();
        phone.step("waitfor HomeActivity");
        phone.step("tap tv_sure");
        phone.step("tap lly_home_bar_recommend");
        phone.step("wait 1000");
        return phone;
    }

    private Phone search(String word) throws Exception {
        Phone phone = feed();
        phone.step("type home_search_tv " + word);
        phone.step("submit home_search_tv");
        phone.step("wait 1000");
        return phone;
    }

    /** The cells of the first feed page: covers, and the footer's word if it shows. */
    private static int count(View view, String idName) {
        if (view.getVisibility() != View.VISIBLE) return 0;
        int n = view.getId() != View.NO_ID && idName.equals(view.getResources().getResourceEntryName(view.getId())) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), idName);
        }
        return n;
    }

    @Test
    public void searchNarrowsTheFeedToItsLastPageAndATapPlaysTheVideoWithItsNeighboursAndReportsThePlayTime() throws Exception {
        Phone phone = feed();
        View list = phone.find("recommand_content_list_view");
        assertEquals(3, count(list, "cover_view"));

        phone.step("type home_search_tv 狮子");
        phone.step("submit home_search_tv");
        phone.step("wait 1000");
        assertEquals(1, count(phone.find("recommand_content_list_view"), "cover_view"));
        // the next page came back empty: the footer tells the end instead of loading on
        assertEquals("已经到底了", ((TextView) phone.find("v_load_status")).getText().toString());

        phone.step("tap cover_view");
        phone.step("waitfor VideoPlayActivity");
        assertEquals("VideoPlayActivity", phone.top().getClass().getSimpleName());
        // f1001 and f1003 share the lion model: the related video is the page below
        ViewPager pager = (ViewPager) phone.find("d_view_pager");
        assertEquals(2, pager.getAdapter().getCount());

        phone.step("wait 3000");
        phone.step("back");
        List<String> reports = BackendServer.playReports("f1001");
        assertFalse(reports.isEmpty());
        String last = reports.get(reports.size() - 1);
        assertTrue(last, Float.parseFloat(last.split("/")[0]) > 0);
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
    }

    @Test
    public void anUnboughtPaidModelOpensThePayPageInsteadOfPlaying() throws Exception {
        Phone phone = search("熊猫");
        phone.step("tap cover_view");
        phone.step("waitfor VideoPlayActivity");
        TextView price = (TextView) phone.find("video_fee_tv");
        assertTrue(price.getText().toString().startsWith("\u00a5"));

        phone.step("tap video_play_rl");
        phone.step("waitfor ModelPayActivity");
        assertEquals("ModelPayActivity", phone.top().getClass().getSimpleName());
    }
}
