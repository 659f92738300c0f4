/*
 * Forwards calls made on a dynamic proxy to the router's app listener. invoke compares the called
 * method's name with the four EldatoListener callback names and calls the matching one on
 * router.listener. Nothing is forwarded until the router holds both an ad instance and a listener.
 * Failures are logged and dropped, and invoke always returns null.
 */
package com.eldato.android;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class  AdListenerProxy implements InvocationHandler
{
  private  EldatoRouter router;

  private  AdListenerProxy(EldatoRouter paramEldatoRouter)
  {
    this.router = paramEldatoRouter;
  }

  /**
   * The byte argument is ignored; this constructor only exposes the private one to the package.
   */
  AdListenerProxy(EldatoRouter paramEldatoRouter, byte paramByte)
  {
    this(paramEldatoRouter);
  }

  public final Object invoke(Object paramObject, Method paramMethod, Object[] paramArrayOfObject)
  {
    try
    {
      if ((paramMethod.getName().equals("onRequestAd")) && (this.router.adInstance != null) && (this.router.listener != null))
        this.router.listener.onRequestAd();
      if ((paramMethod.getName().equals("onImpressionAd")) && (this.router.adInstance != null) && (this.router.listener != null))
        this.router.listener.onImpressionAd();
      if ((paramMethod.getName().equals("onimpressioinFailed")) && (this.router.adInstance != null) && (this.router.listener != null))
        this.router.listener.onimpressioinFailed();
      if ((paramMethod.getName().equals("onClickAd")) && (this.router.adInstance != null) && (this.router.listener != null))
        this.router.listener.onClickAd();
    }
    catch (Exception localException)
    {
      Log.w("EldatoSDK", "Eldato SDK ProxyOnAudioFocusChangeListener Exception:" + localException.getMessage());
    }
    
    return null;
  }

}
