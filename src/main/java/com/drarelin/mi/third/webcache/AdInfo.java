package com.drarelin.mi.third.webcache;

import com.drarelin.mi.third.core.ad.ActionFactory;

import java.io.Serializable;

/**
 * An ad page to show: its URL and the factory of its JS actions.
 */
public class AdInfo implements Serializable {

	private int category;
	private int id;
	private String url;
	private int type;
	private ActionFactory actionFactory;

	/**
	 * @param category  the page's group, as the launcher gives it
	 * @param id  the page's id, as the launcher gives it
	 */
	public AdInfo(int category, int id) {
		this.category = category;
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ActionFactory getActionFactory() {
		return actionFactory;
	}

	public void setActionFactory(ActionFactory actionFactory) {
		this.actionFactory = actionFactory;
	}
}
