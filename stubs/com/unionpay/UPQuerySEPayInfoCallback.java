// Stand-in for the UnionPay SDK's secure-element pay query callback (com.unionpay).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
	void onResult(String SEName, String seType, int cardNumbers, Bundle reserved);

	void onError(String SEName, String seType, String errorCode, String errorDesc);
}
