/*
 * Exercises root.select, which runs XPath through the query engine. Selected nodes must be the
 * tree's own instances, values must be converted, misses must give None or empty results and bad
 * syntax must throw. Clones of selected nodes and queries over an edited mutable tree are also
 * covered.
 */
package io.durian.core.s.dom.query

import org.junit.Assert._
import org.junit.Test
import org.jaxen.JaxenException
import io.durian.core.s.dom.immutable.ImmutableNodeFactory
import io.durian.core.s.dom.mutable.{MutableElement, MutableNodeFactory}
import io.durian.core.s.xml.{XmlParser, XmlSerializeCmd}

class SelectorTest {

  /**
   * The default namespace urn:x does not stop the unprefixed names in the queries below from
   * matching.
   */
  private val xml = "<lib xmlns='urn:x'><book id='1' lang='en'><title>Dune</title></book>" +
    "<book id='2'><title>Momo</title>a<x/>b</book></lib>"
  private val root = new XmlParser(new ImmutableNodeFactory).parseString(xml)

  @Test def selectsTheTreesOwnNodes(): Unit = {
    val book = root.select.element("book").get
    // assertSame: selection returns the node in the tree, not a copy.
    assertSame(root.element("book").get, book)
    assertEquals(Seq("Dune", "Momo"), root.select.elementTexts("book/title"))
    assertEquals(Seq("1", "2"), root.select.attributeValues("//book/@id"))
    assertSame(book.attribute("lang").get, root.select.attribute("book/@lang").get)
    assertEquals(Some("Dune"), root.select.elementText("book[@lang='en']/title"))
    // book[2] has the text nodes "a" and "b" around <x/>, and text() yields both in order.
    assertEquals(Seq("a", "b"), root.select.textValues("book[2]/text()"))
    // absolute paths start from the document above the topmost element
    assertEquals(Seq("Dune", "Momo"), book.select.elementTexts("/lib/book/title"))
    // From the first book, following-sibling reaches only the second one.
    assertEquals(Seq("Momo"), book.select.elementTexts("following-sibling::book/title"))
  }

  @Test def evaluatesValues(): Unit = {
    assertEquals("1", root.select.stringValue("string(book/@id)"))
    // The string value of the second book is its direct text "ab". Its title "Momo" is not
    // included.
    assertEquals("ab", root.select.stringValue("book[2]"))
    assertTrue(root.select.booleanValue("count(book) > 1"))
    assertEquals(2.0, root.select.numberValue("count(book)"), 0.0)
  }

  @Test def findsNothing(): Unit = {
    // A query that matches nothing gives None or an empty Seq rather than an exception.
    assertEquals(None, root.select.node("book/missing"))
    assertEquals(None, root.select.elementText("book/missing"))
    assertEquals(Seq.empty, root.select.nodes("//missing"))
  }

  @Test(expected = classOf[JaxenException])
  def malformedQueryThrows(): Unit = root.select.nodes("book[")

  @Test def clonesSelectedNodes(): Unit = {
    val book = root.element("book").get
    val clone = root.select.elementClone("book", MutableNodeFactory(), "copy").get
    assertTrue(clone.isInstanceOf[MutableElement])
    assertEquals(XmlSerializeCmd().exec(book).replace("book", "copy"), XmlSerializeCmd().exec(clone))
    // attributeClone gives a new Attribute instance whose parent is still the original book.
    val attribute = root.select.attributeClone("book/@lang").get
    assertNotSame(book.attribute("lang").get, attribute)
    assertEquals(("lang", "en"), (attribute.name, attribute.value))
    assertSame(book, attribute.parent.get)
  }

  /**
   * The navigator reads content at query time, so edits made just before a query are visible to
   * it.
   */
  @Test def queriesEditedMutableTree(): Unit = {
    val lib = new XmlParser(MutableNodeFactory()).parseString(xml).asInstanceOf[MutableElement]
    lib.removeElements("book")
    lib.addElement("shelf")
    assertEquals(0.0, lib.select.numberValue("count(book)"), 0.0)
    assertSame(lib.element("shelf").get, lib.select.element("//shelf").get)
  }
}
