/*
 * Starts the app from its manifest launcher intent under Robolectric and walks the first run
 * through the permission answer, the declined update offer and the guide to each main tab, saving
 * a screenshot at each step. The other two tests start the splash again on top of a login stored
 * by Screens.logIn against the inherited server field. startAgain leaves the main looper one task
 * past the declined offer, so each test decides for itself how far the splash runs. The static
 * helpers from Screens advance the main looper between steps. Static state such as
 * TiKu.advertisementShown and Constant.videoDirecs carries from one step to the next.
 */
package com.evvizo.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evvizo.tiku.R;
import com.evvizo.tiku.TiKu;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.TabEntity;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.until.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.tab;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.settle;
import static com.evvizo.tiku.Screens.start;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Android makes it: the launcher activity of the manifest, against the
 * stand-in server. Each screen it reaches is saved in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends WithServer {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Screens
     * object for the "start" group.
     */
    private final Screens screens = new Screens("start");

    @Test
    public void firstStartGoesFromSplashThroughGuideToTheFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The cast to FragmentActivity is needed because the update offer is looked up in the
        // support fragment manager. The variable is final so the anonymous Callable below can
        // capture it.
        final FragmentActivity splash = (FragmentActivity) start(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // The splash asks for the phone state; the user allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        // Only the first requested permission is checked by name; the whole requested array is
        // granted on the next line.
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        // The shadow application is granted the permission before the result is delivered, so a
        // later permission check by the splash agrees with the GRANTED result passed in.
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // Robolectric shows no permission dialog, so the activity's callback is called directly
        // with the request code it used, as the platform would after the user's answer.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The server offers a newer version; the user declines it.
        DialogFragment offer = waitFor(new Callable<DialogFragment>() {
            @Override
            public DialogFragment call() {
                // Returns null until the version dialog fragment has been added under this tag, so
                // waitFor keeps polling until the offer exists.
                return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG");
            }
        });
        // Idling first lets the dialog and the splash finish layout before they are drawn.
        idle();
        screens.screenshot(splash, "splash");
        // The dialog has its own window, so its decor view is captured apart from the splash's.
        screens.screenshot(offer.getDialog().getWindow().getDecorView(), "update-offer");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work queued by the click, so the splash can start its next activity before
        // next() looks for it.
        idle();

        // First start: the guide, paged to its end, then into the app.
        Activity guide = next(splash);
        // No "COME" preference has been stored on this run; startAgain stores "1" there, and its
        // splash leads to MainActivity instead of the guide.
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        // Jumps to the last page, index count minus one (for example index 2 of 3 pages), without
        // smooth scrolling, so the page is current at once.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        idle();
        screens.screenshot(guide, "guide-last-page");
        guide.findViewById(R.id.btn_go).performClick();

        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        // Tab index i is expected to show entities[i]'s fragment class. TabEntity.two is not in
        // the list, so tab 1 shows TabEntity.three's fragment.
        TabEntity[] entities = {TabEntity.one, TabEntity.three, TabEntity.four, TabEntity.five};
        for (int i = 0; i < entities.length; i++) {
            tab(main, i);
            // settle lets the tab's fragment transaction and its loading finish before the visible
            // fragment is read.
            settle();
            assertEquals(entities[i].getClss(), visibleFragment((FragmentActivity) main).getClass());
            // The screenshot name comes from the tab's own string resource, so each of the four
            // tabs gets its own file.
            screens.screenshot(main, "tab-" + main.getString(entities[i].getStrId()));
        }
    }

    @Test
    public void aKeptLoginIsRenewedOnceBeforeThePosterOpensTheMainScreen() throws Exception {
        // Stores the "userinfos" object that startAgain reads back and edits.
        Screens.logIn(server, "13800003001", "secret1");
        // The size before the restart. It must still match afterwards, which shows the directory
        // list was not appended to a second time during the renewed login.
        int direcs = Constant.videoDirecs.size();
        // The stored password matches the one used to log in, so the server accepts the renewal.
        ActivityController<SplashActivity> splash = startAgain("secret1");
        Intent toMain = waitFor(() -> {
            // Each poll moves the main looper clock on by one second, so delayed tasks such as the
            // poster's timer come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash.get()).getNextStartedActivity();
        });
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(direcs, Constant.videoDirecs.size());
    }

    @Test
    public void aRefusedLoginAfterTheSplashIsLeftIsDropped() throws Exception {
        // A different phone number from the other test, so the two accounts do not share state on
        // the server.
        Screens.logIn(server, "13800003002", "secret1");
        // The password was changed elsewhere; the user leaves while the splash logs in again.
        ActivityController<SplashActivity> splash = startAgain("changed1");
        // Wall-clock time for the request sent at the end of startAgain to be answered off the
        // main thread.
        Thread.sleep(500);
        // Queued behind the video list reply, which sends the login.
        new Handler(Looper.getMainLooper()).post(() -> splash.pause().stop().destroy());
        // Called twice so that tasks queued while the first round runs also get run.
        settle();
        settle();
        // Null means the destroyed splash started no activity after its login was refused.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The app started again after a login that was kept, the update offer declined. */
    private static ActivityController<SplashActivity> startAgain(String storedPassword) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheManager prefs = CacheManager.getInstance();
        // Precondition: Screens.logIn must have stored "userinfos" first. Without it, the cast
        // yields null and setPwd throws.
        UserInfo user = (UserInfo) prefs.getObject(app, "userinfos");
        user.setPwd(storedPassword);
        prefs.putObject(app, "userinfos", user);
        prefs.putString("COME", "1");
        // The static flag would otherwise keep its value from the earlier run in the same process,
        // and the splash would see the poster as already shown.
        TiKu.advertisementShown = false;
        // Granted before the splash starts, so it requests no permission and goes straight on to
        // the version check.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // setup() takes the splash through create, start and resume, so the version check begins
        // at once.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        DialogFragment offer = waitFor(() -> (DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG"));
        idle();
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Only the button's own task: the video list is asked for, its reply not yet taken.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The controller, not the activity, is returned so that callers can drive the lifecycle,
        // for example pause, stop and destroy.
        return splash;
    }

    /**
     * Returns the first fragment that is both marked user-visible and currently shown, so a pager
     * page kept alive off screen is not picked; null when none matches.
     */
    private static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
