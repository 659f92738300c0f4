/*
 * Shows the detail page for one ad. onCreate restores the WallInfo, the index and the type from
 * saved state or intent extras, falling back to WallAdapter.list by index. It builds a title bar
 * and placeholder content in code, then runs LoadDetailRunnable on a worker thread. The result
 * comes back through DetailHandler, which swaps in a DetailView and sets loaded. onResume then
 * relabels the panel's buttons according to whether the ad's package is installed. adType and
 * signInFlag are static, so all instances share them.
 */
package com.dranero.escore.sdk.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.scorewall.WallAdapter;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.http.ImageLoader2;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.widget.DetailInfo;
import com.dranero.escore.sdk.widget.WallInfo;
import com.dranero.escore.sdk.widget.WallMessages;

/**
 * 用于显示产品的详细信息
 * 
 * 
 */
public class DetailActivity extends Activity {
	/**
	 * Stays null until DetailHandler receives message 0; onResume touches it only once loaded is
	 * true.
	 */
	DetailView detailPanel;
	private RelativeLayout titleLayout;
	private TextView titleText;
	Button closeButton;
	private Button nextButton;
	private LoadMoreView detailContent;
	LinearLayout contentLayout;
	/**
	 * Set on the main thread by DetailHandler after the panel is attached; it keeps onResume away
	 * from a null detailPanel.
	 */
	boolean loaded = false;
	WallInfo wallInfo;
	/**
	 * Written by LoadDetailRunnable on its worker thread and read by DetailHandler after the
	 * message is posted.
	 */
	DetailInfo detailInfo;
	/**
	 * The Handler binds to the looper of the thread that constructs the activity, which is the
	 * main thread, so its messages run where views may be changed.
	 */
	public Handler handler = new DetailHandler(this);
	/**
	 * Position of the current ad in WallAdapter.list; NextClickListener increments it to open the
	 * following entry.
	 */
	int adIndex;
	/**
	 * Static, so buildLayout and ReportRunnable see the value set most recently by any instance; 0
	 * enables the next button.
	 */
	public static int adType;
	/**签到状态，用于存储签到页面的相关信息**/
	public static int signInFlag;

	/**
	 * The fetch runs off the main thread, and its result reaches the UI only through handler
	 * messages 0 or 1.
	 */
	private void loadDetail() {
		new Thread(new LoadDetailRunnable(this)).start();
	}

	private LinearLayout buildLayout() {
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		root.setOrientation(LinearLayout.VERTICAL);

		closeButton = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceInfo
				.dpToPx(this, 55), DeviceInfo.dpToPx(this, 24));
		params.leftMargin = DeviceInfo.dpToPx(this, 18);
		closeButton.setLayoutParams(params);
		closeButton.setPadding(DeviceInfo.dpToPx(this, 3), 0, 0, 0);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		closeButton.setText(WallMessages.text11);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setOnClickListener(new CloseClickListener(this));

		titleText = new TextView(this);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		titleText.getPaint().setFakeBoldText(true);
		titleText.setLayoutParams(params);
		titleText.setShadowLayer(DeviceInfo.dpToPx(this, 2.0f), DeviceInfo
				.dpToPx(this, -1.0f), DeviceInfo.dpToPx(this, -1.0f), Color
				.rgb(47, 48, 50));

		// A non-zero adType shows a plain title with no next button; type 0 adds a next button
		// that walks WallAdapter.list.
		if (adType != 0) {
			titleText.setText("精品应用推荐");
		} else {
			nextButton = new Button(this);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DeviceInfo
					.dpToPx(this, 55), DeviceInfo.dpToPx(this, 24));
			params2.rightMargin = DeviceInfo.dpToPx(this, 18);
			// -1 is RelativeLayout.TRUE, so this rule pins the button to the parent's right edge.
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			nextButton.setLayoutParams(params2);
			nextButton.setPadding(0, 0, 0, DeviceInfo.dpToPx(this, 3));
			nextButton.setTextColor(Color.WHITE);
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			nextButton.setText(WallMessages.text12);
			nextButton.setGravity(Gravity.CENTER);
			nextButton.setOnClickListener(new NextClickListener(this));

