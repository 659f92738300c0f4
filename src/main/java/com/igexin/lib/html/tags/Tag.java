package com.igexin.lib.html.tags;

/**
 * An HTML tag: its name and how it formats, as jsoup's tag table knows it.
 */
public class Tag {
	private final org.jsoup.parser.Tag tag;

	private Tag(org.jsoup.parser.Tag tag) {
		this.tag = tag;
	}

	public static Tag valueOf(String tagName) {
		return new Tag(org.jsoup.parser.Tag.valueOf(tagName));
	}

	public String getName() {
		return this.tag.getName();
	}

	public boolean isInline() {
		return this.tag.isInline();
	}

	public boolean formatsAsBlock() {
		return this.tag.formatAsBlock();
	}

	/**
	 * True for empty tags such as br and img.
	 */
	public boolean isSelfClosing() {
		return this.tag.isSelfClosing();
	}

	public boolean preservesWhitespace() {
		return this.tag.preserveWhitespace();
	}
}
