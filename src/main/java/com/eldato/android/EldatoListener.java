/*
 * Callbacks an app implements to hear about ad requests, impressions, failed impressions and
 * clicks.
 */
package com.eldato.android;

public abstract interface EldatoListener
{
  public abstract void onClickAd();

  public abstract void onImpressionAd();

  public abstract void onRequestAd();
  
  public abstract void onimpressioinFailed();
}
