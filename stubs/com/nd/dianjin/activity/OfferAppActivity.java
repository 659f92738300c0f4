package com.nd.dianjin.activity;

/**
 * Stand-in for the DianJin offer-wall SDK's wall screen (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the DianJin adapter).
 */
public class OfferAppActivity {
}
