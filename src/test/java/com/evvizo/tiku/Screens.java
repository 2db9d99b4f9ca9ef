package com.evvizo.tiku;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evvizo.tiku.activity.LoginActivity;
import com.evvizo.tiku.model.Result;
import com.evvizo.tiku.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: starting activities as the app starts them, waiting for the stand-in
 * server's replies, logging in through the login screen, and saving what a screen shows as
 * target/screens/NAME-NN-what.png.
 */
public class Screens {

    private final String name;
    private int shots;

    public Screens(String name) {
        this.name = name;
    }

    public static Activity start(Intent intent) throws Exception {
        assertNotNull(intent);
        // The intent must name its component, or getComponent returns null and this throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start, resume and visible before its posted work
        // is idled.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that this one started last. */
    public static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** A tap on MainActivity's tab at this index. */
    public static void tab(Activity main, int index) {
        ((RadioGroup) main.findViewById(R.id.tabs)).getChildAt(index).performClick();
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a screen fetches arrives from the server a moment later. */
    public static void settle() throws InterruptedException {
        // About 500 ms of real time in 50 ms steps, letting network threads reply and their
        // callbacks run on the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Time passes on the main looper too: image fades, batched image replies, timers. */
    public static void pass(int millis) throws InterruptedException {
        // Whole 50 ms steps only, e.g. pass(120) advances 100 ms. Each step sleeps and also moves
        // the looper clock forward.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The user's answer to the permission dialogs the activity has open; allowing grants them.
     * Answered through the dialogs' results, as on a device, so the activity may ask again. What
     * the activity started for a result before is taken off shadowOf(activity)'s list.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        List<Intent> dialogs = new ArrayList<>();
        ShadowActivity.IntentForResult started;
        // Drains the whole list. Results-intents other than permission requests are dropped.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                dialogs.add(started.intent);
            }
        }
        for (Intent dialog : dialogs) {
            String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) {
                // Granted before the result arrives, so permission checks inside the activity's
                // callback already see them granted.
                shadowOf(activity.getApplication()).grantPermissions(names);
            }
            shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
        idle();
    }

    /** A small picture of one colour, as a PNG file. */
    public static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // Fixed at 120×120 pixels.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Gives up after 20 seconds. Null and FALSE mean not yet; any other value is returned.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A user with this phone and password, registered with the code the server sent, logged in
     * through the login screen; returns the screen the login opens.
     */
    public static Activity logIn(StubServer server, String phone, String password) throws Exception {
        final AtomicReference<Result> reply = new AtomicReference<>();
        Response.Listener<Result> listener = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                reply.set(result);
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
        // The error listener does nothing, so a failed request shows up as waitFor timing out.
        AppHelper.getInstance().getDataRepository().requestVerifyCode(phone, listener, error, null);
        waitFor(reply::get);
        // Cleared so the next waitFor waits for the register reply, not this one.
        reply.set(null);
        AppHelper.getInstance().getDataRepository().register(phone, password, server.lastCode(phone), listener, error, null);
        assertEquals("200", waitFor(reply::get).getResultcode());
        return logInOnScreen(phone, password);
    }

    /**
     * The same for a user whose profile is complete: name, age, sex and an avatar are sent, then
     * the user logs in again so the app holds that profile (posting and commenting need it).
     */
    public static Activity logIn(StubServer server, String phone, String password, String name) throws Exception {
        final AtomicReference<Result> reply = new AtomicReference<>();
        // Logs in first; the avatar goes into that activity's cache directory.
        File avatar = png(new File(logIn(server, phone, password).getCacheDir(), "avatar.png"), Color.MAGENTA);
        AppHelper.getInstance().getDataRepository().updateUserInfo(avatar.getPath(), "", name, "20", "男",
                new Response.Listener<Result>() {
                    @Override
                    public void onResponse(Result result) {
                        reply.set(result);
                    }
                }, null, null);
        assertEquals("200", waitFor(reply::get).getResultcode());
        // Logs in again so the app holds the updated profile.
        return logInOnScreen(phone, password);
    }

    /** Logs in through the login screen; returns the screen the login opens. */
    public static Activity logInOnScreen(String phone, String password) throws Exception {
        final Activity login = start(new Intent(TiKu.getInstance(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Polls until the login screen has started its next activity.
        return start(waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(login).getNextStartedActivity();
            }
        }));
    }

    public void screenshot(View view, String what) throws Exception {
        idle();
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // File names count up per instance, e.g. accounts-01-my-tab.png, accounts-02-login.png.
        FileOutputStream out = new FileOutputStream(new File(dir, String.format("%s-%02d-%s.png", name, ++shots, what)));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public void screenshot(Activity activity, String what) throws Exception {
        screenshot(activity.getWindow().getDecorView(), what);
    }
}
