package com.eldato.android.dynload;

import java.util.ArrayList;
import java.util.List;

/**
 * One APIConfigs_ entry of the plugin properties: the methods it names, in order.
 */
public final class ConfigEntry {
    private List<MethodConfig> methodConfigs = new ArrayList<MethodConfig>();

    public final List<MethodConfig> getMethodConfigs() {
	return this.methodConfigs;
    }
}
