/*
 * Defines the common contract for score-wall adapters and a static front end over them. getAdapter
 * maps an offer type to an adapter class, checking first that a related class can be loaded, and
 * builds the adapter by reflection. handle() stores the result in the static adapter field, and
 * the static get, spend, add and show methods delegate to it. Those methods therefore need a
 * successful handle() first and act on the adapter from the latest call. Unsupported types,
 * missing classes and reflection failures all end as a null adapter.
 */
package com.adsmogo.offers.adapters;

import android.content.Context;
import android.util.Log;

import com.adsmogo.offers.MogoOffer;
import com.adsmogo.offers.obj.Offer;
import com.adsmogo.offers.util.MogoOffersUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 各积分墙接口
 * 
 */
public abstract class MogoOfferAdapter {
	/**
	 * This is the context given at construction. Subclass callbacks use it when they report point
	 * changes.
	 */
	protected Context context;
	protected final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	public Offer offer;
	/**
	 * Set only by handle() and replaced on every call. It is null when the last call could not
	 * build an adapter.
	 */
	static MogoOfferAdapter adapter;

	public MogoOfferAdapter(Context context, Offer offer) {
		this.context = context;
		this.offer = offer;
	}

	/**
	 * 获取积分墙适配器（如果积分墙代码处在）
	 */
	public static MogoOfferAdapter getAdapter(final Context context, final Offer offer) {
		// Each case loads one class by name, usually from the vendor SDK. If that class is absent,
		// Class.forName throws ClassNotFoundException, which is caught below and becomes null. For
		// example, type 257 with the Miidi SDK present gives a MiDiOfferAdapter; without the SDK
		// it gives null.
		try {
			switch (offer.type) {
			case -1: {
				// For this type, and for type 267, the class loaded is the adapter itself rather
				// than a vendor SDK class.
				Class<?> clickAdapterClass = Class.forName("com.adsmogo.offers.adapters.YJFOfferAdapter");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.YJFOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 269: {// 269 YiJiFen积分墙
				Class<?> clickAdapterClass = Class.forName("com.dranero.escore.scorewall.ShowWallActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.YiJiFenSDKOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 267: {// 267 Aduu积分墙
				Class<?> clickAdapterClass = Class.forName("com.adsmogo.offers.adapters.AduuOfferAdapter");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.AduuOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 224: {// 224 有米积分墙
				Class<?> clickAdapterClass = Class.forName("net.youmi.android.AdBrowser");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.YoumiOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 261: { // 261 点金积分墙
				Class<?> clickAdapterClass = Class.forName("com.nd.dianjin.activity.OfferAppActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.DianJinOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 258: {// 258 万普积分墙
				Class<?> clickAdapterClass = Class.forName("cn.waps.OffersWebView");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.WanpuOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 263: {// 263 安沃积分墙
				Class<?> clickAdapterClass = Class.forName("com.adwo.appoffer.AdActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.AdwoOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 264: {// 264 AppDriver积分墙
				Class<?> clickAdapterClass = Class.forName("net.adways.appdriver.sdk.AppDriverPromotionActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.AppDriverOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 265: {// 265 Tapjoy积分墙
				Class<?> clickAdapterClass = Class.forName("com.tapjoy.TJCOffersWebView");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.TapjoyOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 222: { // 222 WiYun积分墙
				Class<?> clickAdapterClass = Class.forName("com.wiyun.offer.OfferList");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.WiYunOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 270: {// 270 自动配置积分墙
				// Type 270 is built directly, without loading any class first.
				return new MogoOffersAdapter(context, offer);
			}

			case 271: {// 271 人人游戏积分墙
				Class<?> clickAdapterClass = Class.forName("com.rrgame.RGActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.AderOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 257: {// 257 米迪积分墙
				Class<?> clickAdapterClass = Class.forName("net.miidi.wall.AdWallActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.MiDiOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}

			case 234: {// 234 百分百积分墙
				Class<?> clickAdapterClass = Class.forName("com.l.adlib_android.AdBrowseActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.BaifenOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}

			case 246: {// 246 力美积分墙
				Class<?> clickAdapterClass = Class.forName("cn.immob.sdk.util.LMActionHandler");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.LmmobOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}

			case 247: {// 247 ZestADZ
				Class<?> clickAdapterClass = Class.forName("com.zestadz.android.ZestADZAdView");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.admogo.adapters.ZestAdzAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 256: {// 256 百度积分墙
				Class<?> clickAdapterClass = Class.forName("com.baidu.mobads.appoffers.OffersManager");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.BaiDuOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			case 266: {
				Class<?> clickAdapterClass = Class.forName("cn.momark.sdk.wall.control.activity.MomarkAppWallActivity");
				if (clickAdapterClass != null) {
					return getOfferAdapter("com.adsmogo.offers.adapters.MomarkOfferAdapter", context, offer);
				} else {
					return unknownOffer(offer);
				}
			}
			default: {
				return unknownOffer(offer);
			}
			}
		} catch (ClassNotFoundException e) {
			return unknownOffer(offer);
		} catch (VerifyError e) {
			// A VerifyError arises when a loaded class fails bytecode verification. It is logged
			// and handled like a missing class.
			Log.e(MogoOffersUtil.ADSMOGO, "Caught VerifyError", e);
			return unknownOffer(offer);
		}
	}

	/**
	 * 获取积分墙适配器（如果积分墙代码处在）
	 */
	private static MogoOfferAdapter getOfferAdapter(
			final String offerAdapterClassName,
			final Context context, final Offer offer) {
		// Looks up the public (Context, Offer) constructor and calls it. Every listed reflection
		// failure is swallowed and gives null, including an exception thrown inside the subclass
		// constructor, which arrives wrapped in InvocationTargetException. A broken adapter
		// therefore looks the same to callers as an unsupported one.
		try {
			@SuppressWarnings("unchecked")
			final Class<? extends MogoOfferAdapter> cls = (Class<? extends MogoOfferAdapter>) Class
					.forName(offerAdapterClassName);
			final Class<?>[] paramTypes = { Context.class, Offer.class };
			final Constructor<? extends MogoOfferAdapter> constructor = cls.getConstructor(paramTypes);
			final Object[] args = { context, offer };
			return constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
		return null;
	}
	
	/**
	 * 各个积分墙参数赋值
	 */
	public static void handle(Context context, Offer offer) throws Throwable {
		MogoOfferAdapter adapter = getAdapter(context, offer);
		// The new adapter becomes the shared one even when it is null, so a failed call replaces
		// any earlier adapter before the exception below is thrown.
		MogoOfferAdapter.adapter = adapter;
		if (adapter != null) {
			Log.d(MogoOffersUtil.ADSMOGO, "Valid adapter, calling handle()");
			adapter.handle(context);
			// The impression is counted after handle and before the wall is shown.
			MogoOffer.mogoOffersManager.countImpression(adapter.offer);
			adapter.showOffer(context);

			// For type 269 the score is fetched right away, with offer.type passed as the
			// singlePoint argument.
			if (offer.type == 269) // 如果是YiJiFen ScoreWall，立刻拿到分数 
				adapter.getPoints(context, offer.type);
		} else {
			throw new Exception("Invalid adapter");
		}
	}

	/*
	 * 获得当前积分墙的分数
	 */
	public static int getSinglePoints(Context context) {
		// Requires a successful handle() first. With adapter null this throws
		// IllegalStateException("Invalid adapter"). The long result is narrowed to int.
		if (adapter == null) {
			throw new IllegalStateException("Invalid adapter");
		}
		int points = (int) adapter.getPoints(context, 0);
		return points;
	}

	/*
	 * 消费当前积分墙的某个分数
	 */
	public static void spendSinglePoints(Context context, int singlePoint)
			throws Throwable {
		// Same pattern as the other static front-end methods: it forwards to the adapter from the
		// last handle() and throws when there is none.
		if (adapter != null) {
			adapter.spendPoints(context, singlePoint);
		} else {
			throw new Exception("Invalid adapter");
		}
	}

	/*
	 * 当前积分墙增加积分
	 */
	public static void addSinglePoints(Context context, int singlePoint)
			throws Throwable {
		if (adapter != null) {
			adapter.addPoints(context, singlePoint);
		} else {
			throw new Exception("Invalid adapter");
		}
	}

	/**
	 * 各种积分墙的展现
	 */
	public static void showSingleOffer(Context context) throws Throwable {
		if (adapter != null) {
			adapter.showOffer(context);
		} else {
			throw new Exception("Invalid adapter");
		}
	}

	/**
	 * Unknown offer type. Log a warning and return null.
	 */
	private static MogoOfferAdapter unknownOffer(final Offer offer) {
		// Logs the type as a warning. Every caller passes the null on as "no adapter".
		Log.w(MogoOffersUtil.ADSMOGO, "Unsupported ration type: " + offer.type);
		return null;
	}

	/*
	 * 释放资源
	 */
	public static void clear(Context context, Offer offer) {
		try {
			// Builds a fresh adapter through getAdapter instead of using the stored one. The
			// subclass constructor, and any one-time SDK setup it does, therefore runs again
			// before that instance's clear(). Any Exception is swallowed.
			MogoOfferAdapter adapter = getAdapter(context, offer);
			if (adapter != null) {
				adapter.clear();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 释放资源，被子类重写
	 */
	public abstract void clear();

	/**
	 * 对应各积分墙初始化操作，被子类重写
	 */
	public abstract void handle(Context context);

	/**
	 * 对应各积分墙展示操作，被子类重写
	 */
	public abstract void showOffer(Context context);

	/**
	 * 对应各积分墙 获取分数 操作，被子类重写
	 */
	public abstract long getPoints(Context context, int singlePoints);

	/**
	 * 对应各积分墙 花费分数 操作，被子类重写
	 */
	public abstract void spendPoints(Context context, int points);

	/**
	 * 对应各积分墙 增加分数 操作，被子类重写
	 */
	public abstract void addPoints(Context context, int singlePoint);

}
