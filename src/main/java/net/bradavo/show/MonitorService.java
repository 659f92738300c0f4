package net.bradavo.show;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.Util;

/**
 * 监视已开始安装的应用：装上后记为安装(curact 2)，运行起来后记为激活(curact 3)，
 * 向渠道提交行为，按任务给一次积分并广播刷新任务墙的积分。
 */
public class MonitorService extends Service {

	public static final int CHECK_INTERVAL = 2000;// 检查间隔
	public static final long WATCH_TIME = 10 * 60 * 1000;// 从package_time起最多监视10分钟

	Handler handler = new Handler();
	HashMap<String, Apps> watchApps = new HashMap<String, Apps>();
	HashMap<String, Long> watchTimes = new HashMap<String, Long>();

	Runnable checker = new Runnable() {
		public void run() {
			check();
			if (watchApps.isEmpty()) {
				stopSelf();
			} else {
				handler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String pkName = intent.getStringExtra("package_name");
			Apps app = (Apps) intent.getSerializableExtra("apps");
			if (pkName != null && app != null) {
				app.pkName = pkName;
				watchApps.put(pkName, app);
				watchTimes.put(pkName, intent.getLongExtra("package_time", System.currentTimeMillis()));
				handler.removeCallbacks(checker);
				handler.post(checker);
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checker);
		super.onDestroy();
	}

	private void check() {
		AppRecordDao recordDao = new AppRecordDao(this);
		DataLoader dataLoader = new DataLoader(this);
		for (String pkName : new ArrayList<String>(watchApps.keySet())) {
			Apps app = watchApps.get(pkName);
			boolean installed = Util.isAppInstalled(this, pkName);
			boolean running = installed && isRunning(pkName);
			L.v("offer", "monitor/" + pkName + "/" + installed + "/" + running + "/" + app.curact);
			if (installed && app.curact < 2) {
				if (running) {
					app.curact = 3;
					recordDao.updateCurAct(pkName, 3);
					dataLoader.sendCountsForInstallAndActive(app);
					score(app, 2);
					score(app, 3);
				} else {
					app.curact = 2;
					recordDao.updateCurAct(pkName, 2);
					dataLoader.sendCount(app, 2);
					score(app, 2);
				}
			} else if (running && app.curact == 2) {
				app.curact = 3;
				recordDao.updateCurAct(pkName, 3);
				dataLoader.sendCount(app, 3);
				score(app, 3);
			}
			if (app.curact >= 3 || System.currentTimeMillis() - watchTimes.get(pkName) > WATCH_TIME) {
				watchApps.remove(pkName);
				watchTimes.remove(pkName);
			}
		}
	}

	/**
	 * 任务完成时加分(ScoreRecordDao保证每个应用只加一次)，并通知任务墙刷新积分
	 */
	private void score(Apps app, int act) {
		if (new ScoreManager(this).checkPlusScore(app, act)) {
			sendBroadcast(new Intent(MainLoadCavasActivity.ACTION));
		}
	}

	private boolean isRunning(String pkName) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (pkName.equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
