package com.belvotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.*;

import com.belvotia.activity.LediDialog;
import com.belvotia.db.UserAccountDao;
import com.belvotia.demo.GameActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZzLoginScratchTest {
    @BeforeClass
    public static void server() throws Exception { TestSupport.startServer(); }

    static int id(GameActivity a, String n) { return Util.getResID(a, n, "id"); }

    @Test
    public void flows() throws Exception {
        final GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.waitFor(() -> Conet.gameInfor != null);
        System.out.println("SCRATCH dialogs after init: " + ShadowDialog.getShownDialogs().size());
        UserAccountDao.insert(a, "tester01", "pass1234", 1);
        int before = ShadowDialog.getShownDialogs().size();
        LediDialog.quick(a);
        LediDialog.quick(a);
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog q = ShadowDialog.getLatestDialog();
        assertEquals("tester01", ((TextView) q.findViewById(id(a, "ledi_quick_username"))).getText().toString());
        q.findViewById(id(a, "ledi_quick_login_btn")).performClick();
        TestSupport.waitFor(() -> "tester01".equals(Conet.userName) && !"".equals(Conet.uid));
        // real-name dialog
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id(a, "pay_realname")) != null);
        Dialog rn = ShadowDialog.getLatestDialog();
        ((EditText) rn.findViewById(id(a, "pay_realname"))).setText("张三");
        ((EditText) rn.findViewById(id(a, "pay_realname2"))).setText("123");
        rn.findViewById(id(a, "pay_realname_yes2")).performClick();
        TestSupport.waitFor(() -> "身份证号码验证失败，请从新尝试！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) rn.findViewById(id(a, "pay_realname2"))).setText("11010519491231002X");
        rn.findViewById(id(a, "pay_realname_yes2")).performClick();
        TestSupport.waitFor(() -> !rn.isShowing());
        System.out.println("SCRATCH realname ok");

        // account login dialog
        a.getSharedPreferences("red", 0).edit().putBoolean("first_red", false).commit();
        Operate.login(a);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("系统公告", ((TextView) notice.findViewById(id(a, "c1wan_log_dialog_title"))).getText().toString());
        notice.findViewById(id(a, "c1wan_log_dialog_btn")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog main = ShadowDialog.getLatestDialog();
        EditText acc = (EditText) main.findViewById(id(a, "ledi_login_account"));
        System.out.println("SCRATCH prefill: " + acc.getText());
        ((EditText) main.findViewById(id(a, "ledi_login_password"))).setText("wrong1");
        main.findViewById(id(a, "ledi_login_btn")).performClick();
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(main.isShowing());
        main.findViewById(id(a, "ledi_login_forget")).performClick();
        assertFalse(main.isShowing());
        Dialog rp = ShadowDialog.getLatestDialog();
        assertNotNull(rp.findViewById(id(a, "ledi_identify_submit")));
        ((EditText) rp.findViewById(id(a, "ledi_identify_username_input_et"))).setText("tester01");
        ((EditText) rp.findViewById(id(a, "ledi_identify_get_et"))).setText("13800000001");
        rp.findViewById(id(a, "ledi_identify_get_btn")).performClick();
        TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestSupport.serverCall("/test/code?phone=13800000001");
        code = code.replaceAll("[^0-9]", "");
        ((EditText) rp.findViewById(id(a, "ledi_identify_input_et"))).setText(code);
        ((EditText) rp.findViewById(id(a, "register_password_edit"))).setText("newpass9");
        rp.findViewById(id(a, "ledi_identify_submit")).performClick();
        TestSupport.waitFor(() -> !rp.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        System.out.println("SCRATCH after reset: " + again);
        // agreement
        com.belvotia.activity.AgreementDialog.onCreateInit(a);
        Dialog ag = ShadowDialog.getLatestDialog();
        ag.findViewById(id(a, "ledi_agreement_close")).performClick();
        assertFalse(ag.isShowing());
        System.out.println("SCRATCH done");
    }
}
