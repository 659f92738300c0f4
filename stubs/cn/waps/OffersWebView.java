package cn.waps;

/**
 * Stand-in for the Wanpu offer-wall SDK's web view (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the Wanpu adapter).
 */
public class OffersWebView {
}
