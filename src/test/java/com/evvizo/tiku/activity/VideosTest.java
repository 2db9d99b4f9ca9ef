package com.evvizo.tiku.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.fragment.VideoClassifyFragment;
import com.evvizo.tiku.fragment.VideoSelectFragment;
import com.evvizo.tiku.server.StubServer;
import com.evvizo.tiku.until.CacheManager;
import com.evvizo.tiku.widget.tencent.video.VideoPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.evvizo.tiku.Screens.answerPermissions;
import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.tab;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.settle;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Course videos: directory picker, paged list (初中: 代数 6, 几何 3, 英语 2) and player (60 s clips).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideosTest extends WithServer {

    private final Screens screens = new Screens("videos");
    private FragmentActivity main;
    private View tab;
    private ListView list;

    @After
    public void forget() {
        Constant.TOKENS = "";
        Constant.videoDirecs.clear();
    }

    @Test
    public void pickANestedDirectoryAndWatchOneOfItsVideos() throws Exception {
        openVideoTab("13800001001");
        screens.screenshot(main, "first-directory");

        tab.findViewById(R.id.select).performClick();
        Activity top = next(main);
        screens.screenshot(top, "picker");
        row(top, 0).performClick();
        Activity middle = next(top);
        row(middle, 0).performClick();
        Activity leaf = next(middle);
        screens.screenshot(leaf, "picker-maths");
        row(leaf, 1).performClick();
        returnTo(middle, 1, leaf);
        returnTo(top, 1, middle);
        returnTo(main, 4, top);

        waitFor(() -> list.getCount() == 3);
        settle();
        assertEquals("几何第1讲", name(0));
        screens.screenshot(main, "geometry");

        Activity player = play().get();
        watch(2);
        assertEquals("高清", text(player, R.id.definition));
        assertEquals("00:02", text(player, R.id.play_start));
        screens.screenshot(player, "playing");
    }

    @Test
    public void loadingMoreAddsTheNextPageAndStopsAtTheEnd() throws Exception {
        openVideoTab("13800001002");
        loadMore();
        waitFor(() -> list.getCount() == 11);
        settle();
        assertEquals("英语第2讲", name(10));
        screens.screenshot(main, "second-page");

        loadMore();
        settle();
        assertEquals(11, list.getCount());
    }

    @Test
    public void backInTheNestedPickerHandsNothingUp() throws Exception {
        openVideoTab("13800001003");
        tab.findViewById(R.id.select).performClick();
        Activity top = next(main);
        row(top, 0).performClick();
        Activity middle = next(top);
        middle.findViewById(R.id.img_back).performClick();
        returnTo(top, 1, middle);
        assertFalse(top.isFinishing());
    }

    @Test
    public void pauseStopsTheProgressAndResumeGoesOn() throws Exception {
        openVideoTab("13800001004");
        Activity player = play().get();
        watch(2);
        player.findViewById(R.id.btnPlay).performClick();
        screens.screenshot(player, "paused");
        watch(3);
        assertEquals("00:02", text(player, R.id.play_start));
        player.findViewById(R.id.btnPlay).performClick();
        watch(2);
        assertEquals("00:04", text(player, R.id.play_start));
    }

    @Test
    public void anotherQualityPlaysItsAddressFromTheSamePosition() throws Exception {
        openVideoTab("13800001005");
        ActivityController<VideoPlayActivity> controller = play();
        VideoPlayActivity player = controller.get();
        watch(3);
        player.findViewById(R.id.definition).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        screens.screenshot(popup.getContentView(), "qualities");
        popup.getContentView().findViewById(R.id.tv_quality_640).performClick();
        watch(1);
        assertFalse(popup.isShowing());
        assertEquals("清晰", text(player, R.id.definition));
        assertEquals("00:04", text(player, R.id.play_start));
        // After the switch the play button pauses, and a second tap resumes.
        player.findViewById(R.id.btnPlay).performClick();
        watch(2);
        assertEquals("00:04", text(player, R.id.play_start));
        player.findViewById(R.id.btnPlay).performClick();
        watch(2);
        assertEquals("00:06", text(player, R.id.play_start));

        controller.pause();
        assertTrue(CacheManager.getInstance().getString("video_id").endsWith("_640.mp4"));
        assertEquals("6", CacheManager.getInstance().getString("video_progress"));
    }

    @Test
    public void storageExplainedThenAllowedListsTheFirstPage() throws Exception {
        main = (FragmentActivity) Screens.logIn(server, "13800001006", "secret1");
        // Denied once before: the tab explains first, then asks.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tab(main, 2);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answerPermissions(main, true);
        waitForFirstPage();
    }

    @Test
    public void openingADirectoryGroupClosesTheOpenOne() throws Exception {
        main = (FragmentActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, new VideoSelectFragment()).commitNow();
        ExpandableListView groups = (ExpandableListView) main.findViewById(R.id.eList);
        groups.expandGroup(0);
        groups.expandGroup(1);
        assertFalse(groups.isGroupExpanded(0));
    }

    @Test
    public void aNetworkFailureAfterAServerErrorStillEndsTheLoadingAndSaysSo() throws Exception {
        openVideoTab("13800001007");
        Constant.TOKENS = "expired";
        list.getChildAt(0).findViewById(R.id.image).performClick();
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        server.stop();
        try {
            list.getChildAt(0).findViewById(R.id.image).performClick();
            waitFor(() -> main.getString(R.string.http_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(tab.findViewById(R.id.tv_loading_message));
        } finally {
            server = StubServer.start();
        }
    }

    /** Logs in (storage allowed), opens the video tab and waits for the first page of 初中. */
    private void openVideoTab(String phone) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = (FragmentActivity) Screens.logIn(server, phone, "secret1");
        tab(main, 2);
        idle();
        waitForFirstPage();
    }

    private void waitForFirstPage() throws Exception {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoClassifyFragment) {
                tab = fragment.getView();
            }
        }
        list = (ListView) tab.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 7);
        settle();
    }

    private void loadMore() {
        list.setSelection(list.getCount() - 1);
        idle();
        ((AbsListView.OnScrollListener) tab.findViewById(R.id.swipe_container))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private ActivityController<VideoPlayActivity> play() throws Exception {
        list.getChildAt(0).findViewById(R.id.image).performClick();
        Intent intent = waitFor(() -> shadowOf(main).getNextStartedActivity());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    /** The player shows progress at most every 500 ms of real time. */
    private static void watch(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(510);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void returnTo(Activity parent, int requestCode, Activity child) {
        shadowOf(parent).callOnActivityResult(requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static View row(Activity picker, int position) {
        return ((ListView) picker.findViewById(R.id.list)).getChildAt(position);
    }

    private String name(int position) {
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.vidoName)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
