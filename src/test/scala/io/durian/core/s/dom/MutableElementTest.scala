/*
 * Checks editing a parsed mutable tree: adding and removing elements, texts and attributes. The
 * ordered content list, the elements and texts views and the parent links must stay consistent
 * with each other.
 */
package io.durian.core.s.dom

import org.junit.Assert._
import org.junit.Test
import io.durian.core.s.dom.mutable.{MutableElement, MutableNodeFactory}
import io.durian.core.s.dom.node.{AttributeContextBuilder, Element, Text}
import io.durian.core.s.xml.XmlParser

class MutableElementTest {

  /**
   * Turns mixed content into names and text values so that interleaving order can be compared as
   * one sequence.
   */
  private def content(e: Element) = e.content.map { case c: Element => c.name; case t: Text => t.value }

  @Test def editsParsedTree(): Unit = {
    val root = new XmlParser(MutableNodeFactory()).parseString("<lib id='7'><book/>t</lib>")
      .asInstanceOf[MutableElement]
    root.addElement("shelf")
    root.addText("u")
    assertTrue(root.addAttribute("lang", "en"))
    assertEquals(Seq("book", "shelf"), root.elements.map(_.name))
    assertEquals(Seq("t", "u"), root.texts.map(_.value))
    // addElement and addText append to the end of content, so the new nodes follow the parsed
    // "book" and "t" in that order.
    assertEquals(Seq("book", "t", "shelf", "u"), content(root))
    assertSame(root, root.element("shelf").get.parent.get)
    assertEquals(Some("en"), root.attributeValue("lang"))

    val extra = MutableNodeFactory().createAttribute(AttributeContextBuilder().name("n").value("1").build)
    assertTrue(root += extra)
    // Compared as a Set, because only membership of the attributes is asserted, not their order.
    assertEquals(Set("id", "lang", "n"), root.attributes.map(_.name))
    root -= extra
    assertTrue(root.removeAttribute("id"))
    assertEquals(Set("lang"), root.attributes.map(_.name))

    val shelf = root.element("shelf").get
    root -= shelf
    root.removeElements("book")
    assertEquals(Seq.empty, root.elements)
    // Removing elements leaves the text nodes in their place.
    assertEquals(Seq("t", "u"), content(root))
    root.addElement("box")
    // Clears elements and texts together, so both filtered views become empty.
    root.removeAllContent()
    assertEquals(Seq.empty, root.content)
    assertEquals(Seq.empty, root.elements)
    assertEquals(Seq.empty, root.texts)
  }
}
