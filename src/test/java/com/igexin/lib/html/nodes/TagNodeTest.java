package com.igexin.lib.html.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.lib.html.select.Elements;
import com.igexin.lib.html.tags.Tag;

import org.junit.Before;
import org.junit.Test;

public class TagNodeTest {
	private TagNode div, p, b, note;

	private static TagNode el(String tag) {
		return new TagNode(Tag.valueOf(tag), "");
	}

	@Before
	public void tree() {
		// <div id="main" class="box  Wide"><p>Hello   <there><b>bold</b><br /> tail</p><p class="note"></p></div>
		div = el("div").setAttr("id", "main").setAttr("class", "box  Wide");
		p = el("p").appendChild(new TextNode("Hello   <there>", ""));
		b = el("b").appendChild(new TextNode("bold", ""));
		p.appendChild(b).appendChild(el("br")).appendChild(new TextNode(" tail", ""));
		note = el("p").setAttr("class", "note");
		div.appendChild(p).appendChild(note);
	}

	@Test
	public void elementWritesItsTextAndHtml() {
		assertEquals("<div id=\"main\" class=\"box  Wide\">\n <p>Hello &lt;there&gt;<b>bold</b><br /> tail</p>\n <p class=\"note\"></p>\n</div>",
				div.outerHtml());
		assertEquals("<p>Hello &lt;there&gt;<b>bold</b><br /> tail</p>\n<p class=\"note\"></p>", div.html());
		assertEquals("Hello <there>bold tail", div.text());
		assertEquals("Hello <there> tail", p.wholeText());
		TagNode pre = el("pre").appendChild(new TextNode("a   b", ""));
		assertEquals("a   b", pre.text());
	}

	@Test
	public void cssQueriesSelectFromTheElementAndItsDescendants() {
		assertEquals(5, div.allElements().size());
		Elements found = div.select("div > p.note");
		assertEquals(1, found.size());
		assertSame(note, found.get(0));
		assertSame(div, div.select("#main").get(0));
		assertSame(b, div.select("p b").get(0));
		assertEquals(0, p.select("div b").size());
		assertSame(p, div.selectTokens("  P:contains(HELLO) ").get(0));
		try {
			div.select("div >");
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void copiesAndMovesFollowIdentity() {
		TagNode copy = div.copyTag();
		assertEquals(div.outerHtml(), copy.outerHtml());
		assertNull(copy.parent());
		assertNotSame(p, copy.childElements().get(0));
		assertTrue(!copy.equals(div));
		copy.childElements().get(1).setAttr("class", "changed");
		assertEquals("note", note.className());

		// a node moved to another parent leaves the first
		copy.appendChild(b);
		assertSame(copy, b.parent());
		assertEquals(0, p.childElements().stream().filter(e -> e == b).count());
	}
}
