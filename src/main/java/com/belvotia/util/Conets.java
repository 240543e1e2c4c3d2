/*
 * A second global store in public static fields, holding three report endpoints plus the
 * identifiers, role details and order fields sent with the login, role and payment reports.
 * Strings default to empty and numbers to zero until something assigns them.
 */
package com.belvotia.util;

/**
 * 登录、角色与支付上报的数据
 */
public class Conets {
    public static String logininfo = "http://api.gamecenter.example/report/login";
    public static String roleInfo = "http://api.gamecenter.example/report/role";
    public static String payinfo = "http://api.gamecenter.example/report/pay";
    public static String productCode = "";
    public static String ProductKey = "";

    public static String UID = "";
    public static String Username = "";
    public static String sdkTypes = "";
    public static String login_uid = "";
    public static String login_username = "";
    public static String phonetell = "";
    /**
     * Separate from Conet.sid; this class does nothing to keep the two in step.
     */
    public static int sid;

    public static String ServerID = "";
    public static String ServerName = "";
    public static String GameRoleName = "";
    public static String GameRoleID = "";
    public static String GameUserLevel = "";
    public static String VipLevel = "";
    public static String GameBalance = "";
    public static String RoleCreateTime = "";

    public static String CpOrderID = "";
    public static String GoodsName = "";
    public static int Count;
    public static double Amount;
    public static String GoodsID = "";
    public static String ExtrasParams = "";
    public static String oderstatus = "";
    public static String url = "";
}
