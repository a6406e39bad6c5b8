/*
 * Tests the login screen: account login with its input checks and a wrong password, the two
 * social-login buttons, and registration followed by logging in with the new pair. A success is
 * judged by result code 4, the screen finishing, and the current user's nick. A failure leaves the
 * screen open; after the wrong password the test also expects no current user.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.click;
import static com.prinotix.smalltalk.TestSupport.follow;
import static com.prinotix.smalltalk.TestSupport.snackbar;
import static com.prinotix.smalltalk.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prinotix.smalltalk.activity.LoginActivity;
import com.prinotix.smalltalk.activity.SignActivity;
import com.prinotix.smalltalk.javabean.MyUser;
import com.tencent.connect.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void accountLoginChecksInputAndPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Both fields empty, then only the username filled: the same message both times, so each
        // field is required.
        click(login, R.id.btn_login);
        assertEquals("输入不能为空", snackbar(login));
        type(login, R.id.atv_login_username, "xiaoming");
        click(login, R.id.btn_login);
        assertEquals("输入不能为空", snackbar(login));

        type(login, R.id.et_login_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password for this username is refused, and no user is left logged in.
        assertEquals("登录失败，请重新输入", snackbar(login));
        assertTrue(!login.isFinishing());
        assertNull(MyUser.getCurrentUser(MyUser.class));

        type(login, R.id.et_login_password, "123456");
        click(login, R.id.btn_login);
        assertLoggedIn(login, "小明");
    }

    @Test
    public void qqAndWeiboLoginSaveTheAccountsNick() {
        LoginActivity qq = start(LoginActivity.class, new Intent());
        click(qq, R.id.ll_login_qq);
        assertLoggedIn(qq, "QQ小伙伴");
        // The test expects the saved user's picture URL to equal UserInfo.FIGURE_URL.
        assertEquals(UserInfo.FIGURE_URL, MyUser.getCurrentUser(MyUser.class).getUserpic().getUrl());

        LoginActivity weibo = start(LoginActivity.class, new Intent());
        click(weibo, R.id.ll_login_weibo);
        assertLoggedIn(weibo, "微博用户1000000001");
    }

    @Test
    public void signUpThenLogInWithTheNewPair() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login_register);
        Activity sign = follow(login);
        assertTrue(sign instanceof SignActivity);

        click(sign, R.id.btn_sign);
        assertEquals("输入不能为空", snackbar(sign));
        type(sign, R.id.et_sign_username, "xiaoming");
        type(sign, R.id.et_sign_password, "secret");
        click(sign, R.id.btn_sign);
        // The username is already taken, so sign-up fails and the screen stays open.
        assertEquals("注册失败", snackbar(sign));
        assertTrue(!sign.isFinishing());

        // Only the username changes; the password typed earlier is kept.
        type(sign, R.id.et_sign_username, "xiaogang");
        click(sign, R.id.btn_sign);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());

        // The login screen started first is still used; the new account has no nick set, so null
        // is expected.
        type(login, R.id.atv_login_username, "xiaogang");
        type(login, R.id.et_login_password, "secret");
        click(login, R.id.btn_login);
        assertLoggedIn(login, null);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Result 4, closed, and the current user carries the nick. */
    private static void assertLoggedIn(Activity login, String nick) {
        // 4 is the result code a successful login sets before the screen finishes.
        assertEquals(4, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        assertEquals(nick, MyUser.getCurrentUser(MyUser.class).getNick());
    }
}
