/*
 * Keeps the JavaScript callbacks that offer-wall pages register and, when the balance changes,
 * calls each one by loading a javascript: URL through JsBridge. Registrations arrive from
 * SubmitDataAction with a token and a function name. The name must look like a dotted identifier
 * path before an AdCallback is built and kept. Entries live in a process-wide singleton, and
 * nothing in this class removes them.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import com.drarelin.mi.third.webcache.AdCallback;
import com.drarelin.mi.third.core.ad.js.bridge.JsBridge;
import com.drarelin.mi.third.offers.PointsChangeNotify;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 用户点数变换回调注册
 *
 */
public class PointsCallbackRegistry implements PointsChangeNotify {
	/**
	 * Set of AdCallback objects; duplicates collapse only as far as AdCallback's equals and
	 * hashCode allow.
	 */
	private HashSet callbacks;
	private static PointsCallbackRegistry instance;

	/**
	 * 初始化
	 */
	public PointsCallbackRegistry()
	{
		callbacks = new HashSet();
	}

	/**
	 * 获取注册器实例
	 *
	 * @return
	 */
	public static synchronized PointsCallbackRegistry getInstance()
	{
		if(instance == null)
			instance = new PointsCallbackRegistry();
		return instance;
	}

	/**
	 * 注册一个点数变换的回调
	 *
	 * @param enc 回调的标识数据
	 * @param callback 回调用的js方法
	 */
	public void register(String enc,String callback)
	{
		// A null token or name is ignored silently.
		if(callback == null || enc == null)
			return;

		if(!isFunctionName(callback))
			return;

		try{
		AdCallback adCb = new AdCallback(enc,callback);
		// Callbacks that AdCallback judges invalid are dropped.
		if(adCb.isValid())
			callbacks.add(adCb);
		}catch(Throwable t){}
	}

	/**
	 * Accepts only names such as "app.onPoints": each dot-separated part must start with a Java
	 * identifier start character and continue with identifier parts. Empty names and leading,
	 * trailing or doubled dots fail; "a..b" is rejected at the second dot, and "a." ends with
	 * start still true. This way only a function reference, not an expression, is spliced into the
	 * javascript: URL.
	 */
	private static boolean isFunctionName(String name)
	{
		if(name.length() == 0)
			return false;
		boolean start = true;
		for(int i = 0;i < name.length();i++)
		{
			char c = name.charAt(i);
			if(c == '.')
			{
				if(start)
					return false;
				start = true;
			}
			else if(start ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c))
				start = false;
			else
				return false;
		}
		return !start;
	}

	/**
	 * 回调所有的注册器
	 */
	@Override
	public void onPointBalanceChange(int balance)
	{
		try{
		if(callbacks != null && callbacks.size() > 0)
		{
			Iterator it = callbacks.iterator();
			if(it == null)
				return;

			// One builder is reused for every callback and emptied before each one.
			StringBuilder sb = new StringBuilder();

			while(it.hasNext())
			{
				// Each callback is guarded separately, so one that throws does not stop the rest.
				try{
				if(sb.length() > 0)
					sb.delete(0, sb.length());

				AdCallback cb = (AdCallback)it.next();
				if(cb.isValid())
				{
					// With callback "app.onPoints" and balance 120 this yields
					// "javascript:app.onPoints(120);".
					String url = sb.append("javascript:").append(cb.getCallbackName()).append('(').append(balance).append(");").toString();
					// The stored token tells JsBridge where to load the script.
					JsBridge.getInstance().loadUrl(cb.getToken(), url);
				}
				}catch(Throwable t){}
			}
		}
		}catch(Throwable t){}
	}
}
