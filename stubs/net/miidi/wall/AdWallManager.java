package net.miidi.wall;

import android.content.Context;
import android.util.Log;

/** Stand-in for the MiDi offer-wall SDK (outside code): sets the wall up for AdWall. */
public class AdWallManager {

	public static void init(Context context, String productId, String password, boolean testMode) {
		AdWall.sPoints = context.getApplicationContext().getSharedPreferences("miidi_points", Context.MODE_PRIVATE);
		Log.d("AdWallManager", "init " + productId + (testMode ? " test" : ""));
	}
}
