package com.dranero.escore.banner;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.view.BannerView;
import com.dranero.escore.sdk.view.DetailActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.EScoreServer;

@RunWith(RobolectricTestRunner.class)
public class BannerSDKTest {

	@After
	public void tearDown() {
		EScoreTesting.close();
	}

	@Test
	public void bannerShowsItsAdOnTheHostScreenAndAClickOpensTheDetail() throws Exception {
		EScoreTesting.init(EScoreTesting.fresh(), null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// the banner loads while the screen that created it is on top
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = host.getComponentName();
		shadowOf(host.getSystemService(ActivityManager.class)).setTasks(List.of(top));
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		BannerSDK sdk = BannerSDK.getInstance(host, notifier);
		BannerView banner = sdk.getBanner();
		host.setContentView(banner);
		sdk.showBanner(banner);
		until(() -> notifier.calls.contains("ok 4 0 0 banner加载成功!") && banner.getChildAt(0) instanceof RelativeLayout);
		assertEquals("4", EScoreServer.requests("page_adlistE.do").get(0).get("page_type"));
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		Map<String, String> shown = EScoreServer.requests("uuid_actionlogE.do").get(0);
		assertEquals("6 105", shown.get("ac") + " " + shown.get("id"));

		((RelativeLayout) banner.getChildAt(0)).getChildAt(0).performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4, detail.getIntExtra("adType", 0));
	}
}
