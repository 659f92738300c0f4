/*
 * Declares an empty public class that has no fields or methods.
 */
package com.drarelin.caitudashi;

public class caitudashi{
}
