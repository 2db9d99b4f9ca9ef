package com.evvizo.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evvizo.tiku.R;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.model.TabEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.tab;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.settle;
import static com.evvizo.tiku.Screens.start;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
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

    private final Screens screens = new Screens("start");

    @Test
    public void firstStartGoesFromSplashThroughGuideToTheFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final FragmentActivity splash = (FragmentActivity) start(
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // The splash asks for the phone state; the user allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The server offers a newer version; the user declines it.
        DialogFragment offer = waitFor(new Callable<DialogFragment>() {
            @Override
            public DialogFragment call() {
                return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG");
            }
        });
        idle();
        screens.screenshot(splash, "splash");
        screens.screenshot(offer.getDialog().getWindow().getDecorView(), "update-offer");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // First start: the guide, paged to its end, then into the app.
        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        idle();
        screens.screenshot(guide, "guide-last-page");
        guide.findViewById(R.id.btn_go).performClick();

        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        TabEntity[] entities = {TabEntity.one, TabEntity.three, TabEntity.four, TabEntity.five};
        for (int i = 0; i < entities.length; i++) {
            tab(main, i);
            settle();
            assertEquals(entities[i].getClss(), visibleFragment((FragmentActivity) main).getClass());
            screens.screenshot(main, "tab-" + main.getString(entities[i].getStrId()));
        }
    }

    private static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
