package com.ixdaren.magicalar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdaren.magicalar.R;
import com.ixdaren.magicalar.phone.Phone;
import com.ixdaren.magicalar.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The recommended feed, its search and paging end, the video page and its play report. */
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

    @Test
    public void searchNarrowsTheFeedToItsLastPageAndATapPlaysTheVideoWithItsNeighboursAndReportsThePlayTime() throws Exception {
        Phone phone = feed();
        // the server's three home videos, and the footer row
        assertEquals(4, ((RecyclerView) phone.find("recommand_content_list_view")).getAdapter().getItemCount());

        // the search button slides the hidden search bar in above the feed and hides itself
        assertNull(phone.find("home_search_tv"));
        phone.step("tap home_search_img");
        phone.step("wait 1000");
        assertNull(phone.find("home_search_img"));
        search(phone, "狮子");
        assertEquals(2, ((RecyclerView) phone.find("recommand_content_list_view")).getAdapter().getItemCount());
        // the next page came back empty: the footer tells the end instead of loading on
        assertEquals("已经到底了", ((TextView) phone.find("v_load_status")).getText().toString());

        phone.step("tap cover_view");
        phone.step("waitfor VideoPlayActivity");
        assertEquals("VideoPlayActivity", phone.top().getClass().getSimpleName());
        // f1001 and f1003 share the lion model: the related video is the page below
        ViewPager pager = (ViewPager) phone.find("d_view_pager");
        for (int i = 0; i < 50 && pager.getAdapter().getCount() < 2; i++) phone.step("wait 100");
        assertEquals(2, pager.getAdapter().getCount());
        // a new user's hint to the model's picture shows on the first page only
        int hints = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.guide_click_model).getVisibility() == View.VISIBLE) hints++;
        }
        assertEquals(1, hints);
        assertNotNull(phone.find("点模型图片，看看这个模型"));
        // the video plays in its own proportions (the sample is square)
        View surface = phone.find("surface_view_33");
        assertEquals(surface.getWidth(), surface.getHeight());

        // a new user's swipe-up guide comes after 8 s and lies over the page without moving it
        int top = pager.getTop();
        phone.step("wait 8500");
        assertEquals(1, ((ViewGroup) phone.find("content_layout_ar")).getChildCount());
        assertEquals(top, pager.getTop());
        phone.step("back");
        List<String> reports = BackendServer.playReports("f1001");
        assertFalse(reports.isEmpty());
        String last = reports.get(reports.size() - 1);
        assertTrue(last, Float.parseFloat(last.split("/")[0]) > 0);
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());

        // a swipe up the list slides the search bar away
        phone.step("drag recommand_content_list_view 0.5,0.6 0.5,0.3");
        assertNull(phone.find("home_search_tv"));

        // the second tab of the server's tab bar turns the feed to its page
        phone.step("tap 教程");
        assertEquals(1, ((ViewPager) phone.find("home_view_pager")).getCurrentItem());
    }

    /** The user types the word into the search bar and presses the keyboard's search key. */
    private static void search(Phone phone, String word) throws Exception {
        phone.step("type home_search_tv " + word);
        phone.step("submit home_search_tv");
        phone.step("wait 1000");
    }

    @Test
    public void aFirstSearchShowsItsOneLaterVideoAndAWordMatchingNothingEmptiesTheList() throws Exception {
        Phone phone = feed();
        phone.step("tap home_search_img");
        phone.step("wait 1000");
        // 熊猫宝宝吃竹子 is the feed's third row before the search
        search(phone, "熊猫");
        RecyclerView list = (RecyclerView) phone.find("recommand_content_list_view");
        // the one video and the footer show
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());

        search(phone, "没有这个视频");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
        assertEquals("HomeActivity", phone.top().getClass().getSimpleName());
    }
}
