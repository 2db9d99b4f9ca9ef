/*
 * Exercises MainActivity's news tab against the server: the first list page with its banner pager,
 * loading more on scroll, pull-to-refresh, opening an article's web page, and commenting with or
 * without a login. newsList is the common gate. It waits for a given number of news, then for
 * every row picture to leave Glide's placeholder, then draws the window twice a second apart so
 * fades end before a screenshot or click. scrollToEnd triggers loading the next page by reporting
 * an idle scroll to the swipe layout, then waits for the footer to go. logOut clears the static
 * login and content fields that tests set.
 */
package com.evvizo.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.News;
import com.evvizo.tiku.widget.VerticalSwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.logIn;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.start;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab: the list with its banner, paging, the article page and commenting on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsTest extends WithServer {

    /**
     * Article URL prefix. The id is appended, for example "1" for a list item and "b2" for a
     * banner.
     */
    private static final String PAGE = "https://www.portal.example/app_news/show.php?id=";
    private final Screens screens = new Screens("news");

    @After
    public void logOut() {
        // Static fields keep their values across tests; clearing them makes the next test start
        // logged out.
        Constant.TOKENS = "";
        Constant.USERNAME = "";
        Constant.contents = "";
    }

    @Test
    public void aCommentIsSentAndTheReloadedPageShowsIt() throws Exception {
        Activity main = logIn(server, "13800003001", "secret1");
        // The first page holds seven news.
        ListView list = newsList(main, 7);
        screens.screenshot(main, "list");
        list.getChildAt(1).performClick();
        Activity article = next(main);
        WebView page = (WebView) article.findViewById(R.id.webView);
        assertEquals(PAGE + "1", shadowOf(page).getLastLoadedUrl());
        // Expanding the floating menu makes its comment button reachable.
        article.findViewById(R.id.fab_expand_menu_button).performClick();
        idle();
        screens.screenshot(article, "article");

        article.findViewById(R.id.comment).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("讲得很清楚");
        screens.screenshot(dialog.getWindow().getDecorView(), "comment");
        dialog.findViewById(R.id.submit).performClick();
        // The dialog closes once the comment is sent.
        waitFor(() -> !dialog.isShowing());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After sending, the page is told to reload through a JavaScript call rather than a new
        // URL load.
        assertEquals("javascript:reload()", shadowOf(page).getLastLoadedUrl());
        // The page is fetched straight from the server to see that the comment was stored. The
        // "\\A" delimiter makes the whole stream one token.
        String html = new Scanner(new URL(PAGE + "1").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("<b>网友</b>: 讲得很清楚"));
    }

    @Test
    public void commentingWithoutLoginOpensTheLoginScreen() throws Exception {
        // No login is stored here, so commenting must send the user to log in.
        Activity main = start(new Intent(TiKu.getInstance(), MainActivity.class));
        newsList(main, 7).getChildAt(1).performClick();
        next(main).findViewById(R.id.comment).performClick();
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadMoreAppendsUpToTheEndAndRefreshStartsOver() throws Exception {
        Activity main = start(new Intent(TiKu.getInstance(), MainActivity.class));
        ListView list = newsList(main, 7);
        // Reaching the end of page one triggers loading the next page.
        scrollToEnd(main, list);
        // Selecting position 9 brings the new rows into view, so their pictures load before
        // newsList checks them.
        list.setSelection(9);
        newsList(main, 9);
        assertEquals("假期学习计划推荐", ((News) list.getItemAtPosition(9)).getTitle());
        screens.screenshot(main, "next-page");
        scrollToEnd(main, list);
        // A second scroll at the end adds nothing: nine is the whole list.
        assertEquals(9, newsCount(list));

        // Pulled down (the spinner's animation that ends the gesture is not drawn here): page one only.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipe_container))).onRefresh();
        // Waiting for any news first, then the count is checked as seven, so only page one was
        // loaded again, not appended to the nine.
        waitFor(() -> newsCount(list) > 0);
        assertEquals(7, newsCount(list));
    }

    @Test
    public void aBannerClickOpensItsOwnArticle() throws Exception {
        Activity main = start(new Intent(TiKu.getInstance(), MainActivity.class));
        newsList(main, 7);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banner);
        // Moves one banner forward without animation.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idle();
        assertEquals("题库全新上线", ((TextView) main.findViewById(R.id.tv_banner_title)).getText().toString());
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll position is the banner on
            // screen, and only that one is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        WebView page = (WebView) next(main).findViewById(R.id.webView);
        assertEquals(PAGE + "b2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aBannerWithoutPictureShowsItsTitle() throws Exception {
        Activity main = start(new Intent(TiKu.getInstance(), MainActivity.class));
        newsList(main, 7);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banner);
        // Moves one banner back, to the one without a picture.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        idle();
        assertEquals("暑期班报名", ((TextView) main.findViewById(R.id.tv_banner_title)).getText().toString());
        screens.screenshot(main, "banner-without-picture");
    }

    /** The news list once it holds this many news and its pictures have arrived. */
    private static ListView newsList(Activity main, int count) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Waits for the count first, so the placeholder check covers the rows of that page.
        waitFor(() -> newsCount(list) == count);
        waitFor(() -> !loading(list));
        later(main);
        return list;
    }

    /** A picture still showing Glide's placeholder. */
    private static boolean loading(View v) {
        // An AnimationDrawable in an ImageView is taken as the placeholder still showing. Other
        // views are searched through their children, and any match reports loading.
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() instanceof AnimationDrawable;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (loading(((ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Drawn, a second on and drawn again: Glide's fade-in of a fetched picture ends. */
    private static void later(Activity a) {
        View v = a.getWindow().getDecorView();
        // An off-screen bitmap the size of the decor view; drawing into it lets the fade-in
        // advance as it would on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.draw(canvas);
        idle();
    }

    private static int newsCount(ListView list) {
        // The wrapped adapter counts news only, without the list's header and footer rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The user's fling stops at the last row. */
    private static void scrollToEnd(Activity main, ListView list) throws Exception {
        // Selecting the last row puts the end of the list on screen.
        list.setSelection(list.getCount() - 1);
        idle();
        ((VerticalSwipeRefreshLayout) main.findViewById(R.id.swipe_container))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is removed when loading ends, whether or not more news came.
        waitFor(() -> list.getFooterViewsCount() == 0);
    }
}
