package cn.waps;

/** Stand-in for the Wanpu (waps) offer-wall SDK (outside code): answers of the points calls. */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
