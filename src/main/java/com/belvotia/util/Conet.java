/*
 * Holds process-wide mutable state in public static fields: service endpoints, game and device
 * identifiers, the signed-in user and the current payment. Other classes read and assign these
 * directly. For example, Util.saveUserInfor fills uid, session_id and userName, and HttpRealname
 * sends uid and gid. There is no locking, so a reader sees whatever value was last assigned.
 */
package com.belvotia.util;

import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;

/**
 * 全局数据与服务器接口地址
 */
public class Conet {
    // 接口地址
    public static String sdkApi = "http://api.sdk.example/sdkapi.php";
    public static String login_registerphone_yanzheng = "http://api.sdk.example/sms/send";
    public static String game_bind = "http://api.gamecenter.example/game/bind";
    public static String cardInfoUrl = "http://api.gamepay.example/pay/cardinfo";
    public static String platformCardUrl = "http://api.gamepay.example/pay/cardlist";
    public static String YeeUrlBindStr = "http://api.gamepay.example/pay/bindlist";
    public static String cardPayUrl = "http://api.gamepay.example/pay/cardpay";
    public static String payStatusUrl = "http://api.gamepay.example/pay/status";
    public static String payifResult = "http://api.gamepay.example/pay/ifresult";
    public static String roleInfo = "http://api.gamecenter.example/role/submit";
    public static String roleInfo_sign = "belvotia_role_2020";
    public static String getGameDownUrl = "http://api.gamecenter.example/download/game";
    public static String getAppDownUrl = "http://api.gamecenter.example/download/box";
    public static String quite_boxid = "1";
    public static String userCenterUrl = "http://m.platform.example/usercenter";

    // 游戏与设备
    public static String gid = "";
    public static String qid = "";
    public static String imei = "";
    public static String imei2 = "";
    public static String oaid = "";
    public static String phone = "";
    public static String ip_imei = "";
    public static String packageName = "";
    public static String mainActivity = "";
    public static String invte_code = "";
    public static String gamedata = "";
    /**
     * Null until assigned; Ledi_dialog skips filling in the notice text while it is null.
     */
    public static InitSdkServerInfoBean.DataBean gameInfor;
    public static OperateGame operateGame;
    public static int verify;
    public static int pay_verify;
    public static boolean is_discount;
    public static boolean isInstalledGameBox;

    // 用户
    public static String uid = "";
    public static String session_id = "";
    public static String userName = "";
    public static String rolename = "";
    public static int userWay = 1;
    public static int isFirstIndex;
    public static boolean LoginFragment_wx;

    // 支付
    public static int money;
    public static int sid;
    public static int mMoney;
    public static int mReDiscount = 10;
    public static int taskIndex;
    public static String extra = "";
    public static String server_name = "";
    public static String mStatus = "";
    public static String platAvailableMoney = "";
    public static String coupon = "";
    public static String WallMoney = "";
    /**
     * Created eagerly so callers can add Rebate ranges without a null check; each entry's
     * getRebate gives -1 for amounts outside its range.
     */
    public static ArrayList<Rebate> mRebateList = new ArrayList<Rebate>();
}
