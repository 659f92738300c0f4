package net.bradavo.show;

import android.content.Context;
import android.content.Intent;

import net.bradavo.show.util.L;

/**
 * 按包名启动已安装的应用
 */
public class Launch {

	Context context;

	public Launch(Context context) {
		this.context = context;
	}

	public void LaunchAppByPackageName(String pkName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkName);
		if (intent == null) {
			L.w("offer", "no launch intent for " + pkName);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