			titleText.setText("安装应用获得奖励");
		}

		titleLayout = new RelativeLayout(this);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DeviceInfo.dpToPx(this, 38));

		titleLayout.setLayoutParams(titleParams);
		titleLayout.addView(closeButton);
		// nextButton exists only for adType 0, so this check decides whether the rotated arrow is
		// built and added.
		if (nextButton != null) {
			titleLayout.addView(nextButton);
			// the next button uses the back image turned by 180 degrees
			Bitmap bmpOriginal = ((BitmapDrawable) ImageLoader
					.fetchDrawable("detail_back.png")).getBitmap();
			Matrix matrix = new Matrix();
			matrix.preRotate(180);
			Bitmap bm = Bitmap.createBitmap(bmpOriginal, 0, 0,
					bmpOriginal.getWidth(), bmpOriginal.getHeight(),
					matrix, true);
			nextButton.setBackgroundDrawable(new BitmapDrawable(bm));
		}
		// Must run after closeButton and titleLayout exist, because it sets the backgrounds of
		// both.
		applyBackground();
		titleLayout.addView(titleText);
		titleLayout.setGravity(Gravity.CENTER);
		root.addView(titleLayout);

		// Placeholder content; DetailHandler later clears contentLayout and inserts the DetailView
		// in its place.
		detailContent = new LoadMoreView(this);

		contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(params3);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.addView(detailContent);
		root.addView(contentLayout);
		return root;
	}

	private void applyBackground() {
		titleLayout.setBackgroundDrawable(ImageLoader.WALL_TOP_BACKGROUND);
		closeButton
				.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_back.png"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (DownloadCache.sessionTable == null)
			finish();
		Bundle bundle;
		// A recreated activity uses the saved bundle instead of the intent; the keys match those
		// written by onSaveInstanceState.
		if (savedInstanceState != null) {
			adIndex = savedInstanceState.getInt("adIndex");
			adType = savedInstanceState.getInt("adType");
			wallInfo = (WallInfo) savedInstanceState.getSerializable("wallInfo");
			if (wallInfo == null) {
				// If no serialized WallInfo was saved, the entry at adIndex in the shared wall
				// list is used instead.
				if (WallAdapter.list != null && WallAdapter.list.size() > 0)
					wallInfo = (WallInfo) WallAdapter.list.get(adIndex);
			}
			SdkConfig.signStatus = savedInstanceState.getInt("sign_status", 0);
			signInFlag = savedInstanceState.getInt("isSignIn", 0);

		} else {
			bundle = getIntent().getExtras();
			// Missing extras read as 0, so an intent carrying only wallInfo, as from
			// DetailSDK.gotoDetail, opens with adIndex 0 and adType 0.
			adIndex = bundle.getInt("adIndex");
			adType = bundle.getInt("adType");
			wallInfo = (WallInfo) bundle.getSerializable("wallInfo");
			if (wallInfo == null) {
				if (WallAdapter.list != null && WallAdapter.list.size() > 0)
					wallInfo = (WallInfo) WallAdapter.list.get(adIndex);
			}
			SdkConfig.signStatus = bundle.getInt("sign_status", 0);
			signInFlag = bundle.getInt("isSignIn", 0);
		}
		// With no WallInfo from either source there is nothing to show, so a busy toast appears
		// and the activity ends before any layout is built.
		if (wallInfo == null) {
			Toast.makeText(this, "服务器忙....", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// Errors while building the layout are logged and close the activity instead of
		// propagating.
		try {
			setContentView(buildLayout());
			loadDetail();
		} catch (Exception e) {
			LogUtil.error("[ERR]", "onCreate: " + e);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears ImageLoader2's shared cache every time a detail page is destroyed.
		ImageLoader2.INSTANCE.clearCache();
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, for example after the user comes back from an install,
		// so the labels follow the package's current install state.
		if (loaded) {

			if (PackageHelper.isPackageInstalled(this, wallInfo.packageName)) {

				detailPanel.smallButton.setText(WallMessages.text14);
				detailPanel.bigButton.setText(WallMessages.text17);
				detailPanel.smallButton
						.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_small_free_button.png"));
				detailPanel.bigButton
						.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_big_button.png"));
			} else {

				detailPanel.smallButton.setText(WallMessages.text13);
				detailPanel.smallButton.setTextColor(Color.rgb(92, 90, 90));
				detailPanel.bigButton.setText(WallMessages.text16);
				detailPanel.smallButton
						.setBackgroundDrawable(ImageLoader.fetchDrawable("wall_small_free_button.png"));
				detailPanel.bigButton
						.setBackgroundDrawable(ImageLoader.fetchDrawable("detail_big_button.png"));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the instance fields and the static sign-in values alike, so onCreate can restore
		// all of them after recreation.
		outState.putSerializable("wallInfo", wallInfo);
		outState.putInt("adIndex", adIndex);
		outState.putInt("adType", adType);
		outState.putInt("sign_status", SdkConfig.signStatus);
		outState.putInt("isSignIn", signInFlag);
		super.onSaveInstanceState(outState);
	}

}
