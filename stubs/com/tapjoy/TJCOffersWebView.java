package com.tapjoy;

/**
 * Stand-in for the Tapjoy offer-wall SDK's web view (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the Tapjoy adapter).
 */
public class TJCOffersWebView {
}
