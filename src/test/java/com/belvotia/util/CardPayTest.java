/*
 * Covers paying with a bound card and polling an order's status. The helpers call the test server
 * to bind a card, create a card-pay order and set its status. PayTest's helpers start the pay,
 * wait for activities and wait for notifier results. The first test checks that every way into the
 * card dialog carries the bound card, and checks paying and choosing a new card. The second test
 * drives Operate.payfinish, payfinish1 and payfinishagain against orders whose status is changed
 * while they are polled.
 */
package com.belvotia.util;

import static com.belvotia.util.PayTest.expect;
import static com.belvotia.util.PayTest.results;
import static com.belvotia.util.PayTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belvotia.TestSupport;
import com.belvotia.activity.BuyRechargeActivity_webview;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.bean.Body;
import com.belvotia.bean.MsgKey;
import com.belvotia.demo.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;

/** Pay with a bound card; the order's status asked and polled through MsgManager. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {

    private static String bindCard(String last) throws Exception {
        // The card name is URL-encoded because it holds non-ASCII text; the returned bindid is
        // what order needs.
        return new JSONObject(TestSupport.serverCall("/test/bindcard?uid=" + Conet.uid + "&card_last=" + last
                + "&card_name=" + URLEncoder.encode("招商银行储蓄卡", "UTF-8"))).getString("bindid");
    }

    private static String order(String bindid, int status) throws Exception {
        // cash=30 matches the amount passed to PayTest.pay in the tests.
        String id = new JSONObject(TestSupport.serverCall("/pay/cardpay?cash=30&uid=" + Conet.uid + "&sid="
                + Conet.session_id + "&bindid=" + bindid)).getString("orderid");
        // The status is set right after creation, so polling always starts from the given value.
        setStatus(id, status);
        return id;
    }

    private static void setStatus(String orderid, int status) throws Exception {
        TestSupport.serverCall("/test/order?orderid=" + orderid + "&status=" + status);
    }

    private static void assertCards(Intent intent) {
        ArrayList<Body> cards = intent.getParcelableArrayListExtra("BodyList");
        assertEquals(1, cards.size());
        // Compares name, type and last digits only as one joined string, so the check holds
        // however the text before 1234 is split between name and type.
        assertEquals("招商银行储蓄卡1234", cards.get(0).getCard_name() + cards.get(0).getCard_type() + cards.get(0).getCard_last());
    }

    @Test
    public void boundCardPaysAndAsksTheOrderStatus() throws Exception {
        GameActivity game = PayTest.loggedIn(true);
        bindCard("1234");
        PayTest.pay(game, "cp-card", 30);
        Intent intent = started(BuyRechargeDialogActivity.class);
        assertCards(intent);
        // quickPay and quickPayAndMoneylist each reopen the card dialog, and each intent must
        // again carry the single bound card.
        Operate.quickPay();
        assertCards(started(BuyRechargeDialogActivity.class));
        Operate.quickPayAndMoneylist("30");
        assertCards(started(BuyRechargeDialogActivity.class));

        BuyRechargeDialogActivity dialog = Robolectric.buildActivity(BuyRechargeDialogActivity.class, intent).setup().get();
        ListView list = dialog.findViewById(Util.getResID(dialog, "card_list", "id"));
        // The list shows the card name followed by its last four digits.
        assertEquals("招商银行储蓄卡（尾号1234）", list.getAdapter().getItem(0));
        dialog.findViewById(Util.getResID(dialog, "card_pay", "id")).performClick();
        // The order is unpaid on the server, so card pay ends in the unpaid failure and the dialog
        // finishes.
        expect("fail cp-card 订单未支付");
        assertTrue(dialog.isFinishing());

        dialog = Robolectric.buildActivity(BuyRechargeDialogActivity.class, intent).setup().get();
        // Choosing a new card opens the web recharge page instead.
        dialog.findViewById(Util.getResID(dialog, "card_new", "id")).performClick();
        assertEquals(BuyRechargeActivity_webview.class.getName(),
                shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingOrdersArePolledUntilPaidFailedOrGivenUp() throws Exception {
        GameActivity game = PayTest.loggedIn(true);
        String bindid = bindCard("1234");
        PayTest.pay(game, "cp-poll", 30);
        started(BuyRechargeDialogActivity.class);

        // With status 3 the order stays pending and polling continues. The change of
        // Operate.msgkey shows that polling has begun, and only then is status 1 set, which lets
        // the poll report success.
        String paid = order(bindid, 3);
        MsgKey before = Operate.msgkey;
        Operate.payfinish(paid);
        TestSupport.waitFor(() -> Operate.msgkey != before);
        setStatus(paid, 1);
        expect("ok cp-poll");

        String failed = order(bindid, 3);
        MsgKey second = Operate.msgkey;
        Operate.payfinish1(failed);
        TestSupport.waitFor(() -> Operate.msgkey != second);
        // Setting status 0 during the poll ends it with the unpaid failure.
        setStatus(failed, 0);
        expect("fail cp-poll 订单未支付");

        // Cleared so the final check sees only this last order's results.
        results.clear();
        String pending = order(bindid, 3);
        // payfinishagain with these arguments reports the in-progress failure at once.
        Operate.payfinishagain(pending, MD5.Stringmd5(), Conet.taskIndex, 7);
        expect("fail cp-poll 支付处理中");
        setStatus(pending, 1);
        // Twenty-five rounds of sleeping 20 ms and idling the main looper give about half a second
        // for any remaining poll to run; no success may be reported even though the status is now
        // 1.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(results.toString(), results.contains("ok cp-poll"));
    }
}
