/*
 * Builds the signed request URL for the offer wall: a fixed API base, a plain prefix, then an
 * encrypted block of device and app parameters. Without stored app credentials it logs an error
 * and returns null. Each parameter is written by ParamWriter into one buffer separated by '&'.
 * Encryptor then encrypts the buffer with a key hashed from the app secret and a per-request
 * random key, and the result is appended after the prefix. A failure outside the separately
 * guarded steps returns null.
 */
package com.drarelin.mi.third.offers.internal.impl.request;

import android.content.Context;

import com.drarelin.mi.third.base.app.AppInfo;
import com.drarelin.mi.third.base.params.DeviceIdProvider;
import com.drarelin.mi.third.base.params.Encryptor;
import com.drarelin.mi.third.base.params.ParamWriter;
import com.drarelin.mi.third.offers.OffersManager;
import com.drarelin.mi.third.util.DeviceInfo;
import com.drarelin.mi.third.common.hash.HashUtil;
import com.drarelin.mi.third.common.log.Logger;

import java.io.ByteArrayOutputStream;

/**
 * 积分墙链接创建
 *
 */
public class OffersUrlBuilder {
	/**
	 * 签名过的请求url
	 *
	 * @param rawData 附加数据
	 * @return 请求url，失败时为null
	 */
	public static String buildSignedUrl(Context ctx, String rawData)
	{
		String resp = null;

		try
		{
			if(!AppInfo.hasCredentials(ctx))
			{
				Logger.error("Error : appid or secret is empty !");
				return null;
			}

			String appid = AppInfo.getAppId(ctx);
			String secretKey = AppInfo.getSecret(ctx);
			// Per-request random key, placed in clear in the prefix and mixed into the encryption
			// key below.
			String algRandKey = Encryptor.randomKey(4);
			int transfMode = 3;
			// Seconds since the epoch, so 1234567890123 ms becomes "1234567890".
			String ts = Long.toString(System.currentTimeMillis()/1000);
			DeviceIdProvider devProvider = new DeviceIdProvider(ctx);

			StringBuilder idxGarbage = new StringBuilder(512);
			String baseUrl = "http://api.offerwall.example/v3/get";
			idxGarbage.append(baseUrl).append("");

			// Five '0' characters, then transfMode, appid and the random key form the plain part,
			// in this fixed order.
			idxGarbage.append('0').append('0').append('0').append('0').append('0');
			idxGarbage.append(transfMode);
			idxGarbage.append(appid);
			idxGarbage.append(algRandKey);

			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
			ParamWriter.writeParam("",baos);
			// 38 is '&'. It is written after every field, even one whose write failed, so each
			// value keeps its position in the sequence.
			baos.write(38);
			try{
				ParamWriter.writeParam(ts, baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(devProvider.getDeviceId(), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(devProvider.getSubscriberId(), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(devProvider.getMacAddress(), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(devProvider.getAndroidId(), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(DeviceInfo.getNetworkType(ctx), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				ParamWriter.writeParam(DeviceInfo.getOperator(ctx), baos);
			}catch(Throwable t){}
			baos.write(38);
			try{
				String customUserID = OffersManager.getInstance(ctx).getCustomUserId();
				ParamWriter.writeParam(customUserID, baos);
			}catch(Throwable t){}
			baos.write(38);
			// Extra data is trimmed and left out when null or blank, but the separator before it
			// is still written.
			if(rawData != null)
			{
				try{
					rawData = rawData.trim();
					if(rawData.length() > 0)
						ParamWriter.writeParam(rawData, baos);
				}catch(Throwable t){}
			}

			// The encryption key is the HashUtil digest of the secret followed by the random key.
			String sk = HashUtil.digest(""+secretKey+algRandKey);
			try{
				// If encryption throws, the URL is returned without its encrypted part.
				idxGarbage.append(Encryptor.encrypt(baos.toByteArray(), sk, 809273));
			}catch(Throwable t){}

			resp = idxGarbage.toString();
		}
		catch(Throwable t)
		{
		}

		return resp;
	}
}
