package com.dranero.escore.recommendwall;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.view.DetailActivity;
import com.dranero.escore.sdk.widget.WallInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.EScoreServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendWallTest {
	private Activity host;

	@After
	public void tearDown() {
		EScoreTesting.close();
	}

	@Before
	public void setUp() throws Exception {
		EScoreTesting.init(EScoreTesting.fresh(), null);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void badgeUntilTheWallIsOpenedTodayThenTheWallListsItsAds() throws Exception {
		FrameLayout icon = new FrameLayout(host);
		host.setContentView(icon);
		Button entry = new Button(host);
		icon.addView(entry);
		RecommendSDK sdk = RecommendSDK.getInstance(host);
		sdk.showYiJiHuaNum(host, entry);
		BadgeView badge = (BadgeView) ((ViewGroup) icon.getChildAt(0)).getChildAt(1);
		assertTrue(badge.isShown());
		int count = Integer.parseInt(badge.getText().toString());
		assertTrue(count >= 5 && count <= 9);

		sdk.showYiJiHuaWall(host, 0, 0, 0);
		assertFalse(badge.isShown());
		Intent intent = shadowOf(host).getNextStartedActivity();
		ShowWallRecommendActivity wall = EScoreTesting.show(ShowWallRecommendActivity.class, intent);
		until(() -> wall.adapter.getCount() == 1);
		assertEquals("Notes", ((WallInfo) wall.adapter.getItem(0)).title);
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		Map<String, String> shown = EScoreServer.requests("uuid_actionlogE.do").get(0);
		assertEquals("6 1 103", shown.get("ac") + " " + shown.get("page_type") + " " + shown.get("ids"));

		// opened today: no badge again
		Button other = new Button(host);
		icon.addView(other);
		sdk.showYiJiHuaNum(host, other);
		assertEquals(Button.class, icon.getChildAt(1).getClass());
	}

	@Test
	public void listApiGivesTheAdsToTheHostAndOpensTheirDetail() throws Exception {
		List<Integer> messages = new CopyOnWriteArrayList<Integer>();
		RecommendAdListSDK sdk = RecommendAdListSDK.getInstance(host);
		sdk.getAdInitInfo(10, 1, new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
		until(() -> messages.contains(4));
		List ads = sdk.getAdList();
		assertEquals("Notes", ((WallInfo) ads.get(0)).title);
		until(() -> !EScoreServer.requests("uuid_actionlogE.do").isEmpty());
		assertEquals("103", EScoreServer.requests("uuid_actionlogE.do").get(0).get("ids"));

		sdk.gotoDetail((WallInfo) ads.get(0));
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Integer.valueOf(103), ((WallInfo) detail.getSerializableExtra("wallInfo")).id);
	}
}
