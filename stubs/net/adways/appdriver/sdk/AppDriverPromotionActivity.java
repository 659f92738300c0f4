package net.adways.appdriver.sdk;

import android.app.Activity;

/**
 * Stand-in for the AppDriver offer-wall screen (outside code): an empty screen; it loads no wall.
 * MogoOfferAdapter also looks the class up before it loads the AppDriver adapter.
 */
public class AppDriverPromotionActivity extends Activity {
}
