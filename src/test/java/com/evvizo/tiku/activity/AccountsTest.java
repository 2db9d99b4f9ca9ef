/*
 * Drives the real account screens under Robolectric against the per-class stub server from
 * WithServer. It covers registration with a code read back from the server, login, password
 * change, logout, expired-login broadcasts and replies that arrive after a screen is destroyed.
 * Tests that register use distinct phone numbers. They move between screens by taking the intent
 * an activity started and starting it. Screenshots carry the accounts prefix and are taken on a
 * fixed 360x640 dp screen.
 */
package com.evvizo.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvizo.tiku.R;
import com.evvizo.tiku.WithServer;
import com.evvizo.tiku.Screens;
import com.evvizo.tiku.constant.Constant;
import com.evvizo.tiku.model.UserInfo;
import com.evvizo.tiku.until.CacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.evvizo.tiku.Screens.idle;
import static com.evvizo.tiku.Screens.tab;
import static com.evvizo.tiku.Screens.next;
import static com.evvizo.tiku.Screens.settle;
import static com.evvizo.tiku.Screens.start;
import static com.evvizo.tiku.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 账号：注册、登录、改密码，以及登录过期时回到登录页，对着替身服务器走真实页面。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountsTest extends WithServer {

    private final Screens screens = new Screens("accounts");

    /**
     * Clears the token, user name and video directory list kept in static Constant fields so one
     * test's login does not carry into the next.
     */
    @After
    public void forget() {
        Constant.TOKENS = "";
        Constant.USERNAME = "";
        Constant.videoDirecs.clear();
    }

    @Test
    public void registerLogInThenChangePasswordAndLogInAgain() throws Exception {
        String phone = "13800001001";
        // 我的 → 登录/注册：MainActivity 收到广播后打开登录页
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity login = openFromMyTab(main, R.id.login_register, "my-tab");
        screens.screenshot(login, "login");

        login.findViewById(R.id.register).performClick();
        Activity register = next(login);
        fill(register, R.id.phone, phone);
        register.findViewById(R.id.getCode).performClick();
        // The code button's text turns into countdown digits once the code request is made; only
        // then does the server hold a code to read back.
        waitForCountdown(register);
        fill(register, R.id.veriCode, server.lastCode(phone));
        fill(register, R.id.password, "first1");
        fill(register, R.id.rePassword, "first1");
        screens.screenshot(register, "register");
        register.findViewById(R.id.register).performClick();
        // A successful registration finishes the register screen, leaving the user on the login
        // screen opened earlier.
        waitFor(register::isFinishing);

        Activity loggedIn = logInOn(login, phone, "first1");
        assertTrue(loggedIn instanceof MainActivity);
        assertFalse(Constant.TOKENS.isEmpty());
        // The logged-in user's profile is cached under userinfos, and its phone must match the one
        // registered.
        assertEquals(phone, ((UserInfo) CacheManager.getInstance().getObject(loggedIn, "userinfos")).getPhone());

        // 我的 → 个人设置 → 修改密码；改好后 MainActivity 打开登录页，用新密码登录
        Activity settings = openFromMyTab(loggedIn, R.id.setting, "my-tab-logged-in");
        settings.findViewById(R.id.change_pwd).performClick();
        Activity change = next(settings);
        fill(change, R.id.phone, phone);
        change.findViewById(R.id.getCode).performClick();
        waitForCountdown(change);
        fill(change, R.id.code, server.lastCode(phone));
        fill(change, R.id.password, "second2");
        fill(change, R.id.rePassword, "second2");
        screens.screenshot(change, "change-password");
        shadowOf(change).clearNextStartedActivities();
        change.findViewById(R.id.change).performClick();
        // The login screen after the change is started by MainActivity, so the wait watches
        // loggedIn rather than the change screen.
        Intent toLogin = waitFor(() -> shadowOf(loggedIn).getNextStartedActivity());
        assertEquals(change.getString(R.string.change_suc), ShadowToast.getTextOfLatestToast());
        // 不登录回到我的：我的资料也要求登录
        loggedIn.findViewById(R.id.myData).performClick();
        idle();
        // Tapping My data while logged out must start LoginActivity right away, before the pending
        // login intent is used.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
        Activity relogin = start(toLogin);
        assertTrue(relogin instanceof LoginActivity);
        assertTrue(logInOn(relogin, phone, "second2") instanceof MainActivity);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin() throws Exception {
        // Registers the account first, so the failed login is against an existing phone with
        // another password.
        Screens.logIn(server, "13800001002", "right1");
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        fill(login, R.id.phone, "13800001002");
        fill(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Extra settling lets any late reply or navigation happen before checking that the screen
        // stayed put and the button is usable again.
        settle();
        screens.screenshot(login, "wrong-password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login).isClickable());
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        String phone = "13800001003";
        Activity register = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        fill(register, R.id.phone, phone);
        register.findViewById(R.id.getCode).performClick();
        waitForCountdown(register);
        String code = server.lastCode(phone);
        // Picks a code sure to differ from the real one: if the server sent 000000, 111111 is
        // typed, otherwise 000000.
        fill(register, R.id.veriCode, code.equals("000000") ? "111111" : "000000");
        fill(register, R.id.password, "pass12");
        fill(register, R.id.rePassword, "pass12");
        register.findViewById(R.id.register).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        screens.screenshot(register, "wrong-code");
        assertFalse(register.isFinishing());
        // 没有注册上：服务器仍留着那个验证码
        assertEquals(code, server.lastCode(phone));
    }

    @Test
    public void expiredLoginBroadcastOpensLogin() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Clearing what MainActivity started during setup makes the next intent read below the one
        // caused by the broadcast.
        shadowOf(main).clearNextStartedActivities();
        // 各页面在 900011/900017 时发出的广播
        main.sendBroadcast(new Intent("action_demo_delete2"));
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutOnlyTheVideoTabAsksForLogin() throws Exception {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // 社区、我的：不打开任何页面，也不要权限
        tab(main, 1);
        settle();
        tab(main, 3);
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getLastRequestedPermission());
        // Tab 2 is the one expected to start LoginActivity while logged out.
        tab(main, 2);
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterLogoutTheMyTabSendsToLogin() throws Exception {
        // Registers and logs in through the UI, returning MainActivity.
        Activity main = Screens.logIn(server, "13800001004", "secret1");
        Activity data = openFromMyTab(main, R.id.myData, "my-tab-before-logout");
        assertTrue(data instanceof MyDataActivity);
        // 我的资料 → 退出登录：打开登录页，用户不登录，回到我的
        data.findViewById(R.id.login_out).performClick();
        idle();
        // The login screen is started by MainActivity rather than by the My data screen.
        assertTrue(next(main) instanceof LoginActivity);
        screens.screenshot(main, "my-tab-after-logout");
        // Both the login/register entry and My data must now lead to LoginActivity.
        for (int entry : new int[]{R.id.login_register, R.id.myData}) {
            main.findViewById(entry).performClick();
            idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void repliesAfterLeavingTheScreenAreDropped() throws Exception {
        // 登录、获取验证码、改密码都发出后用户就离开了，回复才到
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        fill(login.get(), R.id.phone, "13800001005");
        fill(login.get(), R.id.password, "wrong1");
        login.get().findViewById(R.id.login).performClick();
        // The login screen is destroyed before its reply can be handled on the main looper.
        login.pause().stop().destroy();
        ActivityController<ChangePwdActivity> change = Robolectric.buildActivity(ChangePwdActivity.class).setup();
        fill(change.get(), R.id.phone, "13800001005");
        change.get().findViewById(R.id.getCode).performClick();
        fill(change.get(), R.id.code, "000000");
        fill(change.get(), R.id.password, "pass12");
        fill(change.get(), R.id.rePassword, "pass12");
        change.get().findViewById(R.id.change).performClick();
        change.pause().stop().destroy();
        // Four settles wait about 2 seconds (4 × 10 × 50 ms) for the three replies to arrive and
        // be dropped.
        for (int i = 0; i < 4; i++) {
            settle();
        }
        // No toast at all means none of the destroyed screens reacted to its reply, whether error
        // or success.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Tab 3 is My; settling lets its content load before the screenshot and the tap, and the
     * activity the tap started is launched and returned.
     */
    private Activity openFromMyTab(Activity main, int entry, String what) throws Exception {
        tab(main, 3);
        settle();
        screens.screenshot(main, what);
        main.findViewById(entry).performClick();
        idle();
        return next(main);
    }

    private static void waitForCountdown(Activity screen) throws Exception {
        TextView getCode = (TextView) screen.findViewById(R.id.getCode);
        // Matches an all-digits text such as 59, and no label that has other characters.
        waitFor(() -> getCode.getText().toString().matches("\\d+"));
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static Activity logInOn(Activity login, String phone, String password) throws Exception {
        fill(login, R.id.phone, phone);
        fill(login, R.id.password, password);
        // Drops intents this screen started earlier so the wait returns the one started by this
        // login.
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.login).performClick();
        return start(waitFor(() -> shadowOf(login).getNextStartedActivity()));
    }
}
