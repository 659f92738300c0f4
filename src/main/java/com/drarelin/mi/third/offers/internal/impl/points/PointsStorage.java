/*
 * Keeps the user's points balance in a private SharedPreferences file. The value is stored as text
 * encrypted by CipherUtil with the app package name and a freshly generated key, and that key is
 * stored beside it, encoded by ByteCodec. A process-wide instance holds the application context,
 * and reads and read-modify-write updates are serialized on it. Successful adds and spends trigger
 * PointsNotifier after the lock is released, pushing the new balance to listeners. Any failure
 * reads as a balance of 0 or a false result.
 */
package com.drarelin.mi.third.offers.internal.impl.points;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarelin.mi.third.util.crypto.ByteCodec;
import com.drarelin.mi.third.common.codec.CipherUtil;

/**
 * 积分管理类
 *
 */
public class PointsStorage {
	private Context appContext;
	private static PointsStorage instance;
	private static String prefsName = "";
	private static String pointsKey = "";
	private static String signKey = "";

	PointsStorage(Context ctx)
	{
		// Null is rejected here; getInstance passes the caller's context straight through, so the
		// first call must supply one.
		if(ctx == null)
			throw new NullPointerException("Context must not be null");
		appContext = ctx.getApplicationContext();
	}

	/**
	 * 获取实例
	 *
	 * @return
	 */
	public static synchronized PointsStorage getInstance(Context ctx)
	{
		if(instance == null)
			instance = new PointsStorage(ctx);
		return instance;
	}

	/**
	 * A new key is generated on every save and stored with the ciphertext. Both entries are
	 * written in one editor commit and must stay paired, since a value without its own key cannot
	 * be decrypted.
	 */
	private synchronized boolean saveBalance(Context ctx,int points)
	{
		try
		{
			byte[] decodeKey = CipherUtil.generateKey();
			String secKey = new String(ByteCodec.encode(decodeKey));
			String pointsInfo = CipherUtil.encrypt(Integer.toString(points),ctx.getPackageName().trim(),decodeKey);
			SharedPreferences prefs = ctx.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(pointsKey, pointsInfo);
			editor.putString(signKey, secKey);
			return editor.commit();
		}
		catch(Throwable t){}

		return false;
	}

	/**
	 * Returns 0 when the prefs, the value or the key are missing, or when decryption or
	 * Integer.parseInt fails.
	 */
	private int loadBalance(Context ctx)
	{
		int result = 0;
		try
		{
			SharedPreferences prefs = ctx.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
			if(prefs == null)
			{
				return 0;
			}
			String pointsEnc = prefs.getString(pointsKey, null);
			if(pointsEnc == null)
			{
				return 0;
			}
			String signInfo = prefs.getString(signKey, null);
			if(signInfo == null)
			{
				return 0;
			}

			byte[] decodeKey = ByteCodec.decode(signInfo.getBytes());
			result = Integer.parseInt(CipherUtil.decrypt(pointsEnc,ctx.getPackageName().trim(),decodeKey));
		}
		catch(Throwable t){}

		return result;
	}

	/**
	 *  获取用户当前点数
	 *
	 * @return
	 */
	public int getBalance()
	{
		int value = 0;
		// Uses the same lock as addPoints and spendPoints, so a read does not interleave with
		// their load and save.
		synchronized(this)
		{
		try
		{
			value = loadBalance(appContext);
		}
		catch(Throwable t)
		{
		}
		}

		return value;
	}

	/**
	 * 为用户添加积分
	 *
	 * @param amount 添加的积分数，必须以大于0
	 * @return 是否成功(存储积分信息才算成功)
	 */
	public boolean addPoints(int amount)
	{
		boolean result = false;

		// Zero or negative amounts return false without touching storage.
		if(amount > 0)
		{
			// 读取与保存一并加锁，同时的两次改动不会互相覆盖
			synchronized(this)
			{
			try
			{
				int oldAmount = loadBalance(appContext);
				// A negative stored balance counts as 0, so -5 plus 10 saves 10.
				if(oldAmount < 0)
					oldAmount = 0;

				result = saveBalance(appContext,oldAmount+amount);
				// Returning from inside the synchronized block releases the lock, and listeners
				// are notified only after a successful commit.
				if(result == false)
					return result;
			}
			catch(Throwable t)
			{
				return result;
			}
			}

			// Runs after the lock is released; a failure here does not change the true result.
			try{
				PointsNotifier.getInstance(appContext).notifyBalanceChanged();
			}catch(Throwable t)
			{
			}
		}
		return result;
	}

	/**
	 * 用户的积分消费
	 *
	 * @param amount 消费的积分数，必须大于0，并且用户当前的积分必须不少于将要消费的积分
	 * @return 是否成功
	 */
	public boolean spendPoints(int amount)
	{
		boolean result = false;

		if(amount > 0)
		{
			synchronized(this)
			{
			try
			{
				int oldAmount = loadBalance(appContext);

				int newAmount = oldAmount - amount;
				// Refuses a spend that would go below zero. For example, balance 30 and amount 50
				// gives -20 and returns false with nothing saved, while spending exactly 30 leaves
				// 0 and succeeds.
				if(newAmount < 0)
					return result;

				result = saveBalance(appContext,newAmount);
				if(result == false)
					return result;
			}
			catch(Throwable t)
			{
				return result;
			}
			}
			
			try{
				PointsNotifier.getInstance(appContext).notifyBalanceChanged();
			}catch(Throwable t)
			{
			}
		}
		return result;
	}
}
