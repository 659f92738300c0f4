package com.eldato.android.dynload;

import java.util.Map;

public final class AdConfig {
    private Map primaryMap;
    private Map secondaryMap;

    public final Map getSecondaryMap()
    {
        return this.secondaryMap;
    }

    public final void setPrimaryMap(Map primaryMap)
    {
        this.primaryMap = primaryMap;
    }

    public final void setSecondaryMap(Map secondaryMap)
    {
        this.secondaryMap = secondaryMap;
    }

    @Override
    public final String toString()
    {
        return String.format("MJConfiguration [%s\t%s]", new Object[] { this.primaryMap, this.secondaryMap });
    }
}
