/*
 * Static tracking calls an app makes at lifecycle points and around custom events. Each is
 * forwarded by reflection to the ad instance that EldatoRouter.loadAds registers through
 * setMjInstance. Until that instance is set every call does nothing, and any lookup or target
 * failure is only printed. Methods are found with getDeclaredMethod on the instance's runtime
 * class, so the target must declare them itself with exactly these parameter types; inherited
 * methods are not found.
 */
package com.eldato.android;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class EldatoTracking
{
  /**
   * Last ad instance registered; shared by all routers, so a later load replaces it.
   */
  private static Object mjInstance;

  /**
   * Forwards the context and error text to a target method declared as (Context, String).
   */
  public static void onError(Context paramContext, String paramString)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = Context.class;
      arrayOfClass[1] = String.class;
      Method localMethod = localClass.getDeclaredMethod("onError", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramContext;
      arrayOfObject[1] = paramString;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * The Activity fills a Context slot and the long is boxed, matching a target method declared as
   * (Context, String, long).
   */
  public static void onEvent(Activity paramActivity, String paramString, long paramLong)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[3];
      arrayOfClass[0] = Context.class;
      arrayOfClass[1] = String.class;
      arrayOfClass[2] = Long.TYPE;
      Method localMethod = localClass.getDeclaredMethod("onEvent", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = paramActivity;
      arrayOfObject[1] = paramString;
      arrayOfObject[2] = Long.valueOf(paramLong);
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * onEventBegin and onEventEnd pass only the context and event name; nothing here records timing
   * or checks that an end follows a begin.
   */
  public static void onEventBegin(Context paramContext, String paramString)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = Context.class;
      arrayOfClass[1] = String.class;
      Method localMethod = localClass.getDeclaredMethod("onEventBegin", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramContext;
      arrayOfObject[1] = paramString;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void onEventEnd(Context paramContext, String paramString)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[2];
      arrayOfClass[0] = Context.class;
      arrayOfClass[1] = String.class;
      Method localMethod = localClass.getDeclaredMethod("onEventEnd", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = paramContext;
      arrayOfObject[1] = paramString;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * onPause and onResume look up methods taking Activity, not Context, so a target declaring a
   * Context parameter would not be found.
   */
  public static void onPause(Activity paramActivity)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = Activity.class;
      Method localMethod = localClass.getDeclaredMethod("onPause", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramActivity;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void onResume(Activity paramActivity)
  {
    if (mjInstance != null)
    try
    {
      Class localClass = mjInstance.getClass();
      Class[] arrayOfClass = new Class[1];
      arrayOfClass[0] = Activity.class;
      Method localMethod = localClass.getDeclaredMethod("onResume", arrayOfClass);
      Object localObject = mjInstance;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = paramActivity;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Called from loadAds once the ad view is built; passing null turns all tracking calls back into
   * no-ops.
   */
  public static void setMjInstance(Object paramObject)
  {
    mjInstance = paramObject;
  }
}
