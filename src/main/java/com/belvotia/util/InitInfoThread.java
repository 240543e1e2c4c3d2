/*
 * Fetches the game's init configuration on a background thread, caches the raw JSON, updates the
 * verify flags in Conet and reports the result to Operate.handler as message 3 (success) or 2
 * (failure). It then fetches a package-name list, caches it, and posts SyncInfoRunnable to the UI
 * thread. Any exception stops the whole sequence, so a failed init request also skips the package
 * list and the sync.
 */
package com.belvotia.util;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;

import java.util.HashMap;

class InitInfoThread extends Thread {
    private final Activity activity;

    InitInfoThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // Operate.biz must be set before the result == 0 branch below uses it to parse the game
        // information.
        Operate.biz = new GameInforBiz();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("g", "get");
        data.put("gid", Conet.gid);
        data.put("channel_id", Conet.qid);
        data.put("new", "true");
        data.put("imei", Conet.imei2);
        try {
            String strResult = FatherBiz.getString(Util.SplitJointStr(data), false);

            SPUtils.put(activity, "key_init_server_info_json", strResult);
            final InitSdkServerInfoBean serverInfoBean = JsonUtils.object(strResult, InitSdkServerInfoBean.class);

            // A null parse result counts as 1 and is reported as a failure; values other than 0
            // and 1 send no message at all.
            int result = serverInfoBean != null ? serverInfoBean.getR() : 1;
            int verify = Conet.verify;
            int pay_verify = Conet.pay_verify;
            try {
                // A null bean, null data or a non-numeric string throws here, and the variables
                // keep the Conet values read above.
                verify = Integer.parseInt(serverInfoBean.getData().getVerify());
                pay_verify = Integer.parseInt(serverInfoBean.getData().getPay_verify());
            }catch (Exception e){
                e.printStackTrace();
            }

            Conet.verify = verify;
            Conet.pay_verify = pay_verify;
            System.out.println("进入初："+Conet.verify);

            if (result == 0) {
                Conet.gameInfor = Operate.biz.getGameInformation(strResult);
                Message msg = new Message();
                msg.what = 3;
                Thread.sleep(100);
                Operate.handler.sendMessage(msg);
            } else if (result == 1) {
                Message msg = new Message();
                msg.what = 2;
                Operate.handler.sendMessage(msg);
            }

            //获取包名列表
            String _response = HttpUtil.getData("http://api.sdk.example/needdata/packagename");
            Log.d("PackageName_http", _response);
            SPUtils.put(activity, "key_server_package_name_array", _response);

            activity.runOnUiThread(new SyncInfoRunnable(activity));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
