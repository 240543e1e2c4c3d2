// Stand-in for the aggregator SDK's exit callback (com.quicksdk.notifier).
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();
}
