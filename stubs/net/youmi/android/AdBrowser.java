package net.youmi.android;

/**
 * Stand-in for the Youmi offer-wall SDK's browser (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the Youmi adapter).
 */
public class AdBrowser {
}
