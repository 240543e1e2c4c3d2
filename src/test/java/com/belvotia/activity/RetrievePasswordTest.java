/*
 * Walks the forgotten-password flow from the login dialog: request a code, pass the input checks,
 * submit a new password, then log in with it. Every step goes through LoginSteps helpers that
 * click and type into views by resource name and wait for the expected toast. Because each wrong
 * input is tried before the right one, the order of the validation messages is part of what is
 * checked.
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

import android.app.Dialog;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Retrieve password from the login page, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

    @Test
    public void newPasswordByCodeThenLogin() throws Exception {
        final GameActivity game = LoginSteps.game();
        String[] u = TestSupport.newUser(true);
        LoginSteps.openLogin(game);
        Dialog main = ShadowDialog.getLatestDialog();
        click(game, "ledi_login_forget");
        // Opening the forget page hides the main login dialog.
        assertFalse(main.isShowing());
        click(game, "ledi_identify_get_btn");
        waitToast("手机号或用户名不能为空！");
        type(game, "ledi_identify_username_input_et", u[0]);
        // The value 12345 goes into the code-request field so the phone-or-username format check
        // fails before a valid value is tried.
        type(game, "ledi_identify_get_et", "12345");
        click(game, "ledi_identify_get_btn");
        waitToast("请输入正确的手机号或用户名！");
        type(game, "ledi_identify_get_et", u[0]);
        click(game, "ledi_identify_get_btn");
        waitToast("发送成功");
        // After a successful send the get-code button is disabled, which blocks a second request
        // straight away.
        assertFalse(find(game, "ledi_identify_get_btn").isEnabled());

        click(game, "ledi_identify_submit");
        waitToast("任意信息都不能为空！");
        // LoginSteps.code supplies the code issued for this username, so the submit can pass the
        // code check.
        type(game, "ledi_identify_input_et", LoginSteps.code(u[0]));
        // A two-letter password fails the format check, which is tested before the valid one.
        type(game, "register_password_edit", "ab");
        click(game, "ledi_identify_submit");
        waitToast("有信息格式错误！");
        type(game, "register_password_edit", "newpass1");
        click(game, "ledi_identify_submit");
        waitToast("密码修改成功，请重新登录！");

        click(game, "c1wan_log_dialog_btn");
        waitFor(() -> find(game, "ledi_login_btn") != null);
        assertEquals(u[0], field(game, "ledi_login_account").getText().toString());
        // The account field is refilled but the password field is left empty, and the new password
        // is not stored among pfUser's preferences.
        assertEquals("", field(game, "ledi_login_password").getText().toString());
        assertFalse(MainPagerActivityDialog.pfUser.getAll().containsValue("newpass1"));
        type(game, "ledi_login_password", "newpass1");
        click(game, "ledi_login_btn");
        LoginSteps.waitUser(u[0]);
    }
}
