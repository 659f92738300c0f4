package com.igexin.lib.html.select;

import com.igexin.lib.html.nodes.Node;
import com.igexin.lib.html.nodes.TagNode;
import com.igexin.lib.html.nodes.TextNode;

import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a CSS query on an element and its descendants. The subtree is mirrored into jsoup elements,
 * jsoup's selector does the matching, and the matches are mapped back to their TagNodes.
 */
public class Selector {

	public static Elements select(TokenQueue query, TagNode root) {
		return QueryParser.select(query.remainder(), root);
	}

	/**
	 * The root itself is included when it matches.
	 */
	public static Elements select(Evaluator evaluator, TagNode root) {
		Map<Element, TagNode> nodes = new IdentityHashMap<Element, TagNode>();
		Element mirror = mirror(root, nodes);
		List<TagNode> found = new ArrayList<TagNode>();
		for (Element element : Collector.collect(evaluator, mirror))
			found.add(nodes.get(element));
		return new Elements(found);
	}

	private static Element mirror(TagNode node, Map<Element, TagNode> nodes) {
		Element element = new Element(node.tagName());
		element.attributes().addAll(node.attributes());
		nodes.put(element, node);
		for (Node child : node.childNodes()) {
			if (child instanceof TagNode)
				element.appendChild(mirror((TagNode) child, nodes));
			else if (child instanceof TextNode)
				element.appendChild(new org.jsoup.nodes.TextNode(((TextNode) child).getWholeText()));
		}
		return element;
	}
}
