/*
 * Shows the loading page, then after 800 ms launches XXAndroidActivityBase with this activity's
 * extras and finishes itself without transition animations.
 */
package com.drarelin.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drarelin.lib.R;

public class StartupActivity extends Activity {
	private static Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("StartupActivity", "begin onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_loading_page);
		// The handler ignores the message code, so any message it receives triggers the switch.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				setIntent(intent);

				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		};

		// 显示加载页后再跳转到主界面
		mHandler.sendEmptyMessageDelayed(100, 800);
	}

	/**
	 * This overrides Activity.setIntent, so this activity's own intent is not replaced here.
	 * Instead, the given intent receives the current extras and the target class.
	 */
	public void setIntent(Intent intent) {

		if (this.getIntent().getExtras() != null) {
			intent.putExtras(this.getIntent().getExtras());
		}

		intent.setClass(this.getApplicationContext(),
				XXAndroidActivityBase.class);
	}

}
