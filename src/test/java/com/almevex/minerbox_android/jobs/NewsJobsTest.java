package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.SearchView;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.ManageSubscriptionPopupActivity;
import com.almevex.minerbox_android.activities.AddNewsSourceActivity;
import com.almevex.minerbox_android.activities.BookmarkedNewsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 17: the news tabs, reading an article, bookmarks and feed sources. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static void login(AppDriver d) {
        d.step("click more_rl");
        d.step("click profile_layout");
        d.step("click login_tv");
        d.step("type email_et demo@example.com");
        d.step("type password_et demo1234");
        d.step("click login_btn");
        if (d.top() instanceof ManageSubscriptionPopupActivity) {
            d.step("wait 4000");
            d.step("click close_subpopup_btn");
        }
    }

    private static void openNews(AppDriver d) {
        d.step("click more_rl");
        d.step("click toolbarPage_layout");
        d.step("click news_layout");
        assertEquals(NewsActivity.class, d.top().getClass());
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** A text of the open article, which lies over the list that shares its ids. */
    private static String articleText(AppDriver d, int id) {
        return ((TextView) d.find("fragment_container").findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheServersNewsAndSearchFiltersThem() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openNews(d);
            d.step("tab 2");
            assertNotNull(d.find("\"GPU miners move to smaller coins\""));
            // Top news puts the most liked first.
            d.step("tab 1");
            assertNotNull(d.find("\"Halving countdown: what miners should know\""));
            d.step("tab 3");
            assertNotNull(d.find("\"New firmware raises efficiency\""));
            d.step("tab 2");
            ((SearchView) d.find("menu_news_search")).setQuery("firmware", true);
            d.settle(10000);
            assertNotNull(d.find("\"New firmware raises efficiency\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void readAnArticleLikeItAndFindItInBookmarks() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            login(d);
            openNews(d);
            d.step("tab 2");
            d.step("click \"GPU miners move to smaller coins\"");
            assertEquals("31", articleText(d, R.id.like_count));
            d.step("click like_new");
            assertEquals("32", articleText(d, R.id.like_count));
            d.step("menu item_bookmark");
            d.step("back");
            d.step("menu menu_news_bookmark");
            assertEquals(BookmarkedNewsActivity.class, d.top().getClass());
            assertNotNull(d.find("\"GPU miners move to smaller coins\""));
            assertEquals("32", text(d, "like_count"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void addingASourceNarrowsMyFeedToIt() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            login(d);
            openNews(d);
            d.step("menu menu_news_add");
            assertEquals(AddNewsSourceActivity.class, d.top().getClass());
            d.step("click \"HashTimes\"");
            d.step("back");
            d.step("tab 0");
            assertNotNull(d.find("\"GPU miners move to smaller coins\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void loggedOutBookmarksAndLikesAskForLogin() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openNews(d);
            d.step("menu menu_news_bookmark");
            assertEquals(LoginActivity.class, d.top().getClass());
            d.step("click skip_tv");
            openNews(d);
            d.step("tab 2");
            d.step("click like_frame");
            assertEquals(LoginActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }
}
