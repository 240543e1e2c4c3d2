/*
 * Callback pair: onInitResult returns a boolean; onLoginSuccess receives session, uid and name.
 */
package com.belvotia.util;

public interface Sdk44755InitListener {
    boolean onInitResult(boolean isParamsComplete);

    void onLoginSuccess(String sessionId, String uid, String userName);
}
