package com.igexin.lib.html.select;

import com.igexin.lib.html.nodes.TagNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of elements, in document order.
 */
public class Elements extends ArrayList<TagNode> {

	public Elements(List<TagNode> elements) {
		super(elements);
	}
}
