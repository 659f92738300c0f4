package net.miidi.wall;

/** Stand-in for the MiDi offer-wall SDK (outside code): the wall screen opened and closed. */
public interface IAdWallShowAppsNotifier {
	void onShowApps();

	void onDismissApps();
}
