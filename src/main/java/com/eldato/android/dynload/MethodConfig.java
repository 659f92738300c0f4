package com.eldato.android.dynload;

import java.util.List;

/**
 * "class|method|type&index|..." of the plugin properties: the class, the method (empty for a
 * constructor) and its parameters.
 */
public final class MethodConfig {
    private String className;
    private String methodName;
    private List<ParamSpec> params;

    public MethodConfig(String className, String methodName, List<ParamSpec> params)
    {
        this.className = className;
        this.methodName = methodName;
        this.params = params;
    }

    public final String getClassName()
    {
        return this.className;
    }

    public final String getMethodName()
    {
        return this.methodName;
    }

    public final List<ParamSpec> getParams()
    {
        return this.params;
    }
}
