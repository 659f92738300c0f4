package com.dranero.escore.sdk;

import static com.dranero.escore.sdk.EScoreTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dranero.escore.scorewall.ScoreWallSDK;
import com.dranero.escore.sdk.util.DeviceUtil;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.EScoreServer;

@RunWith(RobolectricTestRunner.class)
public class YjfSDKTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = EScoreTesting.fresh();
	}

	private void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void initRegistersTheDeviceThenSendsCoopInfoAndEachInstalledAppOnce() throws Exception {
		install("com.example.torch", "Torch");
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		YjfSDK.getInstance(app, notifier).setCoopInfo("partner7");
		EScoreTesting.init(app, notifier);

		assertEquals("u1", DeviceUtil.getUuid(app));
		assertEquals("s1", DeviceUtil.getSid(app));
		Map<String, String> registration = EScoreServer.requests("initializeE.do").get(0);
		assertEquals("21001", registration.get("appId"));
		assertEquals("yjfkey21001abc", registration.get("aik"));
		assertEquals("caitudashi", registration.get("channel"));
		until(() -> notifier.calls.contains("ok 0 0 0 金币"));
		until(() -> EScoreServer.requests("uuid_installedAppsE.do").size() == 1);
		assertEquals("partner7", EScoreServer.requests("uuid_getCoopInfo.do").get(0).get("coop_info"));
		assertTrue(EScoreServer.requests("uuid_installedAppsE.do").get(0).get("apps").contains("com.example.torch"));

		// a second start keeps the saved uuid and reports only the app installed since
		install("com.example.chess", "Chess");
		YjfSDK.getInstance(app, notifier).initInstance("21001", "yjfkey21001abc", "3001", "caitudashi");
		until(() -> EScoreServer.requests("uuid_installedAppsE.do").size() >= 2);
		assertEquals("u1", EScoreServer.requests("initializeE.do").get(1).get("uuid"));
		assertEquals(1, EScoreServer.devices.size());
		String second = EScoreServer.requests("uuid_installedAppsE.do").get(1).get("apps");
		assertTrue(second.contains("com.example.chess"));
		assertFalse(second.contains("com.example.torch"));
	}

	@Test
	public void registrationFailingTwiceTellsTheNotifierAndTheWallDoesNotOpen() throws Exception {
		EScoreServer.down = true;
		EScoreTesting.Notifier notifier = new EScoreTesting.Notifier();
		YjfSDK.getInstance(app, notifier).initInstance("21001", "yjfkey21001abc", "3001", "caitudashi");
		until(() -> notifier.calls.contains("failed 0 404 SDK登录失败!"));
		assertEquals(3, SdkConfig.initState);
		assertEquals("", DeviceUtil.getUuid(app));

		ScoreWallSDK.getInstance(app, notifier).showAdlist();
		assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aMobileNetworkWithoutExtraInfoStillRegisters() throws Exception {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		EScoreTesting.init(app, new EScoreTesting.Notifier());
		assertEquals("u1", DeviceUtil.getUuid(app));
	}
}
