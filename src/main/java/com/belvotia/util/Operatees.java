/*
 * Reports login, role and payment events to a server. Each report method first copies its
 * arguments into static fields of Conets and Conet. It then refreshes the identifiers: "imei" and
 * "sdkTypes" from SharedPreferences, channel and game ids from manifest metadata, the OAID, and
 * the result of UtilOthers.InitSIM. Finally it starts a thread that sends these fields as
 * name-value pairs through HttpUtil.getData. The static activity field must be set before sp_get
 * or sp_put can run, which is why every report method assigns it first. A login response with
 * status 1 fills Conets.login_uid, which later role and payment reports send.
 */
package com.belvotia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belvotia.activity.MsaIdHelper;
import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Operatees {
    /**
     * Reassigned from the activity on every sp_get and sp_put call, always pointing at the
     * "installtip" preferences file.
     */
    private  static   SharedPreferences sp;
    /**
     * Holds the last activity passed to a report method. sp_get and sp_put dereference it, so
     * calling either before any report method has run throws a NullPointerException.
     */
    private static Activity activity;
    private static String channelInfo;
    static  long installTimestamp;

    /**
     * Returns at once. The login request and the handling of its response happen on a new thread,
     * so callers cannot rely on login_uid being set when this returns.
     */
    public static void dologin(Activity context, String UID, String UserName) {
        activity=context;
        Conets.UID = UID;
        Conets.Username = UserName;
        // sp_get works here only because activity was assigned on the line above.
        Conet.imei2=sp_get("imei", "").toString();
        Conets.sdkTypes=sp_get("sdkTypes", "").toString();
        Conet.qid = Util.getMetaData(context, "channel_id_44755");
        Conet.gid = Util.getMetaData(context, "game_id_44755");
        Conet.oaid = MsaIdHelper.getInstance(context).getOaid();
        Log.e("oaid","dologin"+Conet.oaid);
        Conet.phone=UtilOthers.InitSIM(activity);
        // The thread reads the shared static fields when it runs, not when it is created. A report
        // method called again before this thread starts can change what this request sends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NameValuePair[] loginInfo_pair = {
                        new NameValuePair("uID", Conets.UID),
                        new NameValuePair("username", UtilOthers.string2Unicode(Conets.Username)),
                        new NameValuePair("imei", Conet.imei2),
                        new NameValuePair("mobile",Conet.phone),
                        new NameValuePair("oaid", Conet.oaid),
                        new NameValuePair("package", Conets.sdkTypes),
                        new NameValuePair("productCode",Conets.productCode ),
                        new NameValuePair("productKey", Conets.ProductKey),
                        new NameValuePair("type", "2"),
                        new NameValuePair("gid", Conet.gid),
                        new NameValuePair("qid", Conet.qid),

                };
                String _loginInfo = HttpUtil.getData(Conets.logininfo, loginInfo_pair);
                Log.i("login", _loginInfo + "登录成功");
                Log.i("mobile", "手机号：" + Conet.phone);
                // A null response skips parsing, so earlier login values stay in place.
                if (_loginInfo != null) {
                    try {
                        // Only status 1 updates Conets. Any other status, a missing status, or
                        // malformed JSON (printed and ignored) leaves earlier values. A missing
                        // key throws partway through the block; for example, a missing "phone"
                        // still keeps the login_uid and login_username already stored.
                        JSONObject obj = new JSONObject(_loginInfo);
                        if (obj.has("status")) {
                            if (obj.getInt("status") == 1) {
                                Conets.login_uid = obj.getString("login_uid");
                                Conets.login_username=obj.getString("login_username");
                                // An empty phone value keeps whatever Conets.phonetell already
                                // held.
                                if (!obj.getString("phone").isEmpty()){
                                    Conets.phonetell=obj.getString("phone");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Stores the server and role fields and sends a role report on a new thread. It also saves the
     * InitSIM result under the preference key "phone". The report carries Conets.login_uid and
     * Conets.GameBalance as they stand, so a report sent before the login response arrives carries
     * their earlier values.
     */
    public static void roleInfo1(Activity context, String serverID, String sName, String roleName, String roleID, String roleLevel, String vipLevel, String roleCreateTime) {
        activity=context;
        Conets.ServerID = serverID;
        Conets.ServerName = sName;
        Conets.GameRoleName = roleName;
        Conets.GameRoleID = roleID;
        Conets.GameUserLevel = roleLevel;
        Conets.VipLevel = vipLevel;
        Conets.RoleCreateTime = roleCreateTime;
        // Reads phonetell from preferences, replacing any value that the login response stored in
        // Conets.phonetell.
        Conets.phonetell = sp_get("phonetell", "").toString();
        Conet.imei2 = sp_get("imei", "").toString();
        Conets.sdkTypes = sp_get("sdkTypes", "").toString();
        Conet.qid = Util.getMetaData(context, "channel_id_44755");
        Conet.gid = Util.getMetaData(context, "game_id_44755");
        Conet.oaid = MsaIdHelper.getInstance(activity).getOaid();
        Log.e("oaid","roleinfo1"+Conet.oaid);
        Conet.phone=UtilOthers.InitSIM(activity);
        // A null phone fails the String check in sp_put, so nothing is written.
        sp_put("phone",Conet.phone);
        Log.i("手机号：", "手机号：" + Conet.phone);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NameValuePair[] roleInfo_pair = {
                        new NameValuePair("sid", Conets.ServerID),
                        new NameValuePair("sName", UtilOthers.gbEncoding(Conets.ServerName)),
                        new NameValuePair("roleName", UtilOthers.string2Unicode(Conets.GameRoleName)),
                        new NameValuePair("roleId", Conets.GameRoleID),
                        new NameValuePair("roleLevel", Conets.GameUserLevel),
                        new NameValuePair("vip", Conets.VipLevel),
                        new NameValuePair("yuanbao", Conets.GameBalance),
                        new NameValuePair("roleCreateTime", Conets.RoleCreateTime),
                        new NameValuePair("imei", Conet.imei2),
                        new NameValuePair("mobile", Conet.phone),
                        new NameValuePair("oaid", Conet.oaid),
                        new NameValuePair("package", Conets.sdkTypes),
                        new NameValuePair("type", "2"),
                        new NameValuePair("gid", Conet.gid),
                        new NameValuePair("qid", Conet.qid),
                        new NameValuePair("phonetel", Conets.phonetell),
                        new NameValuePair("login_uid", Conets.login_uid)


                };
                // The response is only logged, never parsed, so nothing is updated from it.
                String _roleInfo = HttpUtil.getData(Conets.roleInfo, roleInfo_pair);
                Log.i("角色上报：", _roleInfo + "角色上报成功");
                Log.e("角色上报sid", Conets.ServerID);


            }
        }).start();
    }
    /**
     * Follows the same pattern as roleInfo1 for an order. The order argument is sent under the key
     * "orderStaus", and the server response is only logged.
     */
    public static void Payment(Activity context, String serverID, String sName, String roleName, String roleID, String CpOrderID, String GoodsName, int Count, double Amount, String GoodsID, String ExtrasParams , String order) {
        activity=context;
        Conets.ServerID = serverID;
        Conets.ServerName = sName;
        Conets.GameRoleName = roleName;
        Conets.GameRoleID = roleID;
        Conets.CpOrderID = CpOrderID;
        Conets.GoodsName = GoodsName;
        Conets.Count = Count;
        Conets.Amount = Amount;
        Conets.GoodsID = GoodsID;
        Conets.ExtrasParams = ExtrasParams;
        Conets.oderstatus=order;
        Conets.phonetell = sp_get("phonetell", "").toString();
        Conet.imei2 = sp_get("imei", "").toString();
        Conets.sdkTypes = sp_get("sdkTypes", "").toString();
        Conet.qid = Util.getMetaData(context, "channel_id_44755");
        Conet.gid = Util.getMetaData(context, "game_id_44755");
        Conet.oaid = MsaIdHelper.getInstance(activity).getOaid();
        Log.e("oaid","payment"+Conet.oaid);
        Conet.phone=UtilOthers.InitSIM(activity);
        Log.i("手机号：", "手机号：" + Conet.phone);
        new Thread(new Runnable() {
            @Override
            public void run() {

                NameValuePair[] payInfo_pair = {
                        new NameValuePair("sid", Conets.ServerID),
                        new NameValuePair("sName", UtilOthers.gbEncoding(Conets.ServerName)),
                        new NameValuePair("roleName", UtilOthers.string2Unicode(Conets.GameRoleName)),
                        new NameValuePair("roleId", Conets.GameRoleID),
                        new NameValuePair("cpOrderID", Conets.CpOrderID),
                        new NameValuePair("goodsName", UtilOthers.string2Unicode(Conets.GoodsName)),
                        new NameValuePair("Count", Conets.Count+""),
                        new NameValuePair("Amount", Conets.Amount+""),
                        new NameValuePair("goodsID", Conets.GoodsID),
                        new NameValuePair("extrasParams", Conets.ExtrasParams),
                        new NameValuePair("imei", Conet.imei2),
                        new NameValuePair("oaid", Conet.oaid),
                        new NameValuePair("mobile", Conet.phone),
                        new NameValuePair("package", Conets.sdkTypes),
                        new NameValuePair("type", "2"),
                        new NameValuePair("gid", Conet.gid),
                        new NameValuePair("qid", Conet.qid),
                        new NameValuePair("login_uid", Conets.login_uid),
                        new NameValuePair("phonetel", Conets.phonetell),
                        new NameValuePair("orderStaus", Conets.oderstatus),


                };
                String _payInfo = HttpUtil.getData(Conets.payinfo, payInfo_pair);
                Log.i("支付：", _payInfo + "支付成功");


            }
        }).start();
    }
    /**
     * Writes to "installtip" with commit(), which blocks until the value is stored. Values of any
     * type other than String, Integer, Long, Boolean or Float, and null values, are ignored.
     */
    public static void sp_put(String key,Object obj){
        sp=activity.getSharedPreferences("installtip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        if(obj instanceof String){
            edit.putString(key, (String)obj);
        }else if(obj instanceof  Integer){
            edit.putInt(key, (Integer)obj);
        }else if(obj instanceof  Long){
            edit.putLong(key, (Long)obj);
        }else if(obj instanceof  Boolean){
            edit.putBoolean(key, (Boolean)obj);
        }else if(obj instanceof Float){
            edit.putFloat(key,(Float)obj);
        }else{
            // Returning before commit means an unsupported value writes nothing at all.
            return ;
        }
        edit.commit();
    }

    /**
     * SharedPreferences 读数据
     */
    public static Object sp_get(String key,Object defObj) {
        // The type of the default picks the getter and the type of the result, so callers pass ""
        // to get a String they can call toString() on. A default of any other type, or null,
        // returns null. A stored value whose type differs from the default's makes the typed
        // getter throw a ClassCastException.
        sp=activity.getSharedPreferences("installtip", Context.MODE_PRIVATE);
        if(defObj instanceof String){
            return sp.getString(key, (String)defObj);
        }else if(defObj instanceof Integer){
            return sp.getInt(key, (Integer)defObj);
        }else if(defObj instanceof Long){
            return sp.getLong(key, (Long)defObj);
        }else if(defObj instanceof Boolean){
            return sp.getBoolean(key, (Boolean)defObj);
        }else if(defObj instanceof Float){
            return sp.getFloat(key,(Float)defObj);
        }else{
            return null;
        }
    }
}
