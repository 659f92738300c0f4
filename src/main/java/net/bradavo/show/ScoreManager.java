/*
 * Keeps a point balance as an integer in SharedPreferences named after the application package.
 * Earned points are scaled by the float config value "st" before being added. Spending fails
 * without change when the balance is too low. checkPlusScore awards an app's points when the
 * reported action matches, at most once per package and nwid (checked through ScoreRecordDao, and
 * only when config "ss" is 1). It then removes the app's record from AppRecordDao.
 */
package net.bradavo.show;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.adsmogo.offers.util.MogoOffersUtil;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;

public class ScoreManager {
	SharedPreferences share;
	Context context;

	public ScoreManager(Context context) {
		this.context = context;
		share = context.getSharedPreferences("Mogo_Offer_Score_"
				+ context.getApplicationContext().getPackageName(),
				Context.MODE_PRIVATE);
	}

	public int getScore() {
		return share.getInt("Score", 0);
	}

	public int getYJFScore() {

		// The background thread updates the static field but the method returns its current value
		// at once, so a caller sees the result of an earlier fetch; on failure the field is left
		// unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 2;
				try {
					DataLoaderForYijifenGeneral dataLoaderForYijifenGeneral = new DataLoaderForYijifenGeneral(
							context, null);
					DataLoaderForYijifenGeneral.YJFPoint = dataLoaderForYijifenGeneral
							.getPoints();
					message.obj = DataLoaderForYijifenGeneral.YJFPoint;
				} catch (Exception e) {
					message.obj = 0;
					L.e(MogoOffersUtil.ADSMOGO, "易积分 积分墙,获取  积分失败："
							+ e.getMessage() + "  StackTrace:  "
							+ e.getStackTrace());
				}

			}
		}).start();

		return DataLoaderForYijifenGeneral.YJFPoint;
	}

	private void setScore(int score) {
		SharedPreferences.Editor edit = share.edit();
		edit.putInt("Score", score);
		// commit writes synchronously, so a following getScore sees the new value.
		edit.commit();
	}

	public void plusScore(int score) {
		float rate = new Config(context).getFloat("st");
		// The cast truncates, e.g. score 15 with rate 0.5 adds 7.
		int appScore = (int) (score * rate);
		int oriScore = getScore();
		setScore(oriScore + appScore);
	}

	public boolean minusScore(int score) {
		int oriScore = getScore();
		// A balance of 30 asked for 50 returns false and keeps 30; equal amounts are allowed and
		// leave 0.
		if (oriScore < score) {
			return false;
		} else {
			setScore(oriScore - score);
			return true;
		}

	}

	public boolean checkPlusScore(Apps app, int act) {
		if (act == app.action) {
			if (new Config(context).getInt("ss") == 1) {
				ScoreRecordDao scoreRecordDao = new ScoreRecordDao(context);
				if (!scoreRecordDao
						.isAppScored(app.pkNameServer, app.nwid)) {
					plusScore(app.score);
					scoreRecordDao.recordScore(app.pkNameServer, app.nwid,
							app.score);
				}
			}
			AppRecordDao recordDao = new AppRecordDao(context);
			recordDao.removeApp(app.pkName);
			// Returns true for any matching action, whether or not points were actually awarded.
			return true;
		} else {
			return false;
		}
	}

}
