/*
 * Full-screen activity that hosts an ad view for the ad unit ID passed in the Intent extra
 * "adUnitID". It forwards pause, resume and destroy to that view, shows the ad once it has arrived
 * and closes itself when the ad screen is dismissed.
 */
package net.bradavo.show;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.immob.sdk.ImmobView;
import cn.immob.sdk.LMAdListener;

import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.util.L;

public class LmmobAdwallActivity extends Activity implements LMAdListener {
    private ImmobView view = null;
    public String adUnitID ="YOUR_AD_UNIT_ID";
    private LinearLayout layout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layout = new LinearLayout(this);
        layout.setLayoutParams(layoutParams);
        this.setContentView(layout);
         // Replaces the field's initial value; it becomes null if the caller sent no such extra.
         adUnitID = this.getIntent().getStringExtra("adUnitID");
        view = new ImmobView(this, adUnitID);
        LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        view.setLayoutParams(layoutParam);
        view.setAdListener(this);
        layout.addView(view);
        layout.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the lifecycle so the ad view can stop and resume its own work.
        view.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }



    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The ad is shown only after it has been received, not when the view is created.
     */
    public void onAdReceived(ImmobView arg0) {
        if(view!=null){
            view.display();
        }
    }

    public void onDismissScreen(ImmobView arg0) {
        // Returns to the calling screen when the user closes the ad screen.
        finish();
        L.i(MogoOffersUtil.ADSMOGO, "力美积分墙屏幕关闭");
    }

    /**
     * A failed request is not handled, and the activity stays open showing its white layout.
     */
    public void onFailedToReceiveAd(ImmobView arg0, int arg1) {
    // 广告一次请求失败

    }

    public void onLeaveApplication(ImmobView arg0) {
    }

    public void onPresentScreen(ImmobView arg0) {


    }

}
