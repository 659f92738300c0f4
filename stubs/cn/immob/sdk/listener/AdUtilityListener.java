package cn.immob.sdk.listener;

/** Stand-in for the Lmmob offer-wall SDK (outside code): score answers, CODE 1 query, 2 reduce. */
public interface AdUtilityListener {
	void onReceiveScore(int CODE, int score);

	void onReceiveScoreFailed(int CODE, int eCode);
}
