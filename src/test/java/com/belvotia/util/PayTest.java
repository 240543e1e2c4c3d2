/*
 * Drives PayAdapter.pay through its branches and the web pay page's JavaScript bridge, recording
 * every pay notifier callback as a string in results. loggedIn starts the game, logs in a fresh
 * user and installs the recording notifier. pay builds the order and role, and started and expect
 * poll for an activity intent or a result string. CardPayTest reuses these package-private helpers
 * and the shared list, so their formats are part of its checks too. The tests cover a missing
 * order, discounts, Alipay, WeChat and UnionPay replies, cancelling, and the pay real-name check.
 */
package com.belvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.belvotia.TestSupport;
import com.belvotia.activity.BuyRechargeActivity_webview;
import com.belvotia.demo.GameActivity;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qitianledi.PayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.unionpay.UPPayAssistEx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** PayAdapter.pay -> cards, rebates, pay real-name check -> the web pay page and its JS calls -> pay notifier. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * A thread-safe list, since tests read it in waitFor while notifier callbacks add to it;
     * static so CardPayTest can read and clear it.
     */
    static final List<String> results = new CopyOnWriteArrayList<>();

    /** Game started, a fresh user logged in, pay results recorded as "ok cpOrderID" / "fail cpOrderID message". */
    static GameActivity loggedIn(boolean realName) throws Exception {
        GameActivity game = TestSupport.startGame();
        String[] user = TestSupport.newUser(realName);
        TestSupport.login(game, user[0], user[1]);
        // Cleared after login so that only results from this test's pays are counted.
        results.clear();
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                results.add("ok " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // message and trace are joined with no separator, so expected strings end with the
                // message text.
                results.add("fail " + cpOrderID + " " + message + trace);
            }
        });
        return game;
    }

    static void pay(Activity game, String cpOrderID, int amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderID);
        order.setAmount(amount);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("12");
        role.setServerName("一区");
        // A negative amount passes a null order, which gives the no-order failure checked first in
        // webPayEndsInThePayNotifier.
        PayAdapter.getInstance().pay(game, cpOrderID, "ext", amount < 0 ? null : order, role);
    }

    static Intent started(Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents for other activities are skipped but still consumed, because
            // getNextStartedActivity removes each one it returns.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void expect(String result) throws Exception {
        TestSupport.waitFor(() -> results.contains(result));
    }

    @Test
    public void webPayEndsInThePayNotifier() throws Exception {
        GameActivity game = loggedIn(true);
        pay(game, "cp-none", -1);
        // The no-order failure carries an empty cpOrderID, hence the two spaces after fail.
        assertEquals("[fail  支付失败没有订单信息]", results.toString());

        pay(game, "cp-web", 155);
        // The recharge dialog shows while pay runs and is dismissed once the web page is started.
        assertTrue(Operate.rechargDialog.isShowing());
        Intent intent = started(BuyRechargeActivity_webview.class);
        assertFalse(Operate.rechargDialog.isShowing());
        // An amount of 155 gives discount 9 and money 140; the checks at the end show 1000 giving
        // 8 and 800, and 2000000 giving 10 and the full amount.
        assertEquals(9, Conet.mReDiscount);
        assertEquals(140, Conet.mMoney);
        BuyRechargeActivity_webview page = Robolectric.buildActivity(BuyRechargeActivity_webview.class, intent).setup().get();
        WebView web = page.findViewById(Util.getResID(page, "webview_recharge", "id"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the original cash of 155 and the uid, not the discounted money.
        assertTrue(url, url.contains("cash=155") && url.contains("&uid=" + Conet.uid + "&"));
        BuyRechargeActivity_webview.androidpay js = (BuyRechargeActivity_webview.androidpay) shadowOf(web).getJavascriptInterface("androidpay");

        // Without a preset result status the Alipay call reports failure; after
        // setNextResultStatus with 9000 the next call reports success.
        js.alpay("{\"signinfo\":\"order=1\"}");
        expect("fail cp-web 支付失败");
        PayTask.setNextResultStatus("9000");
        js.alpay("{\"signinfo\":\"order=2\"}");
        expect("ok cp-web");
        // wxpay opens only the part before the comma as a view intent and leaves the page open
        // until cancelpay.
        js.wxpay("weixin://wxpay/bizpayurl?pr=abc,x");
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wxpay/bizpayurl?pr=abc", view.getDataString());
        assertFalse(page.isFinishing());
        js.cancelpay();
        assertTrue(page.isFinishing());

        // The UnionPay answers null, fail and success map to the cancel, fail and ok results; a
        // new page is built each round because every reply finishes the page.
        String[][] union = {{null, "fail cp-web 支付取消"}, {"fail", "fail cp-web 支付失败"}, {"success", "ok cp-web"}};
        for (String[] answer : union) {
            results.clear();
            page = Robolectric.buildActivity(BuyRechargeActivity_webview.class, intent).setup().get();
            web = page.findViewById(Util.getResID(page, "webview_recharge", "id"));
            UPPayAssistEx.setNextPayResult(answer[0]);
            ((BuyRechargeActivity_webview.androidpay) shadowOf(web).getJavascriptInterface("androidpay")).unionpay("{\"tn\":\"77\"}");
            assertEquals("77", UPPayAssistEx.takeLastTn());
            expect(answer[1]);
            assertTrue(page.isFinishing());
        }

        Operate.methodOfGetMoney(1000);
        assertEquals(8, Conet.mReDiscount);
        assertEquals(800, Conet.mMoney);
        Operate.methodOfGetMoney(2000000);
        assertEquals(10, Conet.mReDiscount);
        assertEquals(2000000, Conet.mMoney);
    }

    @Test
    public void payAsksForARealNameFirstWhenTheGameWantsOne() throws Exception {
        // loggedIn(false) gives a user without a real name, so pay first shows the real-name
        // dialog Operate.dialog2.
        GameActivity game = loggedIn(false);
        pay(game, "cp-rn", 50);
        TestSupport.waitFor(() -> Operate.dialog2 != null && Operate.dialog2.isShowing());
        assertEquals(View.VISIBLE, inPayDialog("pay_realname_yes2").getVisibility());
        ((EditText) inPayDialog("pay_realname")).setText("张三");
        ((EditText) inPayDialog("pay_realname2")).setText("110105194912310021");
        inPayDialog("pay_realname_yes2").performClick();
        // The first identity number is rejected with a toast and the dialog stays open; the
        // second, differing only in its last character, passes.
        TestSupport.waitFor(() -> "身份证号码验证失败，请从新尝试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Operate.dialog2.isShowing());
        ((EditText) inPayDialog("pay_realname2")).setText("11010519491231002X");
        inPayDialog("pay_realname_yes2").performClick();
        started(BuyRechargeActivity_webview.class);
        assertFalse(Operate.dialog2.isShowing());
        // With the real-name step done, 50 gets discount 10 and stays 50.
        assertEquals(10, Conet.mReDiscount);
        assertEquals(50, Conet.mMoney);
        // The server now records the user as having a real name.
        assertTrue(new JSONObject(TestSupport.serverCall("/test/user?username=" + Conet.userName)).getBoolean("realname"));
    }

    private static View inPayDialog(String id) {
        // Looks views up in the pay dialog itself, resolving the id against the dialog's own
        // context.
        return Operate.dialog2.findViewById(Util.getResID(Operate.dialog2.getContext(), id, "id"));
    }
}
