package net.miidi.wall;

/** Stand-in for the MiDi offer-wall SDK (outside code): answer of AdWall.getPoints. */
public interface IAdWallGetPointsNotifier {
	void onReceivePoints(String currencyName, int pointTotal);

	void onFailReceivePoints();
}
