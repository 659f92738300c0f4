package com.adsmogo.util;

/**
 * Log of the AdsMogo banner SDK: the same switch and methods as the offer wall's log.
 */
public class L extends net.bradavo.show.util.L {
}
