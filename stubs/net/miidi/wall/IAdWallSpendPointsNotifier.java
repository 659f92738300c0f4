package net.miidi.wall;

/** Stand-in for the MiDi offer-wall SDK (outside code): answer of AdWall.spendPoints. */
public interface IAdWallSpendPointsNotifier {
	void onSpendPoints(String currencyName, int pointTotal);

	void onFailSpendPoints();
}
