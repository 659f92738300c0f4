package cn.momark.sdk.wall.control.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Momark offer-wall screen (outside code): showAppWall opens nothing, it only
 * logs. MogoOfferAdapter also looks the class up before it loads the Momark adapter.
 */
public class MomarkAppWallActivity extends Activity {

	public static void showAppWall(Context context) {
		Log.d("Momark", "show app wall");
	}
}
