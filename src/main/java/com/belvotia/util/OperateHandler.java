/*
 * Handles the numbered messages the SDK's background threads post to Operate.handler, running on
 * that handler's thread. It reports init results to the game's listener, routes the payment flow
 * to the right purchase screen, hands card and rebate data to Conet before the realname check, and
 * turns final pay-status results into paySuccess or payFail callbacks. All state it reads lives in
 * static fields of Operate and Conet, written by those threads before they post.
 */
package com.belvotia.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvotia.activity.BuyRechargeActivity_webview;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.LediDialog;
import com.belvotia.bean.MsgManager;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;
import java.util.Map;

class OperateHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (Operate.rechargDialog != null) {
                    Operate.rechargDialog.dismiss();
                }
                if (Operate.dialog != null) {
                    Operate.dialog.dismiss();
                }
                Intent intent = new Intent(Operate.context, BuyRechargeActivity_webview.class);
                // Operate.context is set only by payMoney, so this message assumes a payment is in
                // progress.
                Operate.context.startActivity(intent);
                break;
            case 2:
                if (Operate.onSdkSdk44755InitListener != null)
                    Operate.onSdkSdk44755InitListener.onInitResult(false);
                break;
            case 3:
                // An empty game-data string is treated as an init failure even though the server
                // returned success.
                if(Conet.gamedata.equals("")) {//gamedata内容为空
                    if (Operate.onSdkSdk44755InitListener != null)
                        Operate.onSdkSdk44755InitListener.onInitResult(false);
                    break;
                }
                //开启子线程
                InitStatusThread statusThread = new InitStatusThread(this);
                statusThread.start();
                LediDialog.quick(Operate.activity);
                if (Operate.onSdkSdk44755InitListener != null)Operate.onSdkSdk44755InitListener.onInitResult(true);
                System.out.println("初始化成功..............................");
                break;
            case 4:
                if (Operate.rechargDialog != null) {
                    Operate.rechargDialog.dismiss();
                }
                break;
            case 5://有绑定的银行卡则进入显示界面，没有绑定的银行卡进入绑定界面
                if (Operate.rechargDialog != null) {
                    Operate.rechargDialog.dismiss();
                }
                // Same routing as methodOfGetMoney, but without the discount step.
                if (Operate.arraylist != null && Operate.arraylist.size() > 0) {
                    Intent intent2 = new Intent(Operate.context, BuyRechargeDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("BodyList", Operate.arraylist);
                    intent2.putExtras(bundle);
                    Operate.context.startActivity(intent2);
                } else {
                    Intent intent5 = new Intent(Operate.context, BuyRechargeActivity_webview.class);
                    Operate.context.startActivity(intent5);
                }
                break;
            case 6:
                @SuppressWarnings("unchecked")
                Map<String, Object> cardInfo = (Map<String, Object>) msg.obj;

				Conet.mStatus = (String) cardInfo.get("status");
				Conet.mRebateList = (ArrayList<Rebate>) cardInfo.get("rebates");
				Conet.platAvailableMoney = (String) cardInfo.get("usable_coupon");
				Conet.coupon = (String) cardInfo.get("coupon");
				Conet.WallMoney = (String) cardInfo.get("money");

                // Continues the payment on handler2: RealnameHandler either shows the realname
                // dialog or goes straight to methodOfGetMoney.
                HttpRealname.sharepayRealname(Operate.activity, Operate.handler2);
                break;
            case 8: //充值成功
                if (Operate.sdk44755PayCallBack != null) {
                    Operate.sdk44755PayCallBack.paySuccess(Conet.uid, Conet.money);
                }
                // Stops the service only once and clears the intent, so a repeated success or
                // failure message does not stop it again.
                if (Operate.startServiceIntent != null) {
                    Operate.context.stopService(Operate.startServiceIntent);
                    Operate.startServiceIntent = null;
                }
                break;
            case 9://订单交易失败或取消
                // Also stops polling here, since payfinish and payfinish1 send this message on
                // first failure without removing any task.
                MsgManager.removeMsgTask(Operate.msgkey);
                if (Operate.sdk44755PayCallBack != null) {
                    Operate.sdk44755PayCallBack.payFail(Operate.messages);
                }
                if (Operate.startServiceIntent != null) {
                    Operate.context.stopService(Operate.startServiceIntent);
                    Operate.startServiceIntent = null;
                }
                break;
            default:
                break;
        }
    }
}
