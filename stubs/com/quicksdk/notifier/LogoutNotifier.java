// Stand-in for the aggregator SDK's logout callback (com.quicksdk.notifier).
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
