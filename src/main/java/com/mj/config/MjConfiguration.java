/*
 * Carries no state; toString always returns the fixed label with both placeholders printed as
 * null.
 */
package com.mj.config;

public final class MjConfiguration {
    @Override
    public final String toString() {
        return String.format("MJConfiguration [%s\t%s]", null, null);
    }
}
