package com.igexin.lib.html.select;

import com.igexin.lib.html.nodes.TagNode;

/**
 * Parses a CSS query with jsoup's query parser and runs it on an element. A query that does not
 * parse throws jsoup's Selector.SelectorParseException.
 */
public class QueryParser {

	public static Elements select(String query, TagNode root) {
		return Selector.select(org.jsoup.select.QueryParser.parse(query), root);
	}
}
