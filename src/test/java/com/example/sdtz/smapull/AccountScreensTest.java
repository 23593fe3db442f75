/*
 * Robolectric tests that drive the sign-in screen and the user centre through their views against
 * the backend BackendTest provides. They check which screen starts next, what ends up in the
 * "wfconfig" preferences and in AppStore, and which toasts and dialogs appear. Answers arrive
 * asynchronously, so a check after a click waits for a visible result or for the next started
 * screen. Some tests change the server's data to make one service fail, and the QQ account a test
 * sets is reset after it.
 */
package com.example.sdtz.smapull;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sdtz.smapull.Chunwan.HongbaoActivity;
import com.example.sdtz.smapull.Main.SendMessageActivity;
import com.example.sdtz.smapull.User.FankuiActivity;
import com.example.sdtz.smapull.User.GiftActivity;
import com.example.sdtz.smapull.User.SettingActivity;
import com.example.sdtz.smapull.User.UserSettingActivity;
import com.example.sdtz.smapull.User.collectionActivity;
import com.example.sdtz.smapull.User.levelActivity;
import com.example.sdtz.smapull.View.Baoliao.PhotoActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.UserMessage.CrdeitActivity;
import com.example.sdtz.smapull.View.UserMessage.MyBaoActivity;
import com.example.sdtz.smapull.View.UserMessage.UserMessageActivity;
import com.example.sdtz.smapull.View.Zhuce.ZhuceActivity;
import com.example.sdtz.smapull.cache.AppStore;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, third-party sign-in and the user centre, run from their screens. */
public class AccountScreensTest extends BackendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screens use for the member id, the bind flag, LoginMessage and the
     * credit-welcome flag.
     */
    private final SharedPreferences wfconfig = app.getSharedPreferences("wfconfig", Context.MODE_PRIVATE);

    @After
    public void forgetAccounts() {
        // Without this reset, the QQ account set by one test would let a later test's third-party
        // sign-in succeed.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
    }

    /**
     * Fills both fields and clicks sign-in without waiting, so each caller decides whether to
     * await a screen, a toast or nothing.
     */
    private LoginActivity signIn(String name, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText(name);
        ((EditText) login.findViewById(R.id.userPwd)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void signingInStoresTheSessionAddsLoginCreditsAndOpensTheUserCentre() {
        LoginActivity login = signIn("zhangsan", "123456");
        // This member is bound, so the user centre starts and the sign-in screen finishes.
        assertEquals(UserMessageActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        AppStore store = AppStore.getInstance(app);
        assertEquals("tok-1001", store.get("access_token"));
        assertEquals("张三", store.get("nick_name"));
        assertEquals("1001", wfconfig.getString("member_id", null));
        assertEquals("1", wfconfig.getString("is_bind_mobile", null));
        // LoginMessage must record a name sign-in as type m2o and must never contain the password.
        assertTrue(wfconfig.getString("LoginMessage", "").contains("\"type\":\"m2o\""));
        assertFalse(wfconfig.getString("LoginMessage", "").contains("123456"));
        assertFalse(wfconfig.contains("userPwd") || store.get("userPwd") != null);
        // 25 is the 20 credits this member shows in the user-centre tests plus the credits added
        // for signing in.
        assertEquals(25, credits("1001"));
    }

    @Test
    public void aPhoneNumberSignsInAsShoujiAndAnUnboundMemberGoesToBindTheMobile() {
        LoginActivity login = signIn("13900000002", "abcdef");
        // An eleven-digit name signs in as type shouji; this member's bind flag is 0, so the
        // mobile-binding screen starts instead of the user centre.
        assertEquals(SendMessageActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("0", wfconfig.getString("is_bind_mobile", null));
        assertTrue(wfconfig.getString("LoginMessage", "").contains("\"type\":\"shouji\""));
        // The phone check must also accept the 145 and 147 prefixes.
        assertTrue(LoginActivity.isPhoneNumber("14512345678") && LoginActivity.isPhoneNumber("14712345678"));
    }

    @Test
    public void theSameScreenOpensWhenTheCreditServiceFails() {
        // Removing the credit rules makes the credit service fail; sign-in must go on regardless.
        server.data().remove("credit_rules");
        LoginActivity login = signIn("zhangsan", "123456");
        assertEquals(UserMessageActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordStayOnSignIn() {
        // A password of one space counts as empty: the toast shows at once and nothing is stored.
        LoginActivity empty = signIn("zhangsan", " ");
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(wfconfig.contains("LoginMessage"));

        LoginActivity wrong = signIn("zhangsan", "654321");
        View loading = wrong.findViewById(R.id.avloading);
        // The loading view is visible straight after the click because the answer comes later; it
        // hides once the error toast shows.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertNull(nextStarted());
        assertFalse(empty.isFinishing() || wrong.isFinishing());
    }

    @Test
    public void aStoredSessionOpensTheUserCentreUntilItExpires() throws InterruptedException {
        // A two-second token makes the sign-in screen forward to the user centre at once.
        AppStore.getInstance(app).put("access_token", "tok-1001", 2);
        Robolectric.setupActivity(LoginActivity.class);
        assertEquals(UserMessageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // 2100 ms passes the 2000 ms lifetime, so the stored token reads as null and the sign-in
        // screen stays.
        Thread.sleep(2100);
        Robolectric.setupActivity(LoginActivity.class);
        assertNull(nextStarted());
    }

    @Test
    public void thePasswordEyeShowsWhileTouchedAndTheLinksWork() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText password = login.findViewById(R.id.userPwd);
        // Two pixels in from the right edge is where the field's show-password control is touched;
        // holding it shows the text, and lifting it masks the text again.
        float eye = password.getWidth() - 2;
        password.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, eye, 5, 0));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, eye, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.zhuce).performClick();
        assertEquals(ZhuceActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.findViewById(R.id.back).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartySignInFailsUnlessThePlatformHasAnAccount() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // No WeChat account is set, so the platform sign-in fails at once and the loading view
        // stays hidden.
        login.findViewById(R.id.weiXin).performClick();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.avloading).getVisibility());

        Map<String, String> account = new HashMap<>();
        account.put("uid", "qq-uid-1003");
        account.put("openid", "qq-openid-1003");
        account.put("accessToken", "qq-token");
        account.put("name", "QQ小王");
        account.put("iconurl", "http://img.example/qq.jpg");
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, account);
        login.findViewById(R.id.qqLogin).performClick();
        // The openid is checked before any wait, so it must be stored as soon as the platform
        // answers, before the server replies.
        assertEquals("qq-openid-1003", AppStore.getInstance(app).get("openid"));
        assertTrue(wfconfig.getString("LoginMessage", "").contains("\"type\":\"qq\""));
        assertEquals(UserMessageActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("tok-1003", AppStore.getInstance(app).get("access_token"));
        assertEquals("1003", wfconfig.getString("member_id", null));
    }

    /**
     * Seeds a one-hour token, the member id and the credit-welcome flag, then waits until the
     * credit text fills, which marks the profile's arrival.
     */
    private UserMessageActivity openUserCentre(String isUpdateJifen) {
        AppStore.getInstance(app).put("access_token", "tok-1001", 3600);
        wfconfig.edit().putString("member_id", "1001").putString("isUpdateJifen", isUpdateJifen).commit();
        UserMessageActivity centre = Robolectric.setupActivity(UserMessageActivity.class);
        TextView credit = centre.findViewById(R.id.credit);
        waitFor(() -> credit.getText().length() > 0);
        return centre;
    }

    private static String text(UserMessageActivity centre, int id) {
        return ((TextView) centre.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserCentreShowsTheProfileAndJoinsTheCreditsOnce() {
        UserMessageActivity centre = openUserCentre("0");
        assertEquals("张三", text(centre, R.id.userName));
        assertEquals("用户ID:1001", text(centre, R.id.member_id));
        assertEquals("5", text(centre, R.id.count));
        assertEquals("http://img.example/avatar/2026/12/1001.jpg", AppStore.getInstance(app).get("userImage"));
        // The level name fills separately from the credit, so it gets a wait of its own.
        waitFor(() -> text(centre, R.id.level_name).length() > 0);
        assertEquals("20积分", text(centre, R.id.credit));
        assertEquals("新手", text(centre, R.id.level_name));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Flag 0 brings up the welcome dialog with the current 20 credits; its button closes the
        // dialog and sets the flag to 1.
        assertEquals("欢迎加入积分中心，当前积分20", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.com).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", wfconfig.getString("isUpdateJifen", null));

        // Clears the recorded dialog so the null check below sees only the second opening, whose
        // flag of 1 shows none.
        ShadowAlertDialog.reset();
        UserMessageActivity later = openUserCentre("1");
        assertEquals("20积分", text(later, R.id.credit));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void profileErrorsAreShownInTheUserCentre() {
        AppStore.getInstance(app).put("access_token", "tok-expired", 3600);
        Robolectric.setupActivity(UserMessageActivity.class);
        // The server rejects this token, and the centre must show the message as a toast.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // Without contributions one part of the profile fails, and the toast names that part in
        // brackets.
        server.data().remove("contributions");
        AppStore.getInstance(app).put("access_token", "tok-1001", 3600);
        Robolectric.setupActivity(UserMessageActivity.class);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取个人信息失败(获取投稿)"));
    }

    @Test
    public void dailySignInAddsCreditsOnceADay() {
        UserMessageActivity centre = openUserCentre("1");
        centre.findViewById(R.id.qiandao).performClick();
        // The first check-in adds 2, taking 20 to 22; a second one the same day is refused, and
        // the server total stays at 22.
        waitFor(() -> "签到成功，积分+2".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("22积分", text(centre, R.id.credit));
        centre.findViewById(R.id.qiandao).performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(22, credits("1001"));
    }

    @Test
    public void quittingEndsTheSession() {
        UserMessageActivity centre = openUserCentre("1");
        // Seeds session entries in wfconfig so that the check below shows quitting removes them as
        // well as the AppStore token; afterwards the sign-in screen no longer forwards.
        wfconfig.edit().putString("LoginMessage", "{}").putString("access_token", "tok-1001").commit();
        centre.findViewById(R.id.quit).performClick();
        assertTrue(centre.isFinishing());
        assertFalse(wfconfig.contains("LoginMessage") || wfconfig.contains("member_id") || wfconfig.contains("access_token"));
        assertNull(AppStore.getInstance(app).get("access_token"));
        Robolectric.setupActivity(LoginActivity.class);
        assertNull(nextStarted());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        UserMessageActivity centre = openUserCentre("1");
        // Ids and screens pair by index; baoliaoView and allreports both open MyBaoActivity. Each
        // nextStarted call consumes one started intent, so every click must start exactly one
        // screen.
        int[] ids = {R.id.baoliaoView, R.id.jilu, R.id.userImage, R.id.collection, R.id.allreports, R.id.gift, R.id.level, R.id.message, R.id.wo_write};
        Class<?>[] screens = {MyBaoActivity.class, CrdeitActivity.class, SettingActivity.class, collectionActivity.class,
                MyBaoActivity.class, GiftActivity.class, levelActivity.class, FankuiActivity.class, PhotoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            centre.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        centre.findViewById(R.id.chunwan).performClick();
        Intent hongbao = nextStarted();
        assertEquals(HongbaoActivity.class.getName(), hongbao.getComponent().getClassName());
        // A bound member's red-packet entry opens HongbaoActivity with type money.
        assertEquals("money", hongbao.getStringExtra("type"));

        centre.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
        server.data().getAsJsonArray("members").get(0).getAsJsonObject().addProperty("nick_name", "张三丰");
        // The nick name is changed on the server, then the settings screen returns result code 0
        // with no data; the centre must still reload the profile and show the new name.
        shadowOf(centre).receiveResult(settings, 0, null);
        waitFor(() -> text(centre, R.id.userName).equals("张三丰"));
    }

    @Test
    public void anUnboundMemberIsSentToBindTheMobileFromTheRedPacketEntry() {
        // Member 1002 is unbound, so the red-packet entry sends it to bind the mobile and closes
        // the centre.
        AppStore.getInstance(app).put("access_token", "tok-1002", 3600);
        wfconfig.edit().putString("member_id", "1002").putString("isUpdateJifen", "1").commit();
        UserMessageActivity centre = Robolectric.setupActivity(UserMessageActivity.class);
        waitFor(() -> text(centre, R.id.credit).length() > 0);
        centre.findViewById(R.id.chunwan).performClick();
        assertEquals(SendMessageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }
}
