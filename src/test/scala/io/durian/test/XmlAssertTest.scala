/*
 * Checks that assertXmlEquals ignores attribute order and layout whitespace but fails on a
 * differing attribute value.
 */
package io.durian.test

import org.junit.Test

class XmlAssertTest {

  @Test def ignoresAttributeOrderAndLayout(): Unit =
    XmlAssert.assertXmlEquals("<a x='1' y='2' z='3'><b>t</b></a>", "<a z='3' y='2'\n x='1'>\n  <b>t</b>\n</a>")

  @Test(expected = classOf[AssertionError])
  def failsOnAnotherValue(): Unit =
    XmlAssert.assertXmlEquals("<a x='1'><b>t</b></a>", "<a x='2'><b>t</b></a>")
}
