package com.wiyun.offer;

/**
 * Stand-in for the WiYun offer-wall SDK's list screen (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the WiYun adapter).
 */
public class OfferList {
}
