/*
 * Parses the initialisation reply into a bean and keeps its data object and discount flag in
 * shared Conet fields.
 */
package com.belvotia.biz;

import com.belvotia.bean.InitSdkServerInfoBean;
import com.belvotia.util.Conet;
import com.belvotia.util.JsonUtils;

import org.json.JSONObject;

public class GameInforBiz extends FatherBiz {

    /**
     * 解析初始化返回的游戏信息(data)，同时保存到 Conet.gamedata
     */
    public InitSdkServerInfoBean.DataBean getGameInformation(String json) {
        InitSdkServerInfoBean bean = JsonUtils.object(json, InitSdkServerInfoBean.class);
        // Without data, gamedata is reset to empty and null is returned, leaving is_discount as it
        // was.
        if (bean == null || bean.getData() == null) {
            Conet.gamedata = "";
            return null;
        }
        try {
            // Keeps the raw data object as JSON text, not the parsed bean.
            Conet.gamedata = new JSONObject(json).getJSONObject("data").toString();
        } catch (Exception e) {
            Conet.gamedata = "";
        }
        // Only an is_discount of exactly 1 turns the flag on.
        Conet.is_discount = bean.getData().getIs_discount() == 1;
        return bean.getData();
    }
}
