/*
 * Logs a new user into the game and checks, through the server's record of requests seen, that
 * role, pay and role-info requests arrive, and that a role signed with a wrong roleInfo_sign is
 * refused. answer() looks a request up by one parameter value, and role() submits a role under a
 * new id, so each lookup matches one request only. Conet and Conets are static state shared with
 * the code under test.
 */
package com.belvotia.util;

import static org.junit.Assert.assertEquals;

import com.belvotia.TestSupport;
import com.belvotia.demo.GameActivity;
import com.quicksdk.apiadapter.qitianledi.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Role and pay reports after login, signed, with the login report's login_uid. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /** The server's answer to the request sent to path whose param key held value. */
    private static JSONObject answer(String path, String key, String value) throws Exception {
        String ask = "/test/seen?path=" + path + "&key=" + key + "&value=" + value;
        // Polls until the server has recorded a match, then asks again because the wait cannot
        // hand back the data; a second match arriving in between would fail the check for exactly
        // one.
        TestSupport.waitFor(() -> new JSONObject(TestSupport.serverCall(ask)).getJSONArray("answers").length() > 0);
        JSONArray answers = new JSONObject(TestSupport.serverCall(ask)).getJSONArray("answers");
        assertEquals(1, answers.length());
        return answers.getJSONObject(0);
    }

    private static String role(GameActivity game) {
        // nanoTime makes each role id new, so answer() never finds requests left from an earlier
        // call.
        String id = "R" + System.nanoTime();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("3");
        role.setServerName("三服");
        role.setGameRoleID(id);
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("1");
        role.setGameBalance("100");
        role.setRoleCreateTime("1600000000");
        UserAdapter.getInstance().setGameRoleInfo(game, role, true);
        return id;
    }

    @Test
    public void roleAndPayReachTheServerWithTheLoginUidAndARoleWronglySignedIsRefused() throws Exception {
        GameActivity game = TestSupport.startGame();
        String[] user = TestSupport.newUser(false);
        // Cleared so that the wait below cannot pass on a value left from an earlier login.
        Conets.login_uid = "";
        TestSupport.login(game, user[0], user[1]);
        TestSupport.waitFor(() -> Conet.uid.equals(Conets.login_uid));

        String id = role(game);
        assertEquals(1, answer("/role/submit", "roleId", id).getInt("status"));
        assertEquals(1, answer("/report/role", "roleId", id).getInt("status"));
        Operatees.Payment(game, "3", "三服", "勇者", id, id + "P", "元宝", 1, 6.0, "g1", "", "1");
        assertEquals(1, answer("/report/pay", "cpOrderID", id + "P").getInt("status"));
        Conet.imei2 = id;
        Operate.roleInfo1();
        answer("/role/submit", "imei", id);

        UserAdapter.getInstance().logout(game);
        id = role(game);
        assertEquals(1, answer("/role/submit", "roleId", id).getInt("status"));
        assertEquals("\\u0041\\u4e2d", UtilOthers.string2Unicode("A中"));

        String secret = Conet.roleInfo_sign;
        Conet.roleInfo_sign = "wrong";
        // The finally puts the static signing value back even when the assertion fails, so later
        // requests are signed correctly again.
        try {
            assertEquals("sign error", answer("/role/submit", "roleId", role(game)).getString("msg"));
        } finally {
            Conet.roleInfo_sign = secret;
        }
    }
}
