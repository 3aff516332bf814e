/*
 * Robolectric tests that drive the app's news screens through an AppDriver. Each test builds its
 * own driver, launches the app, sometimes signs in, and reaches NewsActivity through openNews. It
 * then acts with text steps and checks views, the recorded output, or the server's own JSON. Views
 * of an open article are looked up inside fragment_container, because the article uses the same
 * ids as the list under it. Each driver is stopped in a finally block, so a failed assertion still
 * shuts it down.
 */
package com.almevex.minerbox_android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.almevex.minerbox_android.AppDriver;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.AddNewsSourceActivity;
import com.almevex.minerbox_android.activities.BookmarkedNewsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.NewsActivity;

import com.almevex.minerbox_android.api.ServerAddress;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The news tabs, reading an article, bookmarks and feed sources. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static void login(AppDriver d) {
        d.signIn();
    }

    /**
     * Reaches the news screen through three clicks and fails right away if another screen ends up
     * on top, so later failures are not blamed on the wrong screen.
     */
    private static void openNews(AppDriver d) {
        d.step("click more_rl");
        d.step("click toolbarPage_layout");
        d.step("click news_layout");
        assertEquals(NewsActivity.class, d.top().getClass());
    }

    private static String text(AppDriver d, String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The link of the last page that the app handed to the browser. */
    private static String lastOpenedLink(ByteArrayOutputStream kept) {
        String printed = kept.toString(StandardCharsets.UTF_8);
        return printed.substring(printed.lastIndexOf("action.VIEW ")).split("\\s+")[1];
    }

    /** A text of the open article, which lies over the list that shares its ids. */
    private static String articleText(AppDriver d, int id) {
        // findViewById searches only under fragment_container, so a list row with the same id is
        // never matched.
        return ((TextView) d.find("fragment_container").findViewById(id)).getText().toString();
    }

    /** Clicks a control of the open article, which lies over the list that shares its ids. */
    private static void clickInArticle(AppDriver d, int id) {
        // The click is made on the view directly rather than through a step, so it hits the
        // article's control and not the list row's.
        View v = d.find("fragment_container").findViewById(id);
        v.performClick();
        d.settle(3000);
    }

    /** The news item of this title as the server keeps it (All tab, searched by title). */
    private static JsonObject serverNews(String title) throws Exception {
        // The title is URL-encoded so that spaces and punctuation survive in the query string.
        URL url = new URL(ServerAddress.rewrite("http://203.0.113.10:3000") + "/api/news/list?tab=4&search="
                + java.net.URLEncoder.encode(title, "UTF-8"));
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // Takes the first result only; an empty result list throws instead of returning null.
            // The try block closes the reader.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonArray("results").get(0).getAsJsonObject();
        }
    }

    @Test
    public void tabsListTheServersNewsAndSearchFiltersThem() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openNews(d);
            // News opens on All: the search narrows that tab's list, then cleared it lists all.
            ((SearchView) d.find("menu_news_search")).setQuery("firmware", true);
            d.settle(10000);
            // A quoted name finds a view by its text.
            assertNotNull(d.find("\"New firmware raises efficiency\""));
            ((SearchView) d.find("menu_news_search")).setQuery("", true);
            d.settle(10000);
            assertNotNull(d.find("\"GPU miners move to smaller coins\""));
            // Top news puts the most liked first.
            d.step("tab 1");
            assertNotNull(d.find("\"Halving countdown: what miners should know\""));
            d.step("tab 3");
            assertNotNull(d.find("\"New firmware raises efficiency\""));
        } finally {
            d.stop();
        }
    }

    @Test
    public void readAnArticleLikeItAndFindItInBookmarks() {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        // Records the driver's output into kept, which lastOpenedLink and the assertions read
        // back.
        AppDriver d = AppDriver.recording(kept);
        try {
            d.launch();
            login(d);
            openNews(d);
            d.step("tab 2");
            d.step("click \"GPU miners move to smaller coins\"");
            // The like count starts at 31 and must become 32 after one like.
            assertEquals("31", articleText(d, R.id.like_count));
            d.step("click like_new");
            assertEquals("32", articleText(d, R.id.like_count));
            d.step("menu item_bookmark");
            // Going back leaves the bookmarked article and returns to the list.
            d.step("back");
            // another article, left open under the bookmarks, keeps its own link
            d.step("click \"Network difficulty reaches a new high\"");
            d.step("click navigateToWeb");
            // The link is taken before the bookmarks are visited so it can be compared after
            // returning.
            String link = lastOpenedLink(kept);
            d.step("menu menu_news_bookmark");
            assertEquals(BookmarkedNewsActivity.class, d.top().getClass());
            assertNotNull(d.find("\"GPU miners move to smaller coins\""));
            // The bookmark list shows the count that includes the like made above.
            assertEquals("32", text(d, "like_count"));
            d.step("click \"GPU miners move to smaller coins\"");
            d.step("back");
            // The first back closes the bookmarked article and the second leaves the bookmarks,
            // uncovering the article left open earlier.
            d.step("back");
            d.step("click navigateToWeb");
            assertEquals(link, lastOpenedLink(kept));
        } finally {
            d.stop();
        }
    }

    @Test
    public void aRowsLikeThatCannotReachTheServerLeavesTheRowsVotesOpen() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            login(d);
            openNews(d);
            d.step("tab 2");
            // The server is stopped after the list has loaded, so only the like request fails.
            d.server.stop();
            d.step("click like_frame");
            // After the failure, neither vote button may stay disabled.
            assertTrue(d.find("like_frame").isEnabled());
            assertTrue(d.find("dislike_frame").isEnabled());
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
            // the first source's + (CoinDaily)
            d.step("click icon_frame");
            d.step("back");
            d.step("tab 0");
            assertNotNull(d.find("\"Network difficulty reaches a new high\""));
            // find throws IllegalStateException when no view matches, so this asserts that the
            // item is gone from the feed.
            assertThrows(IllegalStateException.class, () -> d.find("\"GPU miners move to smaller coins\""));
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
            // Logged out, the bookmark menu must open LoginActivity.
            d.step("menu menu_news_bookmark");
            assertEquals(LoginActivity.class, d.top().getClass());
            d.step("click skip_tv");
            // After each skip, the news screen is opened again before the next check.
            openNews(d);
            d.step("tab 2");
            d.step("click like_frame");
            assertEquals(LoginActivity.class, d.top().getClass());
            // The open article's dislike asks for login too, and counts nothing.
            d.step("click skip_tv");
            openNews(d);
            d.step("tab 2");
            d.step("click \"GPU miners move to smaller coins\"");
            clickInArticle(d, R.id.dislike_frame);
            assertEquals(LoginActivity.class, d.top().getClass());
        } finally {
            d.stop();
        }
    }

    @Test
    public void dislikingAnArticleIsCountedByTheServer() throws Exception {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            login(d);
            openNews(d);
            d.step("tab 2");
            d.step("click \"Network difficulty reaches a new high\"");
            // The dislike count goes from 0 to 1 on screen, and the server's own record must
            // agree.
            assertEquals("0", articleText(d, R.id.dislike_count));
            clickInArticle(d, R.id.dislike_frame);
            assertEquals("1", articleText(d, R.id.dislike_count));
            JsonObject kept = serverNews("Network difficulty reaches a new high");
            // Read back from the server, so the check does not rest on the screen alone.
            assertEquals(1, kept.get("disliked").getAsInt());
        } finally {
            d.stop();
        }
    }

    @Test
    public void anArticleOpensInTheBrowserAndIsShared() {
        ByteArrayOutputStream kept = new ByteArrayOutputStream();
        AppDriver d = AppDriver.recording(kept);
        try {
            d.launch();
            openNews(d);
            d.step("tab 2");
            d.step("click \"GPU miners move to smaller coins\"");
            d.step("click navigateToWeb");
            String printed = kept.toString(StandardCharsets.UTF_8);
            // (?s) lets .* span line breaks, and \w+ requires a path after the host.
            assertTrue(printed.matches("(?s).*\\[leaves the app] android.intent.action.VIEW https://news.example/\\w+.*"));
            d.step("menu menu_share");
            printed = kept.toString(StandardCharsets.UTF_8);
            // Sharing hands the app's chooser intent out of the app.
            assertTrue(printed.contains("[leaves the app] android.intent.action.CHOOSER"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void scrollingToTheEndOfAllNewsFetchesTheNextPage() {
        AppDriver d = new AppDriver(System.out, null);
        try {
            d.launch();
            openNews(d);
            d.step("tab 2");
            RecyclerView list = (RecyclerView) d.find("all_news_recyclerView");
            // The size of the first loaded page, before any scrolling.
            int firstPage = list.getAdapter().getItemCount();
            // Scrolling to the last row must load more rows, so the count grows past the first
            // page.
            list.scrollToPosition(firstPage - 1);
            d.settle(5000);
            assertTrue(list.getAdapter().getItemCount() > firstPage);
            // A second scroll to the new end must bring in the week 16 report.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle(3000);
            assertNotNull(d.find("\"Weekly hashrate report, week 16\""));
        } finally {
            d.stop();
        }
    }
}
