/*
 * Checks that copying an element tree through copy gives a deep copy. Every attribute, text and
 * child element must point to its new parent, and the copy must serialize like the original. Both
 * the renamed copy built by another factory and the copy of a non-root element are covered.
 */
package io.durian.core.s.dom

import org.junit.Assert._
import org.junit.Test
import io.durian.core.s.dom.immutable.ImmutableNodeFactory
import io.durian.core.s.dom.mutable.{MutableElement, MutableNodeFactory}
import io.durian.core.s.dom.node.Element
import io.durian.core.s.xml.{XmlParser, XmlSerializeCmd}

class ClonerTest {

  private val root = new XmlParser(new ImmutableNodeFactory).parseString(
    "<lib xmlns='urn:x' id='7'><book lang='en'><title>Dune</title><author>H</author></book></lib>")

  /**
   * Walks the copy recursively and requires each attribute, text and child to hold the copy itself
   * as parent, not the original node.
   */
  private def assertParentsAreCopies(e: Element): Unit = {
    e.attributes.foreach(a => assertSame(e, a.parent.get))
    e.texts.foreach(t => assertSame(e, t.parent.get))
    e.elements.foreach { child => assertSame(e, child.parent.get); assertParentsAreCopies(child) }
  }

  @Test def renamedCopyWithAnotherFactory(): Unit = {
    val copy = root.copy.element("copy", MutableNodeFactory())
    assertTrue(copy.isInstanceOf[MutableElement])
    assertEquals(None, copy.parent)
    assertParentsAreCopies(copy)
    // Replacing "lib" changes both the start and end tag, so apart from the name the two outputs
    // must match exactly.
    assertEquals(XmlSerializeCmd().exec(root).replace("lib", "copy"), XmlSerializeCmd().exec(copy))
  }

  @Test def copyOfChildKeepsOriginalParent(): Unit = {
    val book = root.element("book").get
    val copy = book.copy.element
    // Copying a non-root element keeps the original parent, while its children are new instances.
    assertSame(root, copy.parent.get)
    assertNotSame(book.element("title").get, copy.element("title").get)
    assertParentsAreCopies(copy)
    assertEquals(XmlSerializeCmd().exec(book), XmlSerializeCmd().exec(copy))
  }
}
