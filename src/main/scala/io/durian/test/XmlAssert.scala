package io.durian.test

import org.junit.Assert
import io.durian.core.s.dom.node._
import io.durian.core.s.dom.immutable._
import io.durian.core.s.xml._

object XmlAssert {

  // Both documents are parsed and serialized again, so they are compared in a normalized form.
  def assertXmlEquals(expectedXml: String, actualXml: String): Unit = {
    // The custom factory makes parsed elements sort their attributes, so attribute order never
    // changes the serialized strings compared below.
    def parser = new XmlParser(new XmlAssertNodeFactory())
    def expectedRootElement = parser.parseString(expectedXml)
    def actualRootElement = parser.parseString(actualXml)
    def expectedSerializedXml: String = XmlSerializeCmd().exec(expectedRootElement)
    def actualSerializedXml: String = XmlSerializeCmd().exec(actualRootElement)
    Assert.assertEquals(expectedSerializedXml, actualSerializedXml)
  }

  /**
   * Elements are serialized and reparsed rather than compared directly, so they go through the
   * same attribute-sorting parser.
   */
  def assertXmlEquals(expectedElement: Element, actualElement: Element): Unit = {
    def expectedXml: String = XmlSerializeCmd().exec(expectedElement)
    def actualXml: String = XmlSerializeCmd().exec(actualElement)
    assertXmlEquals(expectedXml, actualXml)
  }

}

class XmlAssertNodeFactory extends ImmutableNodeFactory {
  override def createElement(cxt: ElementContext): Element = new XmlAssertElement(cxt)
}
class XmlAssertElement(cxt: ElementContext) extends ImmutableElement(cxt) {

  // Attributes are kept sorted so their order doesn't affect the comparison.
  override lazy val attributes = cxt.attributes.toList.sorted.to(collection.immutable.SortedSet)

}
