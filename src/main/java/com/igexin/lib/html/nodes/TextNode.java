package com.igexin.lib.html.nodes;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Entities;

/**
 * A text node. Its HTML is the escaped text.
 */
public class TextNode extends Node {
	private String text;

	public TextNode(String text, String baseUri) {
		super(baseUri, new Attributes());
		this.text = text;
	}

	@Override
	public String nodeName() {
		return "#text";
	}

	public String getWholeText() {
		return this.text;
	}

	@Override
	void outerHtmlHead(StringBuilder accum, int depth, OutputSettings out) {
		String html = Entities.escape(this.text, out);
		if ((out.prettyPrint()) && (this.parentNode instanceof TagNode) && (!((TagNode) this.parentNode).preserveWhitespace()))
			html = normaliseWhitespace(html);
		accum.append(html);
	}

	@Override
	void outerHtmlTail(StringBuilder accum, int depth, OutputSettings out) {
	}

	static String normaliseWhitespace(String text) {
		return StringUtil.normaliseWhitespace(text);
	}

	static String stripLeadingWhitespace(String text) {
		return text.replaceFirst("^\\s+", "");
	}

	static boolean lastCharIsWhitespace(StringBuilder sb) {
		return (sb.length() != 0) && (sb.charAt(sb.length() - 1) == ' ');
	}
}
