package com.rrgame;

/**
 * Stand-in for the RenRen game (Ader) offer-wall SDK's screen (outside code): only its presence
 * matters (MogoOfferAdapter looks the class up before it loads the Ader adapter).
 */
public class RGActivity {
}
