/*
 * Tests phone sign-up by code, the real-name prompt that follows, password login with the same
 * phone, and the agreement dialog, all against the local server. The sign-up test walks the phone
 * page's checks in order: empty number, malformed number, missing code, unticked agreement. It
 * then lets the code button's countdown run out on the main looper's clock. The password part
 * reuses that account, so its steps must run after the sign-up.
 */
package com.belvotia.activity;

import static com.belvotia.TestSupport.waitFor;
import static com.belvotia.activity.LoginSteps.click;
import static com.belvotia.activity.LoginSteps.field;
import static com.belvotia.activity.LoginSteps.find;
import static com.belvotia.activity.LoginSteps.type;
import static com.belvotia.activity.LoginSteps.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvotia.demo.GameActivity;
import com.belvotia.util.Conet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Phone code / password login and sign-up, real name after it, agreement. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Test
    public void signUpByCodeThenLogInByPassword() throws Exception {
        final GameActivity game = LoginSteps.game();
        // Random 11-digit number with a fixed prefix, so each run registers a new phone.
        String phone = String.format("137%08d", (long) (Math.random() * 1e8));
        LoginSteps.openLogin(game);
        click(game, "ledi_c1_btn");
        type(game, "phone_name_edit", "");
        click(game, "bind_phone_yanzheng");
        waitToast("手机号不能为空！");
        // A seven-digit number is refused as malformed.
        type(game, "phone_name_edit", "2380000");
        click(game, "bind_phone_yanzheng");
        waitToast("请输入正确的手机号！");
        type(game, "phone_name_edit", phone);
        click(game, "bind_phone_yanzheng");
        waitToast("获取验证码中...");
        TextView getCode = field(game, "bind_phone_yanzheng");
        // After sending, the code button is disabled and shows a countdown ending in the seconds
        // character.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));

        click(game, "register_btn");
        waitToast("验证码不能为空");
        type(game, "phone_name_edit_pass", LoginSteps.code(phone));
        ((CheckBox) find(game, "landing_remember_password")).setChecked(false);
        click(game, "register_btn");
        waitToast("请选中用户协议");
        ((CheckBox) find(game, "landing_remember_password")).setChecked(true);
        click(game, "register_btn");
        LoginSteps.waitUser(phone);

        // A phone sign-up has no real name, so the prompt follows. It must reject one number and
        // then accept the other.
        waitFor(() -> find(game, "pay_realname_yes2") != null);
        Dialog realName = ShadowDialog.getLatestDialog();
        type(game, "pay_realname", "张三");
        type(game, "pay_realname2", "110105194912310021");
        click(game, "pay_realname_yes2");
        waitToast("身份证号码验证失败，请从新尝试！");
        type(game, "pay_realname2", "11010519491231002X");
        click(game, "pay_realname_yes2");
        waitToast("身份验证成功！");
        assertFalse(realName.isShowing());
        // Advancing the paused main looper's clock by 61 seconds runs the countdown out,
        // re-enabling the button with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // Cleared so waitUser below waits for the password login, not the sign-up.
        LoginSteps.user = null;
        LoginSteps.openLogin(game);
        click(game, "ledi_c1_btn");
        click(game, "login_password");
        assertEquals(phone, field(game, "phone_name_edit").getText().toString());
        String pwd = field(game, "password_edit_phone").getText().toString();
        // The password field comes prefilled with the account's six-character password.
        assertEquals(6, pwd.length());
        type(game, "password_edit_phone", "");
        click(game, "register_btn");
        waitToast("密码不能为空");
        type(game, "password_edit_phone", pwd);
        String api = Conet.sdkApi;
        // With the API path broken, login must report a network failure. The path is restored in
        // finally.
        Conet.sdkApi = api.replace("sdkapi.php", "missing");
        try {
            click(game, "register_btn");
            waitToast("登录失败，请检查网络");
        } finally {
            Conet.sdkApi = api;
        }
        // The stored pwd is emptied and userWay is 0 for this click only; the login must still
        // succeed and leave pwd empty.
        MainPagerActivityDialog.sp_put("pwd", "");
        Conet.userWay = 0;
        try {
            click(game, "register_btn");
        } finally {
            Conet.userWay = 1;
        }
        LoginSteps.waitUser(phone);
        assertEquals("", MainPagerActivityDialog.sp_get("pwd", ""));
    }

    @Test
    public void agreementShowsAndCloses() throws Exception {
        GameActivity game = LoginSteps.game();
        LoginSteps.openLogin(game);
        click(game, "ledi_c1_btn");
        // The agreement link opens AgreementDialog's static dialog as the newest one; its close
        // button hides it.
        click(game, "landing_getback_xieyi");
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing() && agreement == AgreementDialog.dialog);
        click(game, "ledi_agreement_close");
        assertFalse(agreement.isShowing());
    }
}
