/*
 * Callbacks for ad events: click, impression, request and failed impression.
 */
package com.mj;

public abstract interface MjInterface {
	public abstract void onClickAd();

	public abstract void onImpressionAd();

	public abstract void onRequestAd();

	public abstract void onimpressioinFailed();
}
