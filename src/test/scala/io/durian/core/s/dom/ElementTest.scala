/*
 * Checks read-only navigation of a parsed immutable tree: attribute lookup, child lookup by name,
 * direct text and parent links.
 */
package io.durian.core.s.dom

import org.junit.Assert._
import org.junit.Test
import io.durian.core.s.dom.immutable.ImmutableNodeFactory
import io.durian.core.s.xml.XmlParser

class ElementTest {

  @Test def navigatesParsedTree(): Unit = {
    val root = new XmlParser(new ImmutableNodeFactory).parseString(
      "<lib id='7'><book lang='en'><title>Dune</title><author>H</author></book><book lang='de'/>a<x/>b</lib>")
    assertEquals("7", root.attribute("id").get.value)
    assertEquals(Some("7"), root.attributeValue("id"))
    assertEquals(None, root.attributeValue("missing"))
    val book = root.element("book").get
    assertEquals(Some("en"), book.attributeValue("lang"))
    // elements(name) keeps document order, so the "en" book comes before the "de" book.
    assertEquals(Seq("en", "de"), root.elements("book").map(_.attributeValue("lang").get))
    assertEquals(Some("Dune"), book.elementText("title"))
    // elementText joins only direct text children. book holds just elements, so it gives None.
    // root has "a" and "b" around <x/>, so it gives "ab".
    assertEquals(None, book.elementText)
    assertEquals(Some("ab"), root.elementText)
    assertEquals(Seq("a", "b"), root.texts.map(_.value))
    assertSame(book, book.element("title").get.parent.get)
    assertSame(root, book.parent.get)
    // Attributes link back to their element as parent too.
    assertSame(root, root.attribute("id").get.parent.get)
    assertEquals(None, root.parent)
  }
}
