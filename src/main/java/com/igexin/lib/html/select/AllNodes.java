package com.igexin.lib.html.select;

import org.jsoup.nodes.Element;
import org.jsoup.select.Evaluator;

/**
 * Matches every element.
 */
public class AllNodes extends Evaluator {

	@Override
	public boolean matches(Element root, Element element) {
		return true;
	}
}
