// Stand-in for the aggregator SDK's pay callback (com.quicksdk.notifier).
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

	void onFailed(String cpOrderID, String message, String trace);
}
