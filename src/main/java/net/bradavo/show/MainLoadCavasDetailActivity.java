/*
 * Shows the details of one Apps item received as the serializable "Apps" extra, and returns a
 * result code to the activity that started it. onCreate builds the view from the list data and
 * asks DataLoader for the full detail. The reply comes back through the handler (what 1) and fills
 * in size, description and preview gallery. The download button acts according to app.status. The
 * isRunded flag set by a click is read by the next onResume, which re-checks install state and may
 * close with result 2.
 */
package net.bradavo.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

public class MainLoadCavasDetailActivity extends Activity {

	Activity activity;

	Apps app;
	TextView titleText;
	TextView scoreText;
	MainLoadCavasDetailView offerDetailView;
	Drawable defaultIcon;

	Button backBtn;

	DataLoader dataLoader;

	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	HashMap<String, Drawable> iconCache = new HashMap<String, Drawable>();

	/**
	 * Set just before an app is launched from the button, and consumed and cleared by the next
	 * onResume.
	 */
	boolean isRunded = false;

	// 异步获得描述和图片
	Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Only message 1, the detail reply, is handled; any other message is ignored.
			if (msg.what == 1) {
				AppDetail tempDetail = null;
				// With serverID 4 the detail already carried by the Apps object is used, and the
				// message payload is ignored.
				if (MainLoadCavasManager.serverID == 4)
				{
					tempDetail = app.appDetail;
				} else {
					tempDetail = (AppDetail) msg.obj;
				}

				// A size of 0 falls back to the list item's size, so the button still shows a
				// number.
				if (tempDetail.asize == 0) {
					tempDetail.asize = app.asize;
				}
				// Only statuses 0 and 2 are redrawn here; other statuses keep the button mode set
				// in onCreate.
				if (app.status == 0) {
					offerDetailView.refreshDownloadBtn(
							0,
							tempDetail.asize);
				} else if (app.status == 2) {
					offerDetailView.refreshDownloadBtn(
							1,
							tempDetail.asize);
				}
				// The detail text is used only if it is not blank, not the literal "null", not the
				// placeholder text and not equal to the list description; otherwise the list
				// description is shown.
				if (tempDetail.appDes != null && !"".equals(tempDetail.appDes.trim()) &&!"null".equalsIgnoreCase(tempDetail.appDes.trim()) && !app.desction.equals(tempDetail.appDes)
						 && !"暂无简介".equalsIgnoreCase(tempDetail.appDes.trim())) {
					offerDetailView.descText.setText(tempDetail.appDes);
				} else {
					offerDetailView.descText.setText(app.desction);
				}

				if (tempDetail.appIcon != null && !"".equals(tempDetail.appIcon.trim())
						&& !"null".equalsIgnoreCase(tempDetail.appIcon.trim())) {

					String[] picurls = tempDetail.appIcon.split(",");

					// The length check matters: for example, an appIcon of "," passes the blank
					// test but splits into zero URLs, so no gallery is shown, while "a.png,b.png"
					// gives two entries.
					if (picurls.length > 0) {

						GalleryAdapter galleryAdapter = new GalleryAdapter(
								activity, picurls, offerDetailView.gallery);
						offerDetailView.gallery.setAdapter(galleryAdapter);
						offerDetailView.showGallery();

					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (savedInstanceState != null) {
			String admogoKeyStr = savedInstanceState.getString("ADMOGO_KEY");

			// The saved key is restored only when the static value is empty, so a value that is
			// already set is never overwritten.
			if ((MainLoadCavasManager.ADMOGO_KEY == null || "".equals(MainLoadCavasManager.ADMOGO_KEY))
					&& admogoKeyStr != null && !"".equals(admogoKeyStr)) {
				MainLoadCavasManager.ADMOGO_KEY = admogoKeyStr;
			}
		}
		activity = this;

		Intent i = getIntent();
		if (i != null) {
			app = (Apps) i.getSerializableExtra("Apps");
		}

		if (app == null) {
			finish();
		} else {
			dataLoader = new DataLoader(activity, handler);
			// The handler runs on the thread that builds this activity, so the reply cannot be
			// handled before onCreate returns and the view below exists.
			dataLoader.getDetailJsonString(app.id, app.nwid, app.serverID); // 请求获得详细描述和预览图

			defaultIcon = new BitmapDrawable(getClass().getResourceAsStream(
					"/net/bradavo/show/assets/default_icon.png"));

			offerDetailView = new MainLoadCavasDetailView(activity);
			activity.setContentView(offerDetailView);
			offerDetailView.refreshTitle();
			backBtn = offerDetailView.backBtn;
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDetail();
				}
			});

			scoreText = offerDetailView.scoreText;
			titleText = offerDetailView.titleText;

			offerDetailView.iconImage.setImageDrawable(defaultIcon);
			offerDetailView.appNameText.setText(app.appName);

			// Normalised so that Html.fromHtml never receives null and the word "null" is never
			// shown.
			if (app.actdes == null || "null".equalsIgnoreCase(app.actdes)) {
				app.actdes = "";
			}
			Config config = new Config(activity);
			String scoreName = config.getString("sn");
			float scoreRatio = new Config(activity)
					.getFloat("st");
			// The bonus is truncated after scaling: for example, score 100 with ratio 0.33 gives
			// 33, followed by the name read under "sn".
			if (app.score == 0) {
				offerDetailView.scorePayText.setText(Html.fromHtml(app.actdes));
			} else {
				offerDetailView.scorePayText.setText(Html.fromHtml(app.actdes
						+ "送<font color='#ff5500'>"
						+ (int) (app.score * scoreRatio) + "</font>"
						+ scoreName));
			}
			if (config.getInt("ss") == 1) {
				offerDetailView.scorePayText.setVisibility(View.VISIBLE);
			} else {
				offerDetailView.scorePayText.setVisibility(View.INVISIBLE);
			}
			loadIconImage(app.icon, offerDetailView.iconImage);

			// Initial button modes are status 0→0, 2→1, 3→2 and 4 or 5→3. The first two show size
			// 0 until the detail reply supplies one.
			if (app.status == 0) {
				offerDetailView.refreshDownloadBtn(
						0, 0);
			} else if (app.status == 2) {
				offerDetailView.refreshDownloadBtn(
						1, 0);
			} else if (app.status == 3) {
				offerDetailView
						.refreshDownloadBtn(
								2,
								app.asize);
			} else if (app.status == 4
					|| app.status == 5) {
				offerDetailView
						.refreshDownloadBtn(
								3, app.asize);

			}

			offerDetailView.downloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Result 1 hands the action back to the caller, and this screen closes.
					if (app.status == 0
							|| app.status == 2) {

						activity.setResult(1);
						activity.finish();
					} else if (app.status == 3) {
						// The service is started before the storage check, so it runs even when
						// the install below is skipped.
						Intent intent = new Intent(activity,
								MonitorService.class);
						intent.putExtra("package_name",
								app.pkName);
						intent.putExtra("package_time",
								System.currentTimeMillis());
						intent.putExtra("apps", app);
						startService(intent);
						File sdDir = null;
						boolean sdCardExist = Environment
								.getExternalStorageState().equals(
										android.os.Environment.MEDIA_MOUNTED);
						if (sdCardExist) {
							sdDir = Environment.getExternalStorageDirectory();

						} else {
							return;
						}
						// For example, a host package com.x gives <sd>/Mogo/Offer/Cache//com.x/,
						// and the file installed is <pkName>.apk inside it.
						String paths = sdDir.getAbsolutePath()
								+ "/" + "Mogo/Offer/Cache/"
								+ "/"
								+ activity.getApplicationContext()
										.getPackageName() + "/";
						File file = new File(paths);
						if (file != null && !file.exists()) {
							file.mkdirs();
						}
						File updateFile = new File(paths + app.pkName
								+ ".apk");
						new Install(activity).install(updateFile);
					} else if (app.status == 4
							|| app.status == 5) {
						// Set before launching, so that returning to this screen triggers the
						// isRunded check in onResume.
						isRunded = true;
						new Launch(activity)
								.LaunchAppByPackageName(app.pkName);
						AppRecordDao appRecordDao = new AppRecordDao(
								MainLoadCavasDetailActivity.this.activity);
						// The stored step advances only from 3 to 4 or from 2 to 3. Each step is
						// saved, counted and checked for score; any other value is left unchanged.
						app.curact = appRecordDao.getCurAct(app.pkName);
						if (app.curact == 3) {
							app.curact = 4;
							appRecordDao.updateCurAct(app.pkName,
									4);
							dataLoader.sendCount(app,
									4);
							ScoreManager scoreManager = new ScoreManager(
									activity);
							scoreManager.checkPlusScore(app,
									4);
						} else if (app.curact == 2) {
							app.curact = 3;
							appRecordDao.updateCurAct(app.pkName,
									3);
							dataLoader.sendCount(app,
									3);
							ScoreManager scoreManager = new ScoreManager(
									activity);
							scoreManager.checkPlusScore(app,
									3);
						}
					}
				}
			});
		}

	}

	// 关闭详细描述界面
	public void closeDetail() {
		// Result 0 carries the Apps object back with any status and curact changes made here.
		Intent data = new Intent();
		data.putExtra("App", app);
		setResult(0, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Back always goes through closeDetail, so the caller gets result 0 with the App extra
		// rather than the default back result.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeDetail();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshScore();
		AppRecordDao appRecordDao = new AppRecordDao(MainLoadCavasDetailActivity.this);
		String pkname = app.pkName;
		app.curact = appRecordDao.getCurAct(app.pkName);

		if (app.status == 3) {

			// A status 3 app that is now installed becomes 4, or 5 when its stored step is 3. When
			// action is at most 3, the screen then closes with result 2.
			if (Util.isAppInstalled(activity, pkname)) {
				// 安装包 刚开始不判断是否卸载ed，刚开始判断改包是否安装，如果安装了，判断是否run
				app.status = 4;
				
				app.curact = appRecordDao.getCurAct(app.pkName);
				if (app.curact == 3) {
					app.status = 5;
				}
				
				offerDetailView.refreshDownloadBtn(
						3, app.asize);
				if(app.action<=3) {
					setResult(2);
					finish();
				}
			}
		} else if (app.status == 5) {
			// A status 5 app that was uninstalled goes back to 3 if its download is still present,
			// otherwise to 0.
			if (!Util.isAppInstalled(activity, pkname)) {
				if (Util.isAppDownloadeds(activity, app)) {
					app.status = 3;
					offerDetailView.refreshDownloadBtn(
							2, app.asize);
				} else {
					app.status = 0;
					offerDetailView.refreshDownloadBtn(
							0, app.asize);

				}
			}
		}
		// This runs after the status check above, so an app promoted to 4 in this same call is
		// then raised to 5 here.
		if (isRunded) {
			if (Util.isAppInstalled(activity, app.pkName)) {
				if (app.status == 4) {
					app.status = 5;
					if(app.action<=3) {
						setResult(2);
						finish();
					}
				} else if (app.status == 5 && app.action == 4) {
					setResult(2);
					finish();
				}
			}
			// Cleared so that only the first resume after a launch acts on it.
			isRunded = false;
		}
	}

	// 刷新不转积分
	private void refreshScore() {
		ScoreManager scoreManager = new ScoreManager(activity);
		int scoreTotal = scoreManager.getScore();
		Config config = new Config(activity);
		String SN = config.getString("sn");
		// For example, a total of 120 gives "120 " plus the name. Digits 0–2 are sized 16, and the
		// space and name are sized 12.
		String scoreSNText = scoreTotal + " " + SN;

		Spannable WordtoSpan = new SpannableString(scoreSNText);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(Util
				.getScreenPixels(activity, 16)), 0, (scoreTotal + "").length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		WordtoSpan.setSpan(
				new AbsoluteSizeSpan(Util.getScreenPixels(activity, 12)),
				(scoreTotal + "").length(), scoreSNText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		scoreText.setText(WordtoSpan);
	}

	// 加载小图标
	private void loadIconImage(String imageUrl, final ImageView image) {

		// On a cache miss the icon loads asynchronously. A null result from the loader shows the
		// default icon instead.
		Drawable cacheImage = iconCache.get(imageUrl);

		if (cacheImage == null) {

			asyncImageLoader.loadDrawable(-1, imageUrl,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, int i) {
							if (image != null) {
								if (imageDrawable != null) {
									image.setImageDrawable(imageDrawable);
								} else {
									image.setImageDrawable(defaultIcon);
								}
							}

						}
					});
		} else {
			if (cacheImage != null) {
				image.setImageDrawable(cacheImage);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that onCreate can restore the static key when the activity is recreated with
		// this bundle.
		outState.putString("ADMOGO_KEY", MainLoadCavasManager.ADMOGO_KEY);

		super.onSaveInstanceState(outState);
	}
}
