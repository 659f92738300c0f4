/*
 * Ad container view that EldatoLayout creates and drives reflectively. onStart records the
 * context, click throttle and app key, attaches this view to the parent layout, and calls loadAds.
 * loadAds reads the plugin's properties file, optionally gunzipped and decoded, and falls back to
 * the built-in default config. It then uses ProxyFactory to build the ad view and its listener
 * proxy from configured classes and parameter ids. The resulting adInstance is shared with
 * EldatoTracking and AdListenerProxy. Later touch, visibility and clean calls are forwarded to it
 * by reflection, and each is skipped or fails softly while it is null.
 */
package com.eldato.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mj.AdUtils;
import com.eldato.android.dynload.ByteCipher;
import com.eldato.android.dynload.ConfigEntry;
import com.eldato.android.dynload.AdConfig;
import com.eldato.android.dynload.MethodConfig;
import com.eldato.android.dynload.ProxyFactory;
import com.eldato.android.dynload.SdkManager;
import com.eldato.android.dynload.ConfigSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class EldatoRouter extends RelativeLayout
{
  // 无法读取插件配置时使用的默认配置
  private static final String defaultConfig;
  /**
   * SharedPreferences file read in onStart and loadAds for the click interval and the encryption
   * switch.
   */
  private static String prefsName = "clientSdkConfig";
  private static String clickTimeRangeKey = "clickTimeRange";
  private static String encryptTurnOnKey = "encrptPropertiesTurnon";
  /**
   * One factory shared by every router, used to build objects from MethodConfig entries.
   */
  private static ProxyFactory factory = new ProxyFactory();
  /**
   * Ad view built in loadAds. It stays null if the config lacks a constructor entry or
   * construction fails, and most methods below check for that.
   */
  Object adInstance;
  public EldatoListener listener;
  private String appKey;
  private AdConfig adConfig;
  /**
   * Time in milliseconds of the last ACTION_UP seen, updated on every release whether or not a
   * click was counted.
   */
  private long lastClickTime = 0L;
  private int clickInterval;
  private Context context;
  /**
   * Parent layout held weakly; used only once, in onStart, to add this view.
   */
  private WeakReference layoutRef;
  /**
   * Static, so shared by all routers. onStart clears shutDown, and EldatoLayout.clean sets both
   * flags to true by reflection.
   */
  public static boolean shutDown = false;
  public static boolean isNewLaunch = true;

  public void setListener(EldatoListener eldatoListener)
  {
    this.listener = eldatoListener;
  }
  
  static
  {
    // Each line is key=value, and values are class|method|type&id lists. The ids (100 to 104 and
    // 10) are the keys loadAds puts into its argument map, so changing an id here needs the same
    // change there. Lines are joined with the platform line separator, and the last line has none.
    StringBuilder localStringBuilder = new StringBuilder().append("listenerAPIs_mj.onImpressionAd=onImpressionAd").append(System.getProperty("line.separator"));
    localStringBuilder.append("listenerAPIs_mj.onimpressioinFailed=onimpressioinFailed").append(System.getProperty("line.separator"));
    localStringBuilder.append("APIConfigs_mj.AdView.setAdViewListener=com.mj.MjLayout|setMjInterface").append(System.getProperty("line.separator"));
    localStringBuilder.append("listenerAPIs_mj.onClickAd=onClickAd").append(System.getProperty("line.separator"));
    localStringBuilder.append("APIConfigs_mj.AdView.constructor.xml=com.mj.MjLayout||android.content.Context&100|android.util.AttributeSet&101|android.widget.RelativeLayout&102").append(System.getProperty("line.separator"));
    localStringBuilder.append("APIConfigs_mj.AdView.constructor.code=com.mj.MjLayout||android.app.Activity&103|java.lang.String&104|android.widget.RelativeLayout&102").append(System.getProperty("line.separator"));
    localStringBuilder.append("APIConfigs_mj.AdView.AdViewListener=com.mj.MjInterface||java.lang.reflect.InvocationHandler&10").append(System.getProperty("line.separator"));
    localStringBuilder.append("listenerAPIs_mj.onRequestAd=onRequestAd");
    defaultConfig = localStringBuilder.toString();
  }

  
  public EldatoRouter(Context paramContext)
  {
    super(paramContext);
    Executors.newScheduledThreadPool(1);
    // Default throttle; onStart overwrites it from preferences, falling back to 2000 if none is
    // stored.
    this.clickInterval = 2000;
  }
  
  /*
   * 获取广告key
   */
  private String getSdkKey()
  {
    String packageName = this.context.getPackageName();
    PackageManager localPackageManager = this.context.getPackageManager();
    String appKey = "";
    try
    {
      // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
      Bundle localBundle = localPackageManager.getApplicationInfo(packageName, 128).metaData;
      // With no metadata bundle, or if the package lookup fails, the key stays empty.
      if (localBundle != null)
      {
        Object obj = localBundle.get("ELDATO_APPKEY");
        appKey = obj.toString();
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Log.w("EldatoSDK", "Eldato SDK getSDKKey Exception:" + e.getMessage());
    }
    return appKey;
  }
  
  /*
   * 加载广告
   * attrs 属性
   * Layout 父控件
   */
  private void loadAds(AttributeSet attrs, RelativeLayout Layout)
  {
    // Plugin infos are reloaded on every load and entry 1 is taken as the config source. Any
    // failure reading it, including a null entry or a missing file, falls through to the default
    // config below.
    SdkManager.getInstance().reloadPluginInfos(this.context);
    ConfigSource configSource = (ConfigSource)SdkManager.getInstance().getPluginInfos().get(1);
    boolean encryp = true;
    InputStream is;
    try
    {
      SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      // Encryption defaults to on; the stored flag only switches to reading the file as plain
      // properties.
      encryp = prefs.getBoolean(encryptTurnOnKey, true);
      if (encryp)
      {
        is = new FileInputStream(configSource.getPropertiesPath());
        // Decoding runs in three steps: gunzip the file to UTF-8 text, turn that text into bytes
        // with ByteCipher.decode, then parse those bytes.
        this.adConfig = AdUtils.parseConfig(new ByteArrayInputStream(ByteCipher.decode(guzipCompress(is), 0)));
      } else
      {
        is = new FileInputStream(configSource.getPropertiesPath());
        this.adConfig = AdUtils.parseConfig(is);
      }
    }
    catch (Exception localException1)
    {
      // Any exception above, from I/O, decoding or parsing, leaves the built-in default config in
      // effect.
      this.adConfig = AdUtils.parseConfig(new ByteArrayInputStream(defaultConfig.getBytes()));
    }
    
    Map localHashMap = new HashMap();
    ConfigEntry configEntry;
    // Layout inflation supplies attrs, so the XML constructor is used with ids 100 and 101. Code
    // construction uses ids 103 and 104 with the app key. Both share id 102 for the parent, which
    // is this router, so the ad view is placed inside it.
    if (attrs != null)
    {
      localHashMap.put(Integer.valueOf(100), this.context);
      localHashMap.put(Integer.valueOf(101), attrs);
      configEntry = (ConfigEntry)this.adConfig.getSecondaryMap().get("mj.AdView.constructor.xml");
    }
    else
    {
      localHashMap.put(Integer.valueOf(103), this.context);
      localHashMap.put(Integer.valueOf(104), this.appKey);
      configEntry = (ConfigEntry)this.adConfig.getSecondaryMap().get("mj.AdView.constructor.code");
    }
    localHashMap.put(Integer.valueOf(102), Layout);
    // Only the first MethodConfig of an entry is used; if it is missing, adInstance stays null.
    if ((configEntry != null) && (configEntry.getMethodConfigs().get(0) != null))
      try
      {
        ProxyFactory localProxyFactory1 = factory;
        ClassLoader localClassLoader1 = SdkManager.getInstance().getHostLoader();
        MethodConfig localMethodConfig = (MethodConfig)configEntry.getMethodConfigs().get(0);
        this.adInstance = localProxyFactory1.instantiate(localClassLoader1, localMethodConfig, localHashMap, null);
        // Shares the ad instance with EldatoTracking, whose static calls do nothing until this
        // runs.
        EldatoTracking.setMjInstance(this.adInstance);
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
    ConfigEntry configEntry2 = (ConfigEntry)this.adConfig.getSecondaryMap().get("mj.AdView.AdViewListener");
    if (configEntry2 != null)
      try
      {
        if (configEntry2.getMethodConfigs().get(0) != null)
        {
          // Id 10 matches the InvocationHandler slot of the listener entry, so the proxy built
          // next routes its calls through AdListenerProxy to this router's listener.
          localHashMap.put(Integer.valueOf(10), new AdListenerProxy(this, (byte) 0));
          ProxyFactory localProxyFactory2 = factory;
          ClassLoader localClassLoader2 = SdkManager.getInstance().getHostLoader();
          MethodConfig localMethodConfig2 = (MethodConfig)configEntry2.getMethodConfigs().get(0);
          Object localObject1 = localProxyFactory2.instantiate(localClassLoader2, localMethodConfig2, localHashMap, "proxy");
          ConfigEntry setMjInterfaceEntry = (ConfigEntry)this.adConfig.getSecondaryMap().get("mj.AdView.setAdViewListener");
          if ((setMjInterfaceEntry != null) && (setMjInterfaceEntry.getMethodConfigs().get(0) != null))
          {
            ProxyFactory localProxyFactory3 = factory;
            ClassLoader localClassLoader3 = SdkManager.getInstance().getHostLoader();
            MethodConfig localMethodConfig3 = (MethodConfig)setMjInterfaceEntry.getMethodConfigs().get(0);
            Object localObject2 = this.adInstance;
            String listennerClassName = ((MethodConfig)configEntry2.getMethodConfigs().get(0)).getClassName();
            Class invokerObjClass = localClassLoader3.loadClass(localMethodConfig3.getClassName());
            localMethodConfig3.getParams();
            Class listennerClass = localClassLoader3.loadClass(listennerClassName);
            Object localObject4;
            // With no ad view, the setter's class is instantiated with no arguments. If that
            // fails, the Class object itself becomes the receiver, which works only for a static
            // setter, since Method.invoke ignores the receiver of static methods.
            if (localObject2 == null)
              try
              {
                localObject4 = invokerObjClass.newInstance();
              }
              catch (Exception localException3)
              {
                localObject4 = invokerObjClass;
              }
            else
              localObject4 = localObject2;
            // The setter is looked up by name with the listener class as its single parameter
            // type, and receives the proxy built above.
            invokerObjClass.getMethod(localMethodConfig3.getMethodName(), listennerClass).invoke(localObject4, localObject1);
          }
        }
      }
      catch (Exception localException4)
      {
        localException4.printStackTrace();
      }
    
  }

  /**
   * Reads the gzip stream in 256-byte chunks and returns the whole content as UTF-8 text. A null
   * stream, or any read or format error, gives null.
   */
  public static String guzipCompress(InputStream paramInputStream)
  {
    String str = null;
    if (paramInputStream != null)
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      try
      {
        GZIPInputStream localGZIPInputStream = new GZIPInputStream(paramInputStream);
        byte[] arrayOfByte = new byte[256];
        while (true)
        {
          int i = localGZIPInputStream.read(arrayOfByte);
          if (i < 0)
            break;
          localByteArrayOutputStream.write(arrayOfByte, 0, i);
        }
        str = localByteArrayOutputStream.toString("UTF-8");
      }
      catch (Exception localException)
      {
      }
    }
    return str;
  }
  
  /**
   * Calls the ad view's own declared clean method. With no ad view the null receiver throws, and
   * the exception is only printed.
   */
  public void clean()
  {
    try
    {
      Method method = this.adInstance.getClass().getDeclaredMethod("clean", new Class[0]);
      method.invoke(this.adInstance, new Object[0]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    boolean flag = false;
    // Action 1 is MotionEvent.ACTION_UP, so at most one click is counted per finger release.
    if (paramMotionEvent.getAction() == 1)
    {
      if (this.adInstance == null)
        return flag;
      Long localLong = Long.valueOf(new Date().getTime());
      // Example with the 2000 ms interval: releases at 10000, 11500 and 13000 ms count only the
      // first. lastClickTime moves on every release, so each 1500 ms gap stays under the interval.
      if (localLong.longValue() - this.lastClickTime > this.clickInterval)
        try
        {
          Method localMethod = this.adInstance.getClass().getDeclaredMethod("countClick", new Class[0]);
          localMethod.invoke(this.adInstance, new Object[0]);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      this.lastClickTime = localLong.longValue();
    }
    // The event is never consumed here, so children still receive it.
    return super.onInterceptTouchEvent(paramMotionEvent);
  }

  protected void onMeasure(int paramInt1, int paramInt2)
  {
    if (this.adInstance == null)
    {
      super.onMeasure(paramInt1, paramInt2);
      return;
    }
    super.onMeasure(paramInt1, paramInt2);
  }

  /**
   * Called reflectively by EldatoLayout right after construction. The host loader must be set
   * before loadAds, which loads classes through it.
   */
  public void onStart(Context paramContext, AttributeSet paramAttributeSet, String paramString, RelativeLayout paramRelativeLayout, ClassLoader paramClassLoader)
  {
    shutDown = false;
    SdkManager.getInstance().setHostLoader(paramClassLoader);
    SharedPreferences prefs = paramContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    this.clickInterval = prefs.getInt(clickTimeRangeKey, 2000);
    this.context = paramContext;
    // A non-null key passed by the caller wins over the manifest metadata.
    if (paramString != null)
      this.appKey = paramString;
    else
      this.appKey = getSdkKey();
    this.layoutRef = new WeakReference(paramRelativeLayout);
    ((RelativeLayout)this.layoutRef.get()).addView(this);
    
    loadAds(paramAttributeSet, this);
  }

protected void onWindowVisibilityChanged(int paramInt)
  {
    if (this.adInstance == null)
    {
      super.onWindowVisibilityChanged(paramInt);
      return;
    }
    try
    {
      // Forwards the visibility change to the ad view's own declared
      // onWindowVisibilityChanged(int), then always lets the base class handle it too.
      Method localMethod = this.adInstance.getClass().getDeclaredMethod("onWindowVisibilityChanged", new Class[] { Integer.TYPE });
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = Integer.valueOf(paramInt);
      localMethod.invoke(this.adInstance, arrayOfObject);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    super.onWindowVisibilityChanged(paramInt);
  }

}
