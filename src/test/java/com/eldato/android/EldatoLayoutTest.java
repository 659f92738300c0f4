package com.eldato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.TextView;

import com.eldato.android.dynload.SdkManager;
import com.mj.MjLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EldatoLayoutTest {

	private static EldatoRouter router(Activity activity) {
		return (EldatoRouter) new EldatoLayout(activity).getChildAt(0);
	}

	@Test
	public void aMissingPermissionShowsTheManualHintAndLoadsNoAd() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
				new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE" };
		EldatoLayout layout = new EldatoLayout(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("权限不完整，请参考抓猫SDK手册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(0, layout.getChildCount());
	}

	@Test
	public void theConfigFileNamesTheAdClassAndAnUnreadableOneFallsBackToTheBuiltInConfig() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File file = new File(SdkManager.getInstance().reloadPluginInfos(activity).get(1).getPropertiesPath());
		file.getParentFile().mkdirs();
		byte[] config = "APIConfigs_mj.AdView.constructor.code=android.widget.TextView||android.content.Context&103\n".getBytes();
		try {
			// encrypted by default: gzip over Base64
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
				out.write(Base64.getEncoder().encode(config));
			}
			Files.write(file.toPath(), zipped.toByteArray());
			assertTrue(router(activity).adInstance instanceof TextView);

			SharedPreferences prefs = activity.getSharedPreferences("clientSdkConfig", 0);
			prefs.edit().putBoolean("encrptPropertiesTurnon", false).commit();
			Files.write(file.toPath(), config);
			assertTrue(router(activity).adInstance instanceof TextView);

			prefs.edit().putBoolean("encrptPropertiesTurnon", true).commit();
			assertTrue(router(activity).adInstance instanceof MjLayout);
		} finally {
			file.delete();
			EldatoLayout.clean();
		}
	}

	@Test
	public void aPluginStoredWithoutAClassNameStillLetsTheLayoutStart() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File plugin = new File(Environment.getExternalStorageDirectory() + "/MJ/share/2/plugin.dex.jar");
		plugin.getParentFile().mkdirs();
		plugin.createNewFile();
		SharedPreferences prefs = activity.getSharedPreferences("currentDexVersion", 0);
		prefs.edit().putString("2", "plugin.dex.jar").commit();
		try {
			assertTrue(router(activity) instanceof EldatoRouter);
		} finally {
			prefs.edit().clear().commit();
			plugin.delete();
			ReflectionHelpers.setStaticField(SdkManager.class, "loaded", false);
			EldatoLayout.clean();
		}
	}
}
