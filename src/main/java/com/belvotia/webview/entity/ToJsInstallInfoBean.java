/*
 * Install result sent to JavaScript: JSHook fills apkName with the file name after the last slash
 * and installStatus with success or fail, then serializes it.
 */
package com.belvotia.webview.entity;

/**
 * 安装结束的回调给js的数据
 *
 */

public class ToJsInstallInfoBean {
    public String apkName;
    public String installStatus;//安装状态（success,fail）

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
