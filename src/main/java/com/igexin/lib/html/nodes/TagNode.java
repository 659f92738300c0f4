/*
 * An element node in an HTML tree: it holds its tag and adds child-element navigation, class
 * lookups, text extraction and HTML rendering to Node. Text is built by walking child nodes into
 * one StringBuilder, collapsing whitespace unless this tag or an ancestor's tag preserves it.
 * Rendering is split into outerHtmlHead and outerHtmlTail, which run before and after the children
 * and agree on when a self-closing tag gets no closing tag. CSS queries go to QueryParser or
 * Selector with this node as the root. Equality is identity, so sibling lookups find this exact
 * node.
 */
package com.igexin.lib.html.nodes;

import com.igexin.lib.html.helper.Validate;
import com.igexin.lib.html.select.AllNodes;
import com.igexin.lib.html.select.Elements;
import com.igexin.lib.html.select.QueryParser;
import com.igexin.lib.html.select.Selector;
import com.igexin.lib.html.select.TokenQueue;
import com.igexin.lib.html.tags.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagNode extends Node {
	private Tag tag;
	/**
	 * Cache of class names split from the class attribute. It is filled on the first classNames
	 * call and not refreshed afterwards.
	 */
	private Set classNames;

	public TagNode(Tag tag, String baseUri) {
		this(tag, baseUri, new Attributes());
	}

	public TagNode(Tag tag, String baseUri, Attributes attributes) {
		super(baseUri, attributes);
		Validate.notNull(tag);
		this.tag = tag;
	}

	/**
	 * Linear search by identity, since equals is ==. Returns null rather than -1 when the node is
	 * absent.
	 */
	private static Integer indexInList(TagNode search, List findIn) {
		Validate.notNull(search);
		Validate.notNull(findIn);
		for (int i = 0; i < findIn.size(); ++i) {
			TagNode next = (TagNode) findIn.get(i);
			if (next.equals(search)) {
				return Integer.valueOf(i);
			}
		}
		return null;
	}

	/**
	 * Adds one space for a br element unless the text so far already ends in whitespace, so a line
	 * break reads as a word gap.
	 */
	private static void appendBrSpace(TagNode node, StringBuilder accum) {
		if ((node.tag.getName().equals("br")) && (!TextNode.lastCharIsWhitespace(accum)))
			accum.append(" ");
	}

	/**
	 * Collapses whitespace runs, and drops a leading one when the buffer already ends in
	 * whitespace, so joined pieces never get double spaces. Inside whitespace-preserving tags the
	 * text is copied unchanged.
	 */
	private void appendTextNode(StringBuilder accum, TextNode textNode) {
		String text = textNode.getWholeText();
		if (!preserveWhitespace()) {
			text = TextNode.normaliseWhitespace(text);
			if (TextNode.lastCharIsWhitespace(accum))
				text = TextNode.stripLeadingWhitespace(text);
		}
		accum.append(text);
	}

	private void appendNormalisedText(StringBuilder accum) {
		appendBrSpace(this, accum);
		for (Node child : (List<Node>) this.childNodes)
			if ((child instanceof TextNode))
				appendTextNode(accum, (TextNode) child);
			else if ((child instanceof TagNode)) {
				TagNode element = (TagNode) child;
				// A space goes before a block child so adjacent words don't merge, but never at
				// the very start.
				if ((accum.length() > 0) && (!element.isInline()) && (!TextNode.lastCharIsWhitespace(accum))) {
					accum.append(" ");
				}
				element.appendNormalisedText(accum);
			}
	}

	/**
	 * Only direct text children are collected; nested elements add nothing except a space for br,
	 * so <p>a<b>b</b></p> yields "a".
	 */
	private void appendWholeText(StringBuilder accum) {
		for (Node child : (List<Node>) this.childNodes)
			if (((child instanceof TextNode)))
				appendTextNode(accum, (TextNode) child);
			else if ((child instanceof TagNode))
				appendBrSpace((TagNode) child, accum);
	}

	private void appendChildrenHtml(StringBuilder accum) {
		for (Node child : (List<Node>) this.childNodes) {
			child.appendOuterHtml(accum);
		}
	}

	public TagNode appendChildNode(Node child) {
		return (TagNode) super.addChild(child);
	}

	public TagNode appendChild(Node child) {
		Validate.notNull(child);
		addChildren(new Node[] { child });
		return this;
	}

	public TagNode setAttr(String attributeKey, String attributeValue) {
		super.attr(attributeKey, attributeValue);
		return this;
	}

	/**
	 * Both overrides reach the super-class methods through the typed helpers, so they do not
	 * recurse and callers get this TagNode back.
	 */
	@Override
	public Node addChild(Node child) {
		return appendChildNode(child);
	}

	@Override
	public Node attr(String attributeKey, String attributeValue) {
		return setAttr(attributeKey, attributeValue);
	}

	@Override
	public Object clone() {
		return copyTag();
	}

	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	/**
	 * Fills the class-name cache on the copy straight away.
	 */
	public TagNode copyTag() {
		TagNode clone = (TagNode) super.copy();
		clone.classNames();
		return clone;
	}

	@Override
	public Node copy() {
		return copyTag();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (this.tag != null ? this.tag.hashCode() : 0);
		return result;
	}

	public Tag tag() {
		return this.tag;
	}

	public String tagName() {
		return this.tag.getName();
	}

	@Override
	public String nodeName() {
		return this.tag.getName();
	}

	public boolean isInline() {
		return this.tag.isInline();
	}

	public String id() {
		String id = attr("id");
		return id == null ? "" : id;
	}

	/**
	 * Casts the parent to TagNode; returns null when there is no parent.
	 */
	public final TagNode parent() {
		return (TagNode) this.parentNode;
	}

	@Override
	public Node getParentNode() {
		return (TagNode) this.parentNode;
	}

	public boolean hasClass(String className) {
		for (String name : (Set<String>) classNames()) {
			if (className.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	public String className() {
		return attr("class");
	}

	/**
	 * Splits on whitespace runs, so a leading space gives an empty first name: " a b" becomes {"",
	 * "a", "b"}.
	 */
	public Set classNames() {
		if (this.classNames == null) {
			String[] names = className().split("\\s+");
			this.classNames = new LinkedHashSet(Arrays.asList(names));
		}
		return this.classNames;
	}

	public Elements childElements() {
		List elements = new ArrayList();
		for (Node child : (List<Node>) this.childNodes) {
			if ((child instanceof TagNode))
				elements.add((TagNode) child);
		}
		return new Elements(elements);
	}

	/**
	 * Finds this node among its parent's element children, where it must be present. The first
	 * child has no previous sibling, so null is returned for it.
	 */
	public TagNode previousElementSibling() {
		TagNode sib = null;
		if (this.parentNode != null) {
			List siblings = this.parent().childElements();
			Integer index = indexInList(this, siblings);
			Validate.notNull(index);
			if (index.intValue() > 0) {
				sib = (TagNode) siblings.get(index.intValue() - 1);
			}
		}
		return sib;
	}

	/**
	 * A node without a parent reports index 0. Otherwise the index counts only element children,
	 * not text nodes.
	 */
	public Integer siblingIndex() {
		return parent() == null ? Integer.valueOf(0) : indexInList(this, parent().childElements());
	}

	public Elements allElements() {
		return Selector.select(new AllNodes(), this);
	}

	/**
	 * A block child gets a separating space, so <p>Hi<div>there</div></p> gives "Hi there", while
	 * an inline <b> child would give "Hithere". The result is trimmed.
	 */
	public String text() {
		StringBuilder accum = new StringBuilder();
		appendNormalisedText(accum);
		return accum.toString().trim();
	}

	public String wholeText() {
		StringBuilder accum = new StringBuilder();
		appendWholeText(accum);
		return accum.toString().trim();
	}

	public String html() {
		StringBuilder accum = new StringBuilder();
		appendChildrenHtml(accum);
		return accum.toString().trim();
	}

	/**
	 * Inherited: true if this tag or any ancestor's tag preserves whitespace, checked by walking
	 * up the parents.
	 */
	boolean preserveWhitespace() {
		return (this.tag.preservesWhitespace()) || ((parent() != null) && (parent().preserveWhitespace()));
	}

	@Override
	void outerHtmlHead(StringBuilder accum, int depth, OutputSettings out) {
		// Indents only in pretty-print mode, never at the very start of the output, and only when
		// this tag or its parent formats as a block.
		if ((accum.length() > 0) && (out.prettyPrint()) && ((this.tag.formatsAsBlock()) || ((parent() != null) && (parent().tag().formatsAsBlock())))) {
			indent(accum, depth, out);
		}
		accum.append("<").append(tagName());
		this.attributes.html(accum, out);
		if ((this.childNodes.isEmpty()) && (this.tag.isSelfClosing()))
			accum.append(" />");
		else
			accum.append(">");
	}

	@Override
	void outerHtmlTail(StringBuilder accum, int depth, OutputSettings out) {
		// Skips the closing tag exactly when the head wrote " />", meaning no children and a
		// self-closing tag.
		if ((!this.childNodes.isEmpty()) || (!this.tag.isSelfClosing())) {
			if ((out.prettyPrint()) && (!this.childNodes.isEmpty()) && (this.tag.formatsAsBlock()))
				indent(accum, depth, out);
			accum.append("</").append(tagName()).append(">");
		}
	}

	@Override
	public String toString() {
		return outerHtml();
	}

	public Elements select(String cssQuery) {
		return QueryParser.select(cssQuery, this);
	}

	/**
	 * Unlike select, this lower-cases and trims the query and gives it straight to Selector as a
	 * token queue.
	 */
	public Elements selectTokens(String cssQuery) {
		Validate.notNull(cssQuery);
		cssQuery = cssQuery.toLowerCase().trim();
		return Selector.select(new TokenQueue(cssQuery), this);
	}
}
