package com.evvizo.tiku.activity;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.*;

import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.*;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.*;
import com.evvizo.tiku.service.*;
import com.evvizo.tiku.until.CacheManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import static com.evvizo.tiku.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The profile tab's jobs against the stand-in server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest extends WithServer {

    private final Screens screens = new Screens("profile");
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        Constant.TOKENS = "";
        Constant.mVersionCode = -1;
    }

    private Activity myTab(String phone) throws Exception {
        Activity main = phone == null ? start(new Intent(app, MainActivity.class)) : logIn(server, phone, "abc123");
        tab(main, 3);
        settle();
        return main;
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** 我的资料, switched to editing. */
    private static Activity myData(Activity main) throws Exception {
        main.findViewById(R.id.myData).performClick();
        Activity data = next(main);
        text(data, R.id.mymenu).performClick();
        return data;
    }

    /** Opens a picker row, turns its wheel (40dp rows) to an item (-1: as it is) and confirms. */
    private static void pick(Activity data, int row, int item) {
        data.findViewById(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (item >= 0) {
            dialog.findViewById(R.id.wheel_view_wv).scrollTo(0, item * 80);
        }
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private static void submit(TextView menu) throws Exception {
        menu.performClick();
        waitFor(() -> menu.getText().toString().equals("编辑"));
    }

    @Test
    public void editedProfileReachesTheServerAndTheMyTab() throws Exception {
        Activity main = myTab("13800002001");
        Activity data = myData(main);
        TextView menu = text(data, R.id.mymenu);
        text(data, R.id.nickname).setText("小明!");
        menu.performClick();
        assertEquals("请输入正确的昵称", ShadowToast.getTextOfLatestToast());
        text(data, R.id.nickname).setText("小明");
        // Chosen, then reopened and confirmed as it stands.
        pick(data, R.id.gender, 1);
        pick(data, R.id.gender, -1);
        pick(data, R.id.age, 20);
        // The avatar: storage allowed, a picture picked from the album, then cropped.
        data.findViewById(R.id.head).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        answerPermissions(data, true);
        Intent album = shadowOf(data).getNextStartedActivityForResult().intent;
        shadowOf(data).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        String avatar = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        png(new File(avatar), 0xFFE53935);
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent());
        screens.screenshot(data, "my-data-edited");
        submit(menu);
        // A second edit without a new picture keeps the avatar.
        menu.performClick();
        pick(data, R.id.age, 21);
        submit(menu);
        assertEquals(avatar, ((UserInfo) CacheManager.getInstance().getObject(app, "userinfos")).getHeader_url());
        screens.screenshot(main, "my-tab-updated");
        assertEquals("小明", text(main, R.id.login_register).getText().toString());

        AtomicReference<LoginResult> reply = new AtomicReference<>();
        AppHelper.getInstance().getDataRepository().login("13800002001", "abc123", reply::set, null, null);
        UserInfo held = waitFor(reply::get).getResult();
        assertEquals("小明 女 21", held.getName() + " " + held.getSex() + " " + held.getAge());
        assertArrayEquals(Files.readAllBytes(Paths.get(avatar)), new URL(held.getHeader_url()).openStream().readAllBytes());
    }

    @Test
    public void myDataEditsWhenLoggedOutOrLeftBeforeTheReply() throws Exception {
        // Logged out: the edit menu still switches to submitting.
        TextView menu = text(start(new Intent(app, MyDataActivity.class)), R.id.mymenu);
        menu.performClick();
        assertEquals("提交", menu.getText().toString());
        // Logged in: the user leaves before the server confirms the new nickname.
        Activity main = myTab("13800002003");
        main.findViewById(R.id.myData).performClick();
        ActivityController<MyDataActivity> data = Robolectric.buildActivity(MyDataActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        text(data.get(), R.id.mymenu).performClick();
        text(data.get(), R.id.nickname).setText("小红");
        text(data.get(), R.id.mymenu).performClick();
        data.pause().stop().destroy();
        settle();
        settle();
        AtomicReference<LoginResult> reply = new AtomicReference<>();
        AppHelper.getInstance().getDataRepository().login("13800002003", "abc123", reply::set, null, null);
        assertEquals("小红", waitFor(reply::get).getResult().getName());
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws Exception {
        Activity main = myTab("13800002002");
        main.findViewById(R.id.advice).performClick();
        Activity advice = next(main);
        text(advice, R.id.text1).setText("第3题答案错了");
        text(advice, R.id.text2).setText("应该选B");
        advice.findViewById(R.id.rb2).performClick();
        advice.findViewById(R.id.iv1).performClick();
        shadowOf(advice).receiveResult(shadowOf(advice).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A9")));
        screens.screenshot(advice, "feedback");
        advice.findViewById(R.id.btn1).performClick();
        Map<String, Object> problem = waitFor(() -> server.problems().isEmpty() ? null : server.problems().get(0));
        assertEquals("第3题答案错了 应该选B 多选", problem.get("title") + " " + problem.get("content") + " " + problem.get("type"));
        assertTrue(new URL((String) problem.get("pic")).openStream().readAllBytes().length > 0);
    }

    @Test
    public void checkUpdateDownloadsTheFileAndStartsTheInstaller() throws Exception {
        FragmentActivity main = (FragmentActivity) myTab(null);
        screens.screenshot(main, "my-tab-logged-out");
        Constant.mVersionCode = 1; // the server has 2
        main.findViewById(R.id.myTiKu).performClick();
        Dialog offer = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("VersionDialog.ALERTDIALOG")).getDialog();
        screens.screenshot(offer.getWindow().getDecorView(), "update-offer");
        click(offer, AlertDialog.BUTTON_POSITIVE);
        Robolectric.buildIntentService(DownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/update/zzzs-1.0.2.apk")),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void customerServiceIsCalledOnceThePermissionIsExplainedAndAllowed() throws Exception {
        Activity main = myTab(null);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE, true);
        main.findViewById(R.id.about_us).performClick();
        for (int i = 0; i < 2; i++) {
            idle();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            answerPermissions(main, true);
        }
        assertEquals("tel:4000000000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theReminderIsPostedAtTheSetTimeUntilTurnedOff() throws Exception {
        Activity settings = start(new Intent(app, PersonSetActivity.class));
        CheckBox on = (CheckBox) settings.findViewById(R.id.set);
        on.setChecked(true);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        click(picker, TimePickerDialog.BUTTON_POSITIVE);
        Service service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        screens.screenshot(settings, "reminder-on");
        ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        // That minute starts between one and two minutes after the reminder was set.
        ShadowLooper.idleMainLooper(59000);
        assertEquals(0, posted.size());
        ShadowLooper.idleMainLooper(62000);
        assertEquals("答题提醒", shadowOf(posted.getAllNotifications().get(0)).getContentText());
        // Turned off, the next day's reminder is not posted.
        on.setChecked(false);
        ShadowLooper.idleMainLooper(86400000);
        assertEquals(1, posted.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
