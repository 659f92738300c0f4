package com.dranero.escore.ninewall;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dranero.escore.sdk.EScoreTesting;
import com.dranero.escore.sdk.widget.WallInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NineWallTest {

	@After
	public void tearDown() {
		EScoreTesting.close();
	}

	@Test
	public void nineGridWallShowsItsAdsInThreeColumns() throws Exception {
		EScoreTesting.init(EScoreTesting.fresh(), null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NineWallSDK.getInstance(host).showAdlist();
		ShowWallNineActivity wall = EScoreTesting.show(ShowWallNineActivity.class, shadowOf(host).getNextStartedActivity());
		until(() -> wall.adapter != null && wall.adapter.getCount() == 1);
		assertEquals("Chess", ((WallInfo) wall.adapter.getItem(0)).title);
		assertEquals(3, wall.layout.gridView.getNumColumns());
		assertEquals("2", standin.EScoreServer.requests("page_adlistE.do").get(0).get("page_type"));
	}
}
