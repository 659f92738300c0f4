/*
 * Fetches interstitial ad entries from a server, turns them into WallInfo objects and builds the
 * popup view that shows one of them. The state is kept in static fields shared by every caller and
 * by the background tasks started here. showPlaque first checks that the SDK has a uuid, or waits
 * for or starts initialization, and then calls loadPlaque. loadPlaque runs a PlaquePopupTask on a
 * new thread. preloadPlaque runs a PlaqueDataLoader on its own thread in the same way.
 * buildPlaqueView puts together the ad image, the close button and the action button, and wires
 * their click listeners to the given PopupWindow.
 */
package com.dranero.escore.plaque;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.config.DownloadCache;
import com.dranero.escore.sdk.YjfSDK;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.server.DownloadRecord;
import com.dranero.escore.sdk.http.HttpHelper;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.BitmapUtils;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.util.DeviceUtil;
import com.dranero.escore.sdk.util.ImageCache;
import com.dranero.escore.sdk.util.PackageHelper;
import com.dranero.escore.sdk.util.Util;
import com.dranero.escore.sdk.widget.GeneralInfo;
import com.dranero.escore.sdk.widget.UpdateScordNotifier;
import com.dranero.escore.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaqueManager {
	/**
	 * Set to a fresh placeholder on every buildPlaqueView call.
	 */
	static ImageView imageView;

	/**
	 * Picks the action button artwork in buildPlaqueView: "openbutton.png" when true,
	 * "downbutton.png" otherwise.
	 */
	static Boolean isInstalled = false;

	/**
	 * Sizes i and j are in dp and are converted to pixels. The grey rgb(59,62,71) background gets
	 * alpha 150 of 255, which is about 59% opaque.
	 */
	private static ImageView createPlaceholderView(Context context, float i,
			float j) {
		ImageView image = new ImageView(context);
		image.setLayoutParams(new RelativeLayout.LayoutParams(DeviceInfo
				.dpToPx(context, i), DeviceInfo.dpToPx(context, j)));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setBackgroundColor(Color.rgb(59, 62, 71));
		// The alpha is set on the background drawable that setBackgroundColor just created, so
		// only the fill becomes translucent.
		image.getBackground().setAlpha(150);
		return image;
	}

	/**
	 * Every field is required: a missing or mistyped key, including any key inside "general",
	 * throws. The catch then logs it and returns null, and fetchAdList skips that item.
	 */
	private static WallInfo parseWallInfo(JSONObject json, int pageType) {
		WallInfo wallInfo = null;
		try {
			wallInfo = new WallInfo();

			wallInfo.id = json.getInt("id");
			wallInfo.ownerId = json.getInt("adv_id");
			wallInfo.resourceSize = json.getInt("resourceSize");
			wallInfo.title = json.getString("title");
			wallInfo.resourceUrl = json.getString("resourceUrl");
			wallInfo.fileName = json.getString("fileName");
			wallInfo.packageName = json.getString("packageName");
			wallInfo.page_type = json.getInt("page_type");
			wallInfo.interval = json.getInt("interval");
			wallInfo.adimage_url = json.getString("adimage_url");
			wallInfo.adimage_width = json.getInt("adimage_width");
			wallInfo.adimage_height = json.getInt("adimage_height");
			wallInfo.ad_url = json.getString("ad_url");
			wallInfo.ad_type = json.getInt("ad_type");

			JSONObject general = json.getJSONObject("general");

			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = general
					.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = general
					.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = general
					.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = general
					.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = general.getString("wall_right");
			wallInfo.generalInfo.wall_desc = general.getString("wall_desc");
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			wallInfo = null;
		}
		return wallInfo;
	}

	/**
	 * Returns null when there is no network, no response, a status other than "ok", an empty or
	 * missing adList, or any parse error. The arguments go into the post body as pageNo=listId,
	 * page_type=pageSize and image_type=adType, and the page size is always sent as 10.
	 */
	public static List fetchAdList(Context context, int listId,
			int pageSize, int adType) {
		if (!DeviceInfo.isNetworkAvailable(context)) {
			return null;
		}
		String url = "http://sdk.adservice.example/EScore_Service/visit/page_adlistE.do";
		String postString = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + listId
				+ "&pageSize=10" + "&page_type=" + pageSize
				+ "&image_type=" + adType;
		byte[] result = HttpHelper.postUrl(context, url, postString);

		if (result == null)
			return null;

		try {
			JSONObject returnJson = Util.Bytes2Json(result);
			LogUtil.debug("[SDK]",
					"adListFromServer returnJson: " + returnJson.toString());
			String status = returnJson.getString("status");
			JSONObject dataJson = returnJson.getJSONObject("data");
			if (dataJson == null)
				return null;

			if (status.equalsIgnoreCase("ok")) {
				List wallInfoes = new ArrayList();
				List adInfoes = new ArrayList();

				// Only page types 0, 1 and 2 read the wallPage totals. They are stored once, while
				// SdkConfig.resultSize is still 0, so later pages leave the first totals
				// unchanged.
				if (pageSize == 0 ||
						pageSize == 1 || pageSize == 2) {
					JSONObject wallPage = dataJson.getJSONObject("wallPage");
					if (SdkConfig.resultSize == 0) {
						SdkConfig.resultSize = wallPage.getInt("resultSize");
						SdkConfig.pageCount = wallPage.getInt("pageCount");
					}
				}

				JSONArray adList = dataJson.getJSONArray("adList");
				if (adList != null && adList.length() > 0) {
					for (int i = 0; i < adList.length(); i++) {
						JSONObject itemJson = adList.getJSONObject(i);

						WallInfo wallInfo = parseWallInfo(itemJson, pageSize);
						if (wallInfo != null) {
							if (PackageHelper.isPackageInstalled(context,
									wallInfo.packageName)) {
								// Installed packages are marked with state 3, which also skips the
								// download-cache lookup below.
								wallInfo.state = 3;
							}
							if (wallInfo.state == 0) {
								// The session table is keyed by the ad id as a string: id 42 is
								// looked up as "42". A found record's state replaces the default
								// 0.
								Object record = DownloadCache.sessionTable
										.get(String.valueOf(wallInfo.id));
								if (record != null) {
									wallInfo.state = ((DownloadRecord) record).info.state;
								}
							}
							wallInfoes.add(wallInfo);
						}

					}
					return wallInfoes;
				}

			} else if (status.equalsIgnoreCase("error")) {
				String code = dataJson.getString("code");
				String message = dataJson.getString("message");
			}
		} catch (Exception e) {
			LogUtil.error("[ERR]", "adListFromServer: " + e);
		}

		return null;
	}

	/**
	 * Shared across calls and threads without synchronization, like the other static fields here.
	 */
	static WallInfo currentInfo;

	static InputStream imageStream;

	/**
	 * Guard for loadPlaque: while it is 1, further loads are ignored.
	 */
	static int loadState = 0;

	/**
	 * buildPlaqueView declares a local isGif of its own and does not read this field.
	 */
	static boolean isGif = false;

	/**
	 * Clears any stream left from an earlier load before the loader thread starts. It returns at
	 * once, and the data arrives on the worker thread.
	 */
	public static void preloadPlaque(final Context context, final int status) {
		imageStream = null;
		loading = 1;
		Thread thisThread = new Thread(new PlaqueDataLoader(context, status));
		thisThread.start();

	}

	/**
	 * A non-empty uuid means the SDK is already set up, so the plaque loads at once. Otherwise
	 * SdkConfig.initState decides: 0 starts initialization with a PlaqueScoreCallback that carries
	 * this request, 2 is waited out, and 1 loads directly.
	 */
	public static void showPlaque(final Context context, final View parentView, final int status,
			final UpdateScordNotifier finishSuccessedNotifier) {
		try {
			if (DeviceUtil.getUuid(context) != null
					&& !DeviceUtil.getUuid(context).equals("")) {
				loadPlaque(context, parentView, status, finishSuccessedNotifier);
				return;
			} else {
				if (SdkConfig.initState == 0) {
					YjfSDK sdk;
					try {
						sdk = YjfSDK.getInstance(context,
								new PlaqueScoreCallback(context, parentView,
										status, finishSuccessedNotifier));
						sdk.initInstance("", "", "", "");
					} catch (Exception e) {
						if (finishSuccessedNotifier != null) {
							// Initialization failures are reported through the notifier with codes
							// 5 and 400 instead of being rethrown.
							finishSuccessedNotifier.updateScoreFailed(
									5, 400,
									"初始化异常!");
						}
					}

				} else if (SdkConfig.initState == 2) {
					// wait on a thread of its own until the running initialization has finished,
					// so that the caller is not held
					new Thread() {
						public void run() {
							while (SdkConfig.initState == 2) {
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
							}
							// Polling stops as soon as initState leaves 2, but only 1 leads to a
							// load. Any other end state drops the request without telling the
							// notifier.
							if (SdkConfig.initState == 1) {
								loadPlaque(context, parentView, status,
										finishSuccessedNotifier);
							}
						}
					}.start();

				} else if (SdkConfig.initState == 1) {
					loadPlaque(context, parentView, status,
							finishSuccessedNotifier);
				}
			}

		} catch (Exception e) {
			if (finishSuccessedNotifier != null) {
				finishSuccessedNotifier.updateScoreFailed(5,
						400, "异常!");
			}
			LogUtil.error("[ERR]", "initWallData: " + e);
		}

	}

	/**
	 * adWidth and adHeight are in dp. The ad image goes in at child index 0 and the close button
	 * at index 1, so the button is drawn above the image.
	 */
	static View buildPlaqueView(final Context context, PopupWindow popupWindow,
			WallInfo entity, int adWidth, int adHeight) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// The container and action button are stored in static fields, so each call replaces the
		// views left by the previous one.
		container = new RelativeLayout(context);
		container.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		container.setBackgroundColor(Color.TRANSPARENT);

		Button closeBt = new Button(context);
		RelativeLayout.LayoutParams closeBtParams = new RelativeLayout.LayoutParams(
				DeviceInfo.dpToPx(context, 25), DeviceInfo.dpToPx(context, 25));
		closeBtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeBtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtParams.topMargin = DeviceInfo.dpToPx(context, 0);
		closeBtParams.rightMargin = DeviceInfo.dpToPx(context, 5);
		closeBt.setLayoutParams(closeBtParams);

		closeBt.setBackgroundDrawable(ImageLoader.fetchDrawable("close.png"));

		actionButton = new Button(context);
		RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
				DeviceInfo.dpToPx(context, 225), DeviceInfo.dpToPx(context, 82));
		actionButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		actionButton.setLayoutParams(actionButtonLayoutParams);
		// The action button starts hidden. Clicks on it go to WallItemClickListener.
		actionButton.setVisibility(View.GONE);

		if (isInstalled) {
			actionButton.setBackgroundDrawable(ImageLoader
					.fetchDrawable("openbutton.png"));
		} else {
			actionButton.setBackgroundDrawable(ImageLoader
					.fetchDrawable("downbutton.png"));
		}

		GifImageView webImage = null;

		RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(
				DeviceInfo.dpToPx(context, adWidth),
				DeviceInfo.dpToPx(context, adHeight));

		// The test is a case-sensitive suffix check: ".../a.gif" counts as a GIF, ".../a.GIF" does
		// not.
		final Boolean isGif = (entity.adimage_url.endsWith("gif")) ? true : false;

		InputStream imageInputStream = ImageCache.loadImageStream(context,
				entity.adimage_url);

		if (isGif) {
			webImage = new GifImageView(context, imageInputStream, isGif);
			webImage.setLayoutParams(adImageParams);
			container.addView(webImage, 0);

		} else {
			webImage = new GifImageView(context, imageInputStream, isGif);
			webImage.setLayoutParams(adImageParams);
			webImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// The non-GIF path sets its drawable from the static imageStream field, not from
			// imageInputStream read just above.
			webImage.setImageDrawable(BitmapUtils.streamToDrawable(imageStream));
			container.addView(webImage, 0);
		}

		imageView = createPlaceholderView(context, adWidth, adHeight);

		// Close dismisses the popup through PopupDismissClickListener. A tap on the image goes to
		// AdClickListener with the same entity and popup.
		container.addView(closeBt, 1);
		linearLayout.addView(container);
		actionButton.setOnClickListener(new WallItemClickListener(
				popupWindow, entity, context));
		closeBt.setOnClickListener(new PopupDismissClickListener(popupWindow));
		webImage.setOnClickListener(new AdClickListener(entity, context,
				popupWindow));
		return linearLayout;
	}

	static PopupWindow popupWindow;
	static Button actionButton;
	static RelativeLayout container;

	/**
	 * preloadPlaque sets this to 1.
	 */
	static int loading = 0;

	/**
	 * Sets loadState to 1 before starting the worker thread, so repeat calls return at once until
	 * something sets it back. The check and the set are not atomic, so two threads calling
	 * together could both get past the check.
	 */
	public static void loadPlaque(final Context context, final View view,
			int status, UpdateScordNotifier finishSuccessedNotifier) {
		if (loadState == 1) {
			return;
		}
		loadState = 1;
		Thread thisThread = new Thread(new PlaquePopupTask(context,
				finishSuccessedNotifier, status, view));
		thisThread.start();
	}

}
