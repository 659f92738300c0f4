package com.drarelin.mi.third.util.device;

/**
 * Label and icon of an installed app.
 */
public class InstalledAppInfo {

	private String label;
	private int iconId;

	InstalledAppInfo(String label, int iconId) {
		this.label = label;
		this.iconId = iconId;
	}

	public String getLabel() {
		return label;
	}

	public int getIconId() {
		return iconId;
	}
}
