/*
 * Holds one runtime file path, which RuntimeLoader sets after checking that the file exists.
 */
package com.mj.settings;

public final class RuntimeEntry {
	private String path;

	public final String getPath() {
		return this.path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

}
