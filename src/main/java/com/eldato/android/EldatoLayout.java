/*
 * Public view that hosts the ad router. On construction it initializes the SDK and checks three
 * permissions. It then loads EldatoRouter through the host class loader and calls its onStart
 * reflectively, passing itself as the parent layout. The router is held in one static field, so
 * clean and setEldatoListener act on that router. Both report the error instead of throwing if
 * called before any router was started.
 */
package com.eldato.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eldato.android.dynload.SdkManager;
import com.eldato.android.dynload.SdkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class EldatoLayout extends RelativeLayout
{
  /**
   * Filled by addCustomizedAdapter; a later put with the same id replaces the earlier class.
   */
  public static Map customizedAdapters;
  /**
   * Router created by the last successful initRouter, so with several layouts only the newest
   * router is reached by clean and setEldatoListener.
   */
  private static Object routerInstance;
  
  static
  {
    Executors.newScheduledThreadPool(1);
    customizedAdapters = new HashMap();
  }
  
  public EldatoLayout(Activity paramActivity)
  {
    super(paramActivity);
    initRouter(paramActivity, null, null);
  }
  
  public EldatoLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initRouter(paramContext, paramAttributeSet, null);
  }

  
  /*
   *初始化
   */
  private void initRouter(Context context, AttributeSet attributeSet, String paramString)
  {
    // Runs even when a permission is missing; only plugin setup and router start depend on the
    // check below.
    SdkUtil.initialize(context);
    // All three permissions must be granted. If any one is absent no router is created,
    // routerInstance keeps its old value, and a dialog is shown instead.
    if ((isPermission(context, "android.permission.INTERNET")) && (isPermission(context, "android.permission.READ_PHONE_STATE")) && (isPermission(context, "android.permission.ACCESS_NETWORK_STATE")))
    {
      SdkManager.getInstance().initPlugins(context);
      try
      {
        // The router is resolved through the host loader, the same loader passed to onStart below,
        // so the router and listener types come from one class space.
        Class localClass = SdkManager.getInstance().getHostLoader().loadClass("com.eldato.android.EldatoRouter");
        SdkManager.getInstance().getHostLoader().loadClass("com.eldato.android.EldatoListener");
        routerInstance = localClass.getDeclaredConstructor(new Class[] { Context.class }).newInstance(new Object[] { context });
        // These five parameter types must match EldatoRouter.onStart exactly, or getDeclaredMethod
        // throws and the start is reported as failed. The null third argument makes the router
        // read its app key from the manifest.
        Method localMethod = localClass.getDeclaredMethod("onStart", new Class[] { Context.class, AttributeSet.class, String.class, RelativeLayout.class, ClassLoader.class });
        Object[] arrayOfObject = new Object[5];
        arrayOfObject[0] = context;
        arrayOfObject[1] = attributeSet;
        arrayOfObject[2] = null;
        arrayOfObject[3] = this;
        arrayOfObject[4] = SdkManager.getInstance().getHostLoader();
        localMethod.invoke(routerInstance, arrayOfObject);
      }
      catch (Exception localException3)
      {
        SdkUtil.sendErrorReport("Start eldato failed", localException3);
        localException3.printStackTrace();
      }
    }
    else
    {
      // Shown instead of starting the router, telling the user that permissions are incomplete.
      new AlertDialog.Builder(context).setTitle("权限不完整，请参考抓猫SDK手册").setNegativeButton("确定", null).show();
    }
  }

  public static void addCustomizedAdapter(int paramInt, Class paramClass)
  {
    customizedAdapters.put(Integer.valueOf(paramInt), paramClass);
  }
  
  /**
   * Sets the router's static shutDown and isNewLaunch flags, then calls its clean. If no router
   * was started, the invoke on a null receiver fails and the error is reported, not thrown.
   */
  public static void clean()
  {
    try
    {
      Class localClass = SdkManager.getInstance().getHostLoader().loadClass("com.eldato.android.EldatoRouter");
      Field localField1 = localClass.getDeclaredField("shutDown");
      localField1.setBoolean(routerInstance, true);
      Field localField2 = localClass.getDeclaredField("isNewLaunch");
      localField2.setBoolean(routerInstance, true);
      Method localMethod = localClass.getDeclaredMethod("clean", null);
      localMethod.invoke(routerInstance, new Object[0]);
      return;
    }
    catch (Throwable localThrowable)
    {
      SdkUtil.sendErrorReport("clean eldato failed", localThrowable);
      localThrowable.printStackTrace();
    }
  }

  /**
   * 0 is PackageManager.PERMISSION_GRANTED, so this is true only for permissions granted to the
   * app's own package.
   */
  public static boolean isPermission(Context context, String permission)
  {
    boolean bool;
    if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == 0)
      bool = true;
    else
      bool = false;
    return bool;
  }

  /**
   * Passes the listener to the router's setListener by reflection. The parameter type is loaded
   * from the host loader; if it differs from this class's EldatoListener, invoke throws
   * IllegalArgumentException, which is reported.
   */
  public void setEldatoListener(EldatoListener eldatoListener)
  {
    try
    {
      Class localClass = SdkManager.getInstance().getHostLoader().loadClass("com.eldato.android.EldatoRouter");
      Method localMethod = localClass.getDeclaredMethod("setListener", new Class[] { SdkManager.getInstance().getHostLoader().loadClass("com.eldato.android.EldatoListener") });
      Object localObject = routerInstance;
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = eldatoListener;
      localMethod.invoke(localObject, arrayOfObject);
      return;
    }
    catch (Exception localException)
    {
      SdkUtil.sendErrorReport("Set listener failed", localException);
      localException.printStackTrace();
    }
  }
}
