/*
 * Supplies rows for a ListView of Apps entries. Each row is a MainLoadCavasItemView, created or
 * reused, and filled with the name, score text, description and icon, plus an action button whose
 * image follows app.status. Icons come through AsyncImageLoader and are cached by URL in iconMap.
 * Finished loads are sent back to the right row by looking up numeric view tags in listView. Taps
 * on the button and on the row body go to listeners set by the caller, and for status 2 a
 * short-lived thread posts a message to handler, which refreshes that row's progress bar.
 */
package net.bradavo.show;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

public class MainLoadCavasAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; getView writes corrected status and actdes values back
	 * into its elements.
	 */
	List<Apps> appList;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Icons keyed by URL. Only non-null drawables delivered through the loader callback are
	 * stored, so a URL that failed is requested again the next time a row needs it.
	 */
	HashMap<String, Drawable> iconMap = new HashMap<String, Drawable>();

	Context context;
	ListView listView;
	/**
	 * Normal and pressed button images for each status; the touch listener swaps between the pair
	 * matching the item's current status.
	 */
	BitmapDrawable defaultIcon, downloadNormal, downloadClick, pauseNormal,
			pauseClick, installNormal, installClick, runNormal, runClick,
			continueNormal, continueClick;

	/**
	 * Button images are read as classpath resources under /net/bradavo/show/assets, not from Android
	 * resources.
	 */
	public MainLoadCavasAdapter(Context context, List<Apps> appList,
			ListView listView) {
		this.context = context;
		this.appList = appList;
		this.listView = listView;
		// Each stream is decoded once into a BitmapDrawable here, so every row shares the same
		// drawable objects; getView relies on that identity when it compares against defaultIcon.
		InputStream imagein = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/default_icon.png");
		defaultIcon = new BitmapDrawable(imagein);

		InputStream dnormal = this
				.getClass()
				.getResourceAsStream(
						"/net/bradavo/show/assets/download_normal.png");
		downloadNormal = new BitmapDrawable(dnormal);

		InputStream dclick = this
				.getClass()
				.getResourceAsStream(
						"/net/bradavo/show/assets/download_click.png");
		downloadClick = new BitmapDrawable(dclick);

		InputStream pnormal = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/pause_normal.png");
		pauseNormal = new BitmapDrawable(pnormal);

		InputStream pclick = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/pause_click.png");
		pauseClick = new BitmapDrawable(pclick);

		InputStream inormal = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/install_normal.png");
		installNormal = new BitmapDrawable(inormal);

		InputStream iclick = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/install_click.png");
		installClick = new BitmapDrawable(iclick);

		InputStream rnormal = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/run_normal.png");
		runNormal = new BitmapDrawable(rnormal);

		InputStream rclick = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/run_click.png");
		runClick = new BitmapDrawable(rclick);

		InputStream cnormal = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/continue_normal.png");
		continueNormal = new BitmapDrawable(cnormal);

		InputStream cclick = this.getClass().getResourceAsStream(
				"/net/bradavo/show/assets/continue_click.png");
		continueClick = new BitmapDrawable(cclick);
	}

	/**
	 * Replaces the backing list without notifying observers; the ListView shows the new data only
	 * after notifyDataSetChanged is called.
	 */
	public void setList(List<Apps> appList) {
		this.appList = appList;
	}

	/**
	 * Removes the first element equal to app under Apps.equals; like setList, it does not notify
	 * observers.
	 */
	public void remove(Apps app) {
		appList.remove(app);
	}


	/**
	 * Shows the icon for url in image. A cached drawable is used at once; otherwise the default
	 * icon stays until AsyncImageLoader delivers one.
	 */
	private void loadImage(final Apps app, final String url,
			final ImageView image, final int tag) {
		Drawable cacheImage = iconMap.get(url);
		if (cacheImage == null) {
			// A non-null return is shown immediately below; otherwise the row keeps the default
			// icon until the callback runs.
			cacheImage = asyncImageLoader.loadDrawable(tag, url,
					new AsyncImageLoader.ImageCallback() {

						public void imageLoaded(Drawable imageDrawable,
								String url, int tag) {
							// The row is found again by its icon tag rather than through the
							// captured image. A view recycled for another position carries a
							// different tag, so it is not given this icon; for position 2 the
							// lookup is for 20003.
							ImageView imageView = (ImageView) listView
									.findViewWithTag(tag);
							if (imageView != null) {
								if (imageDrawable != null) {
									imageView.setImageDrawable(imageDrawable);
									// Only successful loads are cached; a null drawable leaves the
									// default icon and adds no cache entry.
									iconMap.put(url, imageDrawable);
								} else {
									imageView.setImageDrawable(defaultIcon);
								}
							}
						}
					});
		}
		if (image != null) {
			if (cacheImage != null) {
				image.setImageDrawable(cacheImage);
			} else {
				image.setImageDrawable(defaultIcon);
			}
		}
	}

	public boolean hasStableIds() {
		return false;
	}

	public static interface OnItemViewClickedListener {
		public void onClick(MainLoadCavasAdapter adapter, Apps app, MainLoadCavasItemView itemView, int position);
	}

	public static interface OnButtonClickedListener {
		public void onClick(MainLoadCavasAdapter adapter, MainLoadCavasItemView itemView, Apps app, int position);
	}

	OnButtonClickedListener onButtonClickedListener;

	public OnButtonClickedListener getOnButtonClickedListener() {
		return onButtonClickedListener;
	}

	public void setOnButtonClickedListener(
			OnButtonClickedListener onButtonClickedListener) {
		this.onButtonClickedListener = onButtonClickedListener;
	}

	OnItemViewClickedListener onItemViewClickedListener;

	public OnItemViewClickedListener getOnItemViewClickedListener() {
		return onItemViewClickedListener;
	}

	public void setOnItemViewClickedListener(
			OnItemViewClickedListener onItemViewClickedListener) {
		this.onItemViewClickedListener = onItemViewClickedListener;
	}

	public int getCount() {
		return appList.size();
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	/**
	 * Row ids are just positions, consistent with hasStableIds returning false.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every field of the row is rebound on each call, since convertView may still hold another
	 * position's content.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new MainLoadCavasItemView(context);
		}
		final MainLoadCavasItemView itemView = (MainLoadCavasItemView) convertView;
		final Apps app = appList.get(position);

		itemView.appNameText.setText(app.appName);

		// A missing or literal "null" description becomes empty, so Html.fromHtml below never
		// receives null or shows that word.
		if (app.actdes == null || "null".equalsIgnoreCase(app.actdes)) {
			app.actdes = "";
		}

		// sn and st are read from Config. The score is shown multiplied by st and truncated to
		// int, then followed by sn: score 10 with st 1.5 displays 15.
		String sn = new Config(context).getString("sn");
		float st = new Config(context).getFloat("st");
		// A zero score shows only the description, without the highlighted amount.
		if (app.score == 0) {
			itemView.scorePayText.setText(Html.fromHtml(app.actdes));
		} else {
			itemView.scorePayText.setText(Html.fromHtml(app.actdes + "送<font color='#ff5500'>"
					+ ((int) (app.score * st)) + "</font>" + sn));
		}

		itemView.desText.setText(app.desction);
		itemView.iconImage.setImageDrawable(defaultIcon);
		// Child views are tagged position * 10000 plus an offset so they can be found again from the list
		final int tag = position * 10000 + 3;
		itemView.iconImage.setTag(tag);

		final int itemViewTag = position * 10000;
		itemView.setTag(itemViewTag);

		itemView.progress.setTag("" + (position * 10000 + 1));
		itemView.progressText.setTag("" + (position * 10000 + 2));

		// Stored status is checked against the device before drawing. A run state (4 or 5) whose
		// package is not installed drops to install (3), and an install state that fails the
		// download check drops further to 0, so one pass can take 5 down to 0. The result is
		// written back into the Apps object.
		if ((app.status == 4 || app.status == 5)
				&& !Util.isAppInstalled(context, app.pkNameServer)) {
			app.status = 3;
		}
		if (app.status == 3 && !Util.isAppDownloadeds(context, app)) {
			app.status = 0;
		}

		// Statuses 1 and 2 show the progress views and hide the score area; 0, 3, 4 and 5 do the
		// reverse. Any other value leaves the recycled view's previous background and visibility.
		switch (app.status) {
		case 0:
			itemView.progress.setVisibility(ProgressBar.GONE);
			itemView.progressText.setVisibility(TextView.GONE);
			itemView.scoreDesArea.setVisibility(View.VISIBLE);
			itemView.actionBtn.setBackgroundDrawable(downloadNormal);
			break;
		case 1:
			itemView.progress.setVisibility(ProgressBar.VISIBLE);
			itemView.progressText.setVisibility(TextView.VISIBLE);
			itemView.scoreDesArea.setVisibility(View.GONE);
			itemView.progress.setMax(app.maxLength);
			itemView.progress.setProgress(app.curProgress);
			itemView.progressText.setText(app.curProgressD + "% 已下载");
			itemView.actionBtn.setBackgroundDrawable(pauseNormal);
			break;
		case 2:
			itemView.progress.setVisibility(ProgressBar.VISIBLE);
			itemView.progressText.setVisibility(TextView.VISIBLE);
			itemView.scoreDesArea.setVisibility(View.GONE);
			// For status 2, the progress values reach the row half a second later through handler,
			// keyed by the row tag. The update only lands if listView holds a row with that tag
			// when the message is handled.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = itemViewTag;
					msg.obj = app;
					handler.sendMessage(msg);
				}
			}).start();
			itemView.actionBtn.setBackgroundDrawable(continueNormal);
			break;
		case 3:
			itemView.progress.setVisibility(ProgressBar.GONE);
			itemView.progressText.setVisibility(TextView.GONE);
			itemView.scoreDesArea.setVisibility(View.VISIBLE);
			itemView.actionBtn.setBackgroundDrawable(installNormal);
			break;
		case 4:
		case 5:
			itemView.progress.setVisibility(ProgressBar.GONE);
			itemView.progressText.setVisibility(TextView.GONE);
			itemView.scoreDesArea.setVisibility(View.VISIBLE);
			itemView.actionBtn.setBackgroundDrawable(runNormal);
			break;
		}
		// app.status is read at touch time, so the pressed image follows the current status even
		// if it changed after binding. Returning false lets the button go on to deliver the click
		// below.
		itemView.actionBtn.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (app.status) {
				case 0:
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.actionBtn.setBackgroundDrawable(downloadClick);
					}else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
						itemView.actionBtn.setBackgroundDrawable(downloadNormal);
					}
					break;
				case 1:
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.actionBtn.setBackgroundDrawable(pauseClick);
					}else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
						itemView.actionBtn.setBackgroundDrawable(pauseNormal);
					}
					break;
				case 2:
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.actionBtn
						.setBackgroundDrawable(continueClick);
					}else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
						itemView.actionBtn
						.setBackgroundDrawable(continueNormal);
					}
					break;
				case 3:
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.actionBtn
						.setBackgroundDrawable(installClick);
					}else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
						itemView.actionBtn
						.setBackgroundDrawable(installNormal);
					}
					break;
				case 4:
				case 5:
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						itemView.actionBtn
						.setBackgroundDrawable(runClick);
					}else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction() == MotionEvent.ACTION_CANCEL){
						itemView.actionBtn
						.setBackgroundDrawable(runNormal);
					}
					break;
				}
				return false;
			}
		});
		// position and app are captured at bind time; a recycled view gets fresh listeners on its
		// next bind.
		itemView.actionBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (onButtonClickedListener != null) {
					onButtonClickedListener.onClick(MainLoadCavasAdapter.this, itemView, app, position);
				}
			}
		});
		itemView.main.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (onItemViewClickedListener != null) {
					onItemViewClickedListener.onClick(MainLoadCavasAdapter.this, app, itemView, position);
				}
			}
		});
		System.out.println("自动匹配积分墙测试：imageurl:" + app.icon + "downLoad:" + app.url);
		// loadImage replaces the default icon set above, either from the cache or through the
		// loader.
		if(itemView.iconImage.getDrawable() == defaultIcon){
			loadImage(app, app.icon, itemView.iconImage, tag);
		}
		return convertView;
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created the adapter. Message 1 finds the row by the Integer tag in arg1 and copies the app's
	 * current progress. If that row has scrolled away or been rebound, the lookup returns null and
	 * nothing is changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MainLoadCavasItemView v = (MainLoadCavasItemView) listView
						.findViewWithTag((int) msg.arg1);
				Apps app = (Apps) msg.obj;
				if (v != null) {
					v.progress.setMax(app.maxLength);
					v.progress.setProgress(app.curProgress);
					v.progressText.setText(app.curProgressD
							+ "% 已下载");
				}
				break;
			}
		}
	};

}
