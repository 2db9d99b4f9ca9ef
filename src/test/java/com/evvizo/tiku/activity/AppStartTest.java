package com.evvizo.tiku.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.evvizo.tiku.R;
import com.evvizo.tiku.model.TabEntity;
import com.evvizo.tiku.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as Android makes it: the launcher activity of the manifest, against the
 * stand-in server. Each screen it reaches is saved as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private static StubServer server;
    private int shots;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartGoesFromSplashThroughGuideToTheFourTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final FragmentActivity splash = (FragmentActivity) start(launch);

        // The splash asks for the phone state; the user allows it.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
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
        screenshot(splash.getWindow().getDecorView(), "splash");
        screenshot(offer.getDialog().getWindow().getDecorView(), "update-offer");
        ((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        // First start: the guide, paged to its end, then into the app.
        Activity guide = start(shadowOf(splash).getNextStartedActivity());
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        idle();
        screenshot(guide.getWindow().getDecorView(), "guide-last-page");
        guide.findViewById(R.id.btn_go).performClick();

        Activity main = start(shadowOf(guide).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs);
        TabEntity[] entities = {TabEntity.one, TabEntity.three, TabEntity.four, TabEntity.five};
        for (int i = 0; i < entities.length; i++) {
            tabs.getChildAt(i).performClick();
            idle();
            Fragment shown = visibleFragment((FragmentActivity) main);
            assertEquals(entities[i].getClss(), shown.getClass());
            settle();
            screenshot(main.getWindow().getDecorView(), "tab-" + main.getString(entities[i].getStrId()));
        }
    }

    private Activity start(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint() && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * What a screen fetches arrives from the server a moment later.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private void screenshot(View view, String name) throws Exception {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
