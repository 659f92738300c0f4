package net.miidi.wall;

/**
 * Stand-in for the MiDi offer-wall SDK's screen (outside code): only its presence matters
 * (MogoOfferAdapter looks the class up before it loads the MiDi adapter).
 */
public class AdWallActivity {
}
