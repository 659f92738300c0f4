package net.miidi.wall;

/** Stand-in for the MiDi offer-wall SDK (outside code): answer of AdWall.awardPoints. */
public interface IAdWallAwardPointsNotifier {
	void onAwardPoints(String currencyName, int pointTotal);

	void onFailAwardPoints();
}
