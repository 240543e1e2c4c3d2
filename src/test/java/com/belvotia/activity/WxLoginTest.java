/*
 * Checks WeChat login end to end. Clicking wxlogin sends an auth request with the snsapi_userinfo
 * scope. Each WeChat reply, delivered to WXEntryActivity through answer, finishes that activity.
 * Depending on its error code, a reply gives a denied toast, a cancelled toast, or a login as the
 * user wx_ followed by the code.
 */
package com.belvotia.activity;

import static com.belvotia.activity.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belvotia.demo.GameActivity;
import com.quicksdk.apiadapter.qitianledi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat login: the auth request, WeChat's answer to WXEntryActivity, the login with its code. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    @Test
    public void wechatCodeLogsIn() throws Exception {
        GameActivity game = LoginSteps.game();
        LoginSteps.openLogin(game);
        click(game, "ledi_c1_btn");
        // The result is discarded so that the later read returns the request sent by the wxlogin
        // click.
        WXAPIFactory.takeLastSentReq();
        click(game, "wxlogin");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.takeLastSentReq()).scope);

        assertTrue(answer(game, BaseResp.ErrCode.ERR_AUTH_DENIED, null).isFinishing());
        LoginSteps.waitToast("微信登录拒绝");
        assertTrue(answer(game, BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        LoginSteps.waitToast("微信登录取消");
        // nanoTime makes the code unique, so the expected user wx_ plus code cannot match an
        // account left from another run.
        String code = "c" + System.nanoTime();
        assertTrue(answer(game, BaseResp.ErrCode.ERR_OK, code).isFinishing());
        LoginSteps.waitUser("wx_" + code);
    }

    private static WXEntryActivity answer(GameActivity game, int errCode, String code) {
        // Packs the reply into the extras WXEntryActivity reads: response type, error code and
        // code; the code is null for the two error replies.
        Intent intent = new Intent(game, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_RESP_TYPE, SendAuth.TYPE)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_CODE, code);
        // setup runs the lifecycle through resume, so the activity handles the reply while
        // starting and is already finishing when returned.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
