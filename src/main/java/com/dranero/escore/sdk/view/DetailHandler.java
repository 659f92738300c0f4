/*
 * Main-thread receiver for the result of LoadDetailRunnable. Message 0 builds a DetailView from
 * the fetched detailInfo, styles its buttons and backgrounds, replaces the placeholder content and
 * marks the activity loaded. Message 1 shows a load-error toast and finishes the activity.
 * Exceptions from either branch are logged and not rethrown.
 */
package com.dranero.escore.sdk.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.AlsaLia.net.engine.LogUtil;
import com.dranero.escore.sdk.SdkConfig;
import com.dranero.escore.sdk.ui.ImageLoader;
import com.dranero.escore.sdk.util.DeviceInfo;
import com.dranero.escore.sdk.widget.WallMessages;

class DetailHandler extends Handler {
	final DetailActivity activity;

	DetailHandler(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {
			switch (msg.what) {
			case 0:
				activity.detailPanel = new DetailView(activity,
						activity.wallInfo, activity.detailInfo,
						activity.detailInfo.detail_picturesUrl);

				activity.closeButton.setShadowLayer(
						DeviceInfo.dpToPx(activity, 1.0F),
						DeviceInfo.dpToPx(activity, 0.0F),
						DeviceInfo.dpToPx(activity, 1.0F), Color.rgb(47,
								48, 50));

				activity.detailPanel.smallButton.setTextColor(Color.rgb(92,
						90, 90));
				activity.detailPanel.smallButton.setShadowLayer(
						DeviceInfo.dpToPx(activity, 1.0F),
						DeviceInfo.dpToPx(activity, 0.0F),
						DeviceInfo.dpToPx(activity, 1.0F), Color.rgb(239,
								239, 239));

				activity.detailPanel.bigButton.setTextColor(Color.rgb(92,
						90, 90));
				activity.detailPanel.bigButton.setShadowLayer(
						DeviceInfo.dpToPx(activity, 1.0F),
						DeviceInfo.dpToPx(activity, 0.0F),
						DeviceInfo.dpToPx(activity, 1.0F), Color.rgb(239,
								239, 239));

				activity.detailPanel.infoLayout
						.setBackgroundDrawable(ImageLoader
								.fetchDrawable("detail_content_background.png"));
				activity.detailPanel.headerLayout
						.setBackgroundDrawable(ImageLoader
								.fetchDrawable("detail_content_background.png"));
				// Removing the placeholder first leaves the DetailView as the only child of
				// contentLayout.
				activity.contentLayout.removeAllViews();
				activity.contentLayout.addView(activity.detailPanel);
				// Set only after the panel is attached, so onResume never sees loaded together
				// with a null detailPanel.
				activity.loaded = true;
				// 发送日志记录,这里根据不同界面来发送各自的日志消息
				if (activity.wallInfo.page_type != 0
						|| SdkConfig.pageStyle == 0) {
					new Thread(new ReportRunnable(DetailHandler.this)).start();
				}

				break;

			case 1:
				// 自定义一个显示加载错误的显示
				Toast.makeText(activity, WallMessages.text3,
						Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}

		} catch (Exception e) {

			LogUtil.error("[ERR]", "handler: " + e);

		}

		// The base Handler.handleMessage does nothing, so this call has no effect for either
		// message.
		super.handleMessage(msg);
	}
}
