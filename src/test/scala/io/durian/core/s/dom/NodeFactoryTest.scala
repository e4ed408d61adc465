/*
 * Builds nodes directly through node factories and context builders, without parsing. An element
 * built from them serializes as expected, and mutable elements create mutable children.
 */
package io.durian.core.s.dom

import org.junit.Assert._
import org.junit.Test
import io.durian.core.s.dom.immutable.ImmutableNodeFactory
import io.durian.core.s.dom.mutable.{MutableElement, MutableElementContextBuilder, MutableNodeFactory}
import io.durian.core.s.dom.node._
import io.durian.core.s.xml.XmlSerializeCmdBuilder

class NodeFactoryTest {

  @Test def buildsNodesWithoutParser(): Unit = {
    val nf = new ImmutableNodeFactory
    val attributeBuilder = AttributeContextBuilder().name("id").value("7")
    val textBuilder = TextContextBuilder().value("hi")
    val attribute = nf.createAttribute(attributeBuilder.build)
    val text = nf.createText(textBuilder.build)
    val element = nf.createElement(
      ElementContextBuilder().name("a").nodeFactory(nf).attribute(attribute).content(text).build)
    // the parents are read on first access, so they may be set after build
    attributeBuilder.parent(element)
    // The builder is kept after build so that its parent can be filled in once the element exists.
    textBuilder.parent(element)
    assertSame(element, attribute.parent.get)
    assertSame(element, text.parent.get)
    // With the header turned off and only text content, the element is written on one line.
    assertEquals("<a id=\"7\">hi</a>", XmlSerializeCmdBuilder().addXmlHeader(false).build().exec(element))

    // No nodeFactory is given to this builder, yet addElement still produces a MutableElement.
    val mutable = MutableNodeFactory().createElement(MutableElementContextBuilder().name("m").build)
    mutable.addElement("n")
    assertTrue(mutable.element("n").get.isInstanceOf[MutableElement])
  }
}
