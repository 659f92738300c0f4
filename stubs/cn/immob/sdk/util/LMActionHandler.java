package cn.immob.sdk.util;

/**
 * Stand-in for the Lmmob (immob) offer-wall SDK's action handler (outside code): only its presence
 * matters (MogoOfferAdapter looks the class up before it loads the Lmmob adapter).
 */
public class LMActionHandler {
}
