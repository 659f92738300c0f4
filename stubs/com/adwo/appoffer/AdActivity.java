package com.adwo.appoffer;

/**
 * Stand-in for the Adwo offer-wall SDK's screen (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the Adwo adapter).
 */
public class AdActivity {
}
