package com.eldato.android.dynload;

public final class ConfigSource {
    private int version;
    private String propertiesPath;
    private String dexPath;
    private String className;
    
    public final int getVersion()
    {
        return this.version;
    }

    public final void setVersion(int version)
    {
        this.version = version;
    }

    public final void setPropertiesPath(String propertiesPath)
    {
        this.propertiesPath = propertiesPath;
    }

    public final String getPropertiesPath()
    {
        return this.propertiesPath;
    }

    public final void setDexPath(String dexPath)
    {
        this.dexPath = dexPath;
    }

    public final String getDexPath()
    {
        return this.dexPath;
    }

    public final void setClassName(String className)
    {
        this.className = className;
    }

    public final String getClassName()
    {
        return this.className;
    }
}
