/*
 * Drives the community feed on MainActivity's second tab against the server: posting with album or
 * camera pictures, likes, deletes and comments, the forum web view's script bridge, back key and
 * call link, and how screens react to refused tokens or a stopped server. member logs in and opens
 * the tab. post and write fill the editor and wait until it finishes. feed, row and text read the
 * feed list, and cell reads the album's three-column grid. The tests share static Constant fields
 * (TOKENS, USERNAME, newUrls), which reset() clears after each test, and the pictures folder where
 * png writes the files the album lists.
 */
package com.evvizo.tiku.activity;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.fragment.SheQuFragment;
import com.evvizo.tiku.server.StubServer;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.Executors;

import static com.evvizo.tiku.Screens.answerPermissions;
import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.pass;
import static com.evvizo.tiku.Screens.png;
import static com.evvizo.tiku.Screens.start;
import static com.evvizo.tiku.Screens.tab;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community feed's jobs against the stand-in server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityTest extends WithServer {

    private final Screens screens = new Screens("community");
    /**
     * Files written here with png are what the album screen lists for picking.
     */
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @After
    public void reset() {
        // Static fields outlive a test. TOKENS is set to "expired" by several tests, and newUrls
        // holds the album's picks, so a leftover pick would change the next album's count.
        Constant.TOKENS = "";
        Constant.USERNAME = "";
        Constant.newUrls.clear();
    }

    @Test
    public void postWithTwoAlbumPicturesListsItWithBothPictures() throws Exception {
        Activity main = member("13800003001", "小明");
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Each file is named after its colour's int value, giving three distinct pictures.
            png(new File(pictures, color + ".png"), color);
        }
        main.findViewById(R.id.fab_1).performClick();
        Activity edit = next(main);
        edit.findViewById(R.id.image).performClick();
        // Item 0 of the picture-source dialog opens the album; item 1 opens the camera.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Robolectric records the activity started for a result but does not run it, so its intent
        // is taken and started here as a real activity.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity album = start(pick);
        cell(album, 0).performClick();
        // Cells 0 and 2 both sit in the album's first row, columns 0 and 2, by the index/3 and
        // index%3 split in cell.
        cell(album, 2).performClick();
        pass(500);
        screens.screenshot(album, "album-two-picked");
        album.findViewById(R.id.mymenu).performClick();
        // Only the album's result code is handed back, with no data intent, just as the album
        // finished.
        shadowOf(edit).receiveResult(pick, shadowOf(album).getResultCode(), null);
        pass(500);
        screens.screenshot(edit, "pictures-to-post");
        // write sends the post and waits until the editor is finishing, so the feed can be read
        // next.
        write(edit, "今天的练习");

        View row = row(main, 0);
        assertEquals("今天的练习", text(row));
        // With two pictures, the row's four_two block is visible and the four_three block stays
        // gone.
        assertEquals(View.VISIBLE, row.findViewById(R.id.four_two).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.four_three).getVisibility());
        pass(2000);
        screens.screenshot(main, "feed");
        // Clicking the picture block opens the picture viewer, the next activity started from
        // main.
        row.findViewById(R.id.four_two).performClick();
        Activity picture = next(main);
        pass(2000);
        screens.screenshot(picture, "picture");
    }

    @Test
    public void albumKeepsAtMostNinePicks() throws Exception {
        for (int i = 0; i < 10; i++) {
            png(new File(pictures, i + ".png"), Color.GRAY);
        }
        Activity album = start(new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        // Ten clicks across four grid rows; click nine goes to row 3, column 0.
        for (int i = 0; i < 10; i++) {
            cell(album, i).performClick();
        }
        assertEquals(9, Constant.newUrls.size()); // the tenth is refused
    }

    @Test
    public void likeThenUnlikeChangesCountAndIcon() throws Exception {
        Activity main = member("13800003003", "小红");
        post(main, "早上好");
        // The first click likes and the second unlikes. Refreshing after each click reloads the
        // row from the server, so the count and icon shown are what the server kept.
        for (String likes : new String[]{"1", "0"}) {
            row(main, 0).findViewById(R.id.attitutll).performClick();
            pass(500);
            main.findViewById(R.id.refresh).performClick();
            View row = row(main, 0);
            assertEquals(likes, ((TextView) row.findViewById(R.id.attitutes_count)).getText().toString());
            // getCreatedFromResId gives the drawable resource the icon was inflated from, so the
            // like and unlike icons can be told apart.
            assertEquals(likes.equals("1") ? R.drawable.timeline_icon_like : R.drawable.timeline_icon_unlike,
                    shadowOf(((ImageView) row.findViewById(R.id.attituts)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void onlyOwnStatusCanBeDeleted() throws Exception {
        // The first member's post is made before the second logs in, so in the second member's
        // feed row 0 is their own newest post and row 1 is the other member's.
        post(member("13800003004", "甲"), "甲的动态");
        Activity main = member("13800003005", "乙");
        post(main, "乙的动态");
        row(main, 1).findViewById(R.id.delete).performClick();
        // No dialog at all has appeared yet in this test, so the delete button on another member's
        // post was ignored.
        assertNull(ShadowDialog.getLatestDialog());
        row(main, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> feed(main).getCount() == 1);
        assertEquals("甲的动态", text(row(main, 0)));
    }

    @Test
    public void commentsReachTheDetailListOnceEach() throws Exception {
        Activity main = member("13800003006", "小刚");
        post(main, "周末复习");
        row(main, 0).findViewById(R.id.commentll).performClick();
        // The first comment is written from the feed row's comment button, before the detail
        // screen is opened.
        write(next(main), "先来");
        row(main, 0).performClick();
        Activity detail = next(main);
        for (String text : new String[]{"第一", "第二"}) {
            detail.findViewById(R.id.fab_1).performClick();
            Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
            Activity edit = start(write);
            write(edit, text);
            // The editor's own result code and result intent are passed back, so the detail screen
            // gets the comment as the editor returned it.
            shadowOf(detail).receiveResult(write, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        pass(1000);
        screens.screenshot(detail, "detail-comments");
        ListView comments = (ListView) detail.findViewById(R.id.listView);
        // Three rows, one per comment, so no comment was listed twice after the two results.
        assertEquals(3, comments.getCount());
        // Newest first: the two comments from the detail screen come before the one from the feed.
        assertEquals("第二 第一 先来", text(comments.getChildAt(0)) + " " + text(comments.getChildAt(1)) + " " + text(comments.getChildAt(2)));
    }

    /** With a complete profile, on the community tab; the album may read pictures. */
    private static Activity member(String phone, String name) throws Exception {
        // Granted before login, so the album later reads the pictures folder without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        // Passing a name gives the account a complete profile.
        Activity main = Screens.logIn(server, phone, "secret1", name);
        tab(main, 1);
        pass(500);
        return main;
    }

    /**
     * Opens the editor from the feed's floating button and sends text only.
     */
    private static void post(Activity main, String text) throws Exception {
        main.findViewById(R.id.fab_1).performClick();
        write(next(main), text);
    }

    private static void write(Activity edit, String text) throws Exception {
        ((EditText) edit.findViewById(R.id.content)).setText(text);
        edit.findViewById(R.id.mymenu).performClick();
        waitFor(edit::isFinishing);
        pass(500);
    }

    private static ListView feed(Activity main) {
        // The lookup starts from the floating button's parent so that it stays inside the
        // community fragment's layout, away from other views with the same id in the main screen.
        return (ListView) ((View) main.findViewById(R.id.fab_1).getParent()).findViewById(R.id.listview);
    }

    private static View row(Activity main, int position) throws Exception {
        ListView feed = feed(main);
        // Waits until the adapter has more rows than the position. The child at that index is the
        // row at that position only while the list is scrolled to the top.
        return waitFor(() -> feed.getCount() > position ? feed.getChildAt(position) : null);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.text)).getText().toString();
    }

    private static View cell(Activity album, int index) {
        // The album shows three pictures per row, so index 4 is row 1, column 1.
        ViewGroup row = (ViewGroup) ((ListView) album.findViewById(R.id.list)).getChildAt(index / 3);
        return row.getChildAt(index % 3).findViewById(R.id.id_item_image);
    }

    @Test
    public void forumPagesGetTheLoginOnlyFromTheForumOnTheMainThread() throws Exception {
        WebView page = forum(Screens.logIn(server, "13800003007", "secret1"));
        Object bridge = shadowOf(page).getJavascriptInterface("AndroidWebView");
        // Looked up by name on the object's runtime class. setAccessible lets the call go through
        // even if that class is not public.
        Method uselogin = bridge.getClass().getMethod("uselogin");
        uselogin.setAccessible(true);
        // Null keeps the forum page loaded; the other URL moves the web view away from the forum
        // before the bridge is called.
        for (String url : new String[]{null, "https://other.example/"}) {
            if (url != null) {
                page.loadUrl(url);
            }
            // The bridge method is called on a worker thread, and get() waits for it. The idle
            // that follows runs whatever it posted to the main thread.
            Executors.newSingleThreadExecutor().submit(() -> uselogin.invoke(bridge)).get(); // the bridge's thread
            idle();
            // A "javascript:uselogin(" load is expected only while the forum page is showing.
            assertEquals(url == null, shadowOf(page).getLastLoadedUrl().startsWith("javascript:uselogin("));
        }
    }

    @Test
    public void forumBackGoesOnePageAndACallAllowedAfterTheReasonDials() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        WebView page = forum(main);
        for (String url : new String[]{"forum.php", "a", "b"}) {
            // Three history entries, with the forum start page first, so a single back press has a
            // page to return to.
            shadowOf(page).pushEntryToHistory("https://www.portal.example/app_bbs/sc/" + url);
        }
        // The web view hands its keys to its key listener; here the listener is called as it does.
        Field listeners = View.class.getDeclaredField("mListenerInfo");
        listeners.setAccessible(true);
        // View keeps its key listener inside its ListenerInfo holder, so the listener is reached
        // by reflection through that holder.
        Field onKey = listeners.get(page).getClass().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        // A down and an up for the same back key; together they must cause one goBack, not two.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ((View.OnKeyListener) onKey.get(listeners.get(page))).onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        // With a rationale expected, the app first shows its own reason dialog, whose positive
        // button leads to the permission request.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission.CALL_PHONE, true);
        // The tel: link goes through the web view client, as a tap on it would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086");
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerPermissions(main, true);
        Intent started;
        // Activities started without data are skipped until the dial intent, which carries the
        // tel: URI, or until none are left.
        do { // after the permission dialog
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && started.getData() == null);
        assertEquals(Uri.parse("tel:10086"), started == null ? null : started.getData());
    }

    @Test
    public void aTokenRefusalAfterTheScreenClosedIsDropped() throws Exception {
        Constant.TOKENS = "expired";
        // setup() shows MainActivity with the expired token already in place.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tab(main.get(), 1);
        // Running the pending transactions creates the feed fragment, so its request is sent
        // before the screen is destroyed.
        main.get().getSupportFragmentManager().executePendingTransactions(); // the feed is asked for
        main.pause().stop().destroy();
        // The user's own status screen is also opened and closed with the expired token before its
        // replies arrive.
        Robolectric.buildActivity(PersonalWeiBoActivity.class, mine("13800003008")).create().start().stop().destroy();
        // No assertion follows. The test passes when the refusals arriving after both screens are
        // gone throw nothing during this second.
        pass(1000);
    }

    @Test
    public void aNetworkErrorIsShownAndStopsTheSpinnerAlsoAfterARefusal() throws Exception {
        Constant.TOKENS = "expired";
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tab(main, 1);
        // This toast shows the feed's request was refused for the expired token.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the refresh gets a network error instead of a reply.
        server.stop();
        try {
            main.findViewById(R.id.refresh).performClick();
            // The spinner is the feed list's parent layout.
            SwipeRefreshLayout spinner = (SwipeRefreshLayout) feed(main).getParent();
            waitFor(() -> !spinner.isRefreshing());
            assertEquals(main.getString(R.string.http_error), ShadowToast.getTextOfLatestToast());
            SwipeRefreshLayout own = (SwipeRefreshLayout) start(mine("13800003009")).findViewById(R.id.swipe_container);
            waitFor(() -> !own.isRefreshing());
        } finally {
            // A new server is started and stored in the shared field even when an assertion above
            // fails.
            server = StubServer.start();
        }
    }

    @Test
    public void sendingAgainAfterARefusalPostsThePictureOnce() throws Exception {
        Activity main = member("13800003010", "小李");
        png(new File(pictures, "resend.png"), Color.YELLOW);
        main.findViewById(R.id.fab_1).performClick();
        Activity edit = pickOne(next(main));
        // The valid token is kept so it can be restored after the refused send.
        String token = Constant.TOKENS;
        Constant.TOKENS = "expired";
        edit.findViewById(R.id.mymenu).performClick();
        // The loading view is gone once the refusal arrives, while the editor stays open with its
        // picture.
        waitFor(() -> edit.findViewById(R.id.tv_loading_message) == null); // refused; the screen stays
        Constant.TOKENS = token;
        write(edit, "再发一次");
        // ll_one visible means the row shows one picture, not a duplicate from the first, refused
        // send.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ll_one).getVisibility());
    }

    @Test
    public void aPictureStillLargeAtTheLowestQualityIsPosted() throws Exception {
        Activity main = member("13800003011", "小周");
        // Fine detail everywhere: even at quality 0 the JPEG stays over 100 KB.
        int[] pixels = new Random(1).ints(3000 * 3000).map(c -> c | 0xff000000).toArray();
        Bitmap noise = Bitmap.createBitmap(pixels, 3000, 3000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "noise.png"))) {
            // Saved as lossless PNG so the album lists a full-detail picture for the editor to
            // compress.
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.fab_1).performClick();
        write(pickOne(next(main)), "噪点");
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.ll_one).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileTheEditorWasRecreatedIsKept() throws Exception {
        Activity main = member("13800003012", "小吴");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.CAMERA);
        main.findViewById(R.id.fab_1).performClick();
        // Built through a controller rather than start(), so the editor can be recreated below.
        ActivityController<EditWeiBoActivity> edit = Robolectric.buildActivity(EditWeiBoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        edit.get().findViewById(R.id.image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent camera = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
        // The picture is written at the path the editor asked the camera to use, as a camera app
        // would.
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.CYAN);
        // recreate() replaces the activity instance. The result below is delivered to the new
        // instance, which must still find the photo.
        edit.recreate();
        shadowOf(edit.get()).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        // One item in the photo grid: the photo taken before the recreate.
        assertEquals(1, ((GridView) edit.get().findViewById(R.id.photo)).getCount());
    }

    @Test
    public void aRefusedDeleteEndsTheWaitAndKeepsTheStatus() throws Exception {
        Activity main = member("13800003013", "小丽");
        post(main, "晚上好");
        Constant.TOKENS = "expired";
        row(main, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> main.findViewById(R.id.tv_loading_message) == null);
        // The status is still row 0 after the refused delete.
        assertEquals("晚上好", text(row(main, 0)));
    }

    /** One picture, the album's first, picked for the post being written. */
    private Activity pickOne(Activity edit) throws Exception {
        // Item 0 of the source dialog is the album. Cell 0 is the first picture listed, and the
        // album's result code is passed back to the editor.
        edit.findViewById(R.id.image).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity album = start(pick);
        cell(album, 0).performClick();
        album.findViewById(R.id.mymenu).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(album).getResultCode(), null);
        return edit;
    }

    /** The forum screen, on the main screen. */
    private static WebView forum(Activity main) {
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(R.id.container, new SheQuFragment()).commitNow();
        return (WebView) main.findViewById(R.id.webview);
    }

    /** Opens the user's own statuses, as the community tab does. */
    private static Intent mine(String phone) {
        // "personalinfo" "0" and the phone in "userinfo" are the extras this status screen is
        // opened with.
        return new Intent(RuntimeEnvironment.getApplication(), PersonalWeiBoActivity.class)
                .putExtra("personalinfo", "0").putExtra("userinfo", phone);
    }
}
