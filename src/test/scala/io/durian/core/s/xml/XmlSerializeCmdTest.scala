/*
 * Checks XmlSerializeCmd output, both with default settings and with builder options for indent,
 * line feed, encoding, version and header.
 */
package io.durian.core.s.xml

import org.junit.Assert._
import org.junit.Test
import io.durian.core.s.dom.immutable.ImmutableNodeFactory

class XmlSerializeCmdTest {

  private val root = new XmlParser(new ImmutableNodeFactory).parseString(
    "<a xmlns='urn:a' x='1 &amp; 2'><b>t</b><c/>v</a>")

  @Test def writesWithDefaults(): Unit = assertEquals(
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<a xmlns=\"urn:a\" x=\"1 &amp; 2\">\n\t<b>t</b>\n\t<c />\n\tv\n</a>",
    XmlSerializeCmd().exec(root))

  @Test def writesWithBuilderOptions(): Unit = {
    val builder = XmlSerializeCmdBuilder().tabString("  ").lineFeedString("\r\n")
      .encoding("ISO-8859-1").xmlVersion("1.1")
    assertEquals(
      "<?xml version=\"1.1\" encoding=\"ISO-8859-1\"?>\r\n" +
        "<a xmlns=\"urn:a\" x=\"1 &amp; 2\">\r\n  <b>t</b>\r\n  <c />\r\n  v\r\n</a>",
      builder.build().exec(root))
    // The same builder is built again with the header turned off.
    assertEquals("<c />", builder.addXmlHeader(false).build().exec(root.element("c").get))
  }
}
