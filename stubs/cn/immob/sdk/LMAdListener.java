package cn.immob.sdk;

/** Stand-in for the Lmmob offer-wall SDK (outside code): the wall view's callbacks. */
public interface LMAdListener {
	void onAdReceived(ImmobView view);

	void onDismissScreen(ImmobView view);

	void onFailedToReceiveAd(ImmobView view, int errorCode);

	void onLeaveApplication(ImmobView view);

	void onPresentScreen(ImmobView view);
}
