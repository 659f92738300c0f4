package com.tapjoy;

/** Stand-in for the Tapjoy offer-wall SDK (outside code): answer of getTapPoints. */
public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
