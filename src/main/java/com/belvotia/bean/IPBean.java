/*
 * Holder for a single ip string; it has a getter but no setter.
 */
package com.belvotia.bean;

public class IPBean {
    private String ip;

    public String getIp() {
        return ip;
    }
}
