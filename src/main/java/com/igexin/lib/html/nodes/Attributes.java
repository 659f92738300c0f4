package com.igexin.lib.html.nodes;

/**
 * The attributes of an element, kept by jsoup's attribute list.
 */
public class Attributes extends org.jsoup.nodes.Attributes {

	/**
	 * Each attribute with a leading space, e.g. ' class="a" id="b"'.
	 */
	void html(StringBuilder accum, OutputSettings out) {
		accum.append(html());
	}
}
