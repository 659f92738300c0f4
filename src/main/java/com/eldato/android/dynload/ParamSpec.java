package com.eldato.android.dynload;

public final class ParamSpec {
    
    private Class<?> type;
    private Integer index;

    public final Class<?> getType() {
	return this.type;
    }

    public final void setType(Class<?> type) {
	this.type = type;
    }

    public final void setIndex(Integer index) {
	this.index = index;
    }

    public final Integer getIndex() {
	return this.index;
    }
}
