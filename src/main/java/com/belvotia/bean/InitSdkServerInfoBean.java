/*
 * Target type for JsonUtils.object when parsing the initialisation reply, with r at the top level,
 * the game settings under data and the WeChat app id under bl.
 */
package com.belvotia.bean;

/**
 * 初始化接口(g=get)返回的数据
 */
public class InitSdkServerInfoBean {
    /**
     * Starts at -1 rather than the int default of 0.
     */
    private int r = -1;
    private DataBean data;
    private BlBean bl;

    public int getR() {
        return r;
    }

    public DataBean getData() {
        return data;
    }

    public BlBean getBl() {
        return bl;
    }

    public static class DataBean {
        private String verify;
        private String pay_verify;
        private int notice_status;
        private String notice_title;
        private String notice_content;
        /**
         * GameInforBiz treats only the value 1 as discount on.
         */
        private int is_discount;

        public String getVerify() {
            return verify;
        }

        public String getPay_verify() {
            return pay_verify;
        }

        public int getNoticeStatus() {
            return notice_status;
        }

        public String getNoticeTitle() {
            return notice_title;
        }

        public String getNoticeContent() {
            return notice_content;
        }

        public int getIs_discount() {
            return is_discount;
        }
    }

    public static class BlBean {
        private String wx_appid;

        public String getWx_appid() {
            return wx_appid;
        }
    }
}
