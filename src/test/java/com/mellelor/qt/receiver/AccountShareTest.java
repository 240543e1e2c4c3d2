/*
 * Checks that accounts pass both ways between apps. A save broadcast to UserAccountReceiver shows
 * up in the Login hook's user list, and saves made through the Login hook go out as broadcasts to
 * every known package. It also checks the receiver's signature permission, its answer to a sync
 * request, storing by sync.save, and deletion by name. Robolectric delivers broadcasts when the
 * main looper is idled, so every send is followed by idleMainLooper.
 */
package com.mellelor.qt.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.belvotia.floatwindow.activity.WebActivity;
import com.belvotia.floatwindow.util.FloatViewTest;
import com.belvotia.util.SPUtils;
import com.belvotia.webview.jshook.Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The platform's apps share t_user through UserAccountReceiver broadcasts and the user centre's Login hook. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastsAndLoginHookShareAccounts() throws Exception {
        // Lists two packages; the broadcasts checked below go to each of them and to
        // com.mellelor.qt as well.
        SPUtils.put(app, "key_server_package_name_array", "[\"" + app.getPackageName() + "\",\"com.example.stellar\"]");
        Login login = (Login) shadowOf(FloatViewTest.webView(FloatViewTest.open(new Intent(app, WebActivity.class))))
                .getJavascriptInterface("Login");

        app.sendBroadcast(UserAccountReceiver.buildSaveIntent(app.getPackageName(), "share01", "pw1", 1));
        ShadowLooper.idleMainLooper();
        assertEquals("pw1 1", user(login, "share01"));

        // Cleared so that targets() counts only broadcasts sent after this point.
        shadowOf(app).clearBroadcastIntents();
        // Saving an existing name changes its first entry to pw2 and flag 0.
        login.saveOrUpdateUser("share01", "pw2", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("pw2 0", user(login, "share01"));
        assertEquals("[com.belvotia.demo, com.example.stellar, com.mellelor.qt]", targets("com.mellelor.qt.user.account.save"));

        // Only apps signed like this one may ask for the accounts.
        PackageManager pm = app.getPackageManager();
        String permission = pm.getReceiverInfo(new ComponentName(app, UserAccountReceiver.class), 0).permission;
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, pm.getPermissionInfo(permission, 0).getProtection());
        shadowOf(app).clearBroadcastIntents();
        // A sync request from another package, addressed straight at the receiver, is answered
        // with sync.save broadcasts to all three packages.
        app.sendBroadcast(new Intent("com.mellelor.qt.user.account.sync").putExtra("key_package_name_from", "com.example.stellar")
                .setComponent(new ComponentName(app.getPackageName(), UserAccountReceiver.class.getName())));
        ShadowLooper.idleMainLooper();
        assertEquals("[com.belvotia.demo, com.example.stellar, com.mellelor.qt]", targets("com.mellelor.qt.user.account.sync.save"));
        // Index 0 is the request this test sent just after clearing, so index 1 is the receiver's
        // first reply, carrying share01 with its updated password.
        JSONObject sent = new JSONObject(shadowOf(app).getBroadcastIntents().get(1).getStringExtra("key_user_entity_json"));
        assertEquals("share01", sent.getString("userName"));
        assertEquals("pw2", sent.getString("userPassword"));

        // A sync.save carrying an account's JSON adds that account to the list.
        app.sendBroadcast(new Intent("com.mellelor.qt.user.account.sync.save")
                .putExtra("key_user_entity_json", "{\"userName\":\"share02\",\"userPassword\":\"pw3\",\"userFlag\":1}")
                .setComponent(new ComponentName(app.getPackageName(), UserAccountReceiver.class.getName())));
        ShadowLooper.idleMainLooper();
        assertEquals("pw3 1", user(login, "share02"));

        // Deleting share01 leaves share02 untouched.
        login.deleteUserByName("share01");
        ShadowLooper.idleMainLooper();
        assertNull(user(login, "share01"));
        assertEquals("pw3 1", user(login, "share02"));
    }

    private static String user(Login login, String name) throws Exception {
        // Returns the first matching entry as password, a space and flag, e.g. pw1 1, or null when
        // the name is absent.
        JSONArray users = new JSONArray(login.getUserList());
        for (int i = 0; i < users.length(); i++) {
            if (name.equals(users.getJSONObject(i).getString("userName"))) {
                return users.getJSONObject(i).getString("userPassword") + " " + users.getJSONObject(i).getInt("userFlag");
            }
        }
        return null;
    }

    private String targets(String action) {
        List<String> targets = new ArrayList<>();
        // Collects each matching broadcast's component package in sending order; a matching
        // broadcast with no component would throw here.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                targets.add(intent.getComponent().getPackageName());
            }
        }
        return targets.toString();
    }
}
