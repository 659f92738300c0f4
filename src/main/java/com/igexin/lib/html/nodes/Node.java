package com.igexin.lib.html.nodes;

import com.igexin.lib.html.helper.Validate;

import org.jsoup.internal.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree: its parent, children and attributes, and the walk that writes it out as HTML.
 */
public abstract class Node implements Cloneable {
	Node parentNode;
	List<Node> childNodes = new ArrayList<Node>();
	Attributes attributes;
	String baseUri;

	protected Node(String baseUri, Attributes attributes) {
		Validate.notNull(baseUri);
		Validate.notNull(attributes);
		this.baseUri = baseUri;
		this.attributes = attributes;
	}

	public abstract String nodeName();

	/**
	 * Returns "" when the attribute is absent.
	 */
	public String attr(String attributeKey) {
		return this.attributes.get(attributeKey);
	}

	public Node attr(String attributeKey, String attributeValue) {
		this.attributes.put(attributeKey, attributeValue);
		return this;
	}

	public Attributes attributes() {
		return this.attributes;
	}

	public List<Node> childNodes() {
		return this.childNodes;
	}

	public Node getParentNode() {
		return this.parentNode;
	}

	/**
	 * Returns this node, not the child.
	 */
	public Node addChild(Node child) {
		addChildren(new Node[] { child });
		return this;
	}

	/**
	 * A child that has a parent is moved: it leaves its old parent's children first.
	 */
	protected void addChildren(Node... children) {
		for (Node child : children) {
			Validate.notNull(child);
			if (child.parentNode != null)
				child.parentNode.childNodes.remove(child);
			child.parentNode = this;
			this.childNodes.add(child);
		}
	}

	/**
	 * Deep copy without a parent.
	 */
	public Node copy() {
		Node clone;
		try {
			clone = (Node) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		clone.parentNode = null;
		clone.attributes = (Attributes) this.attributes.clone();
		clone.childNodes = new ArrayList<Node>();
		for (Node child : this.childNodes)
			clone.addChildren(child.copy());
		return clone;
	}

	public String outerHtml() {
		StringBuilder accum = new StringBuilder();
		appendOuterHtml(accum);
		return accum.toString();
	}

	void appendOuterHtml(StringBuilder accum) {
		appendOuterHtml(accum, 0, new OutputSettings());
	}

	private void appendOuterHtml(StringBuilder accum, int depth, OutputSettings out) {
		outerHtmlHead(accum, depth, out);
		for (Node child : this.childNodes)
			child.appendOuterHtml(accum, depth + 1, out);
		outerHtmlTail(accum, depth, out);
	}

	abstract void outerHtmlHead(StringBuilder accum, int depth, OutputSettings out);

	abstract void outerHtmlTail(StringBuilder accum, int depth, OutputSettings out);

	void indent(StringBuilder accum, int depth, OutputSettings out) {
		accum.append("\n").append(StringUtil.padding(depth * out.indentAmount()));
	}
}
