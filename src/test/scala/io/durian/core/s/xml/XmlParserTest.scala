/*
 * Checks that XmlParser builds the same tree from a string, a file or a URL and closes the URL's
 * stream. Whitespace-only text between elements must be dropped and other text trimmed, and
 * malformed XML must raise SAXParseException.
 */
package io.durian.core.s.xml

import java.io.{ByteArrayInputStream, File}
import java.net.{URL, URLConnection, URLStreamHandler}
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test
import org.xml.sax.SAXParseException
import io.durian.core.s.dom.immutable.ImmutableNodeFactory

class XmlParserTest {

  private val parser = new XmlParser(new ImmutableNodeFactory)
  /**
   * The newline and spaces before <note> and the padding around " kept " exercise whitespace
   * handling.
   */
  private val xml = "<lib id=\"7\"><book lang=\"en\"><title>Dune</title></book>\n  <note> kept </note></lib>"

  @Test def stringAndFileGiveTheSameTree(): Unit = {
    // The temp file is removed when the JVM exits.
    val file = File.createTempFile("durian", ".xml")
    file.deleteOnExit()
    Files.writeString(file.toPath, xml)
    val fromString = parser.parseString(xml)
    // Trees are compared by their serialized form, since they are distinct instances.
    assertEquals(XmlSerializeCmd().exec(fromString), XmlSerializeCmd().exec(parser.parse(file)))
    // whitespace-only text is dropped and other text is trimmed
    assertEquals(Seq("book", "note"), fromString.elements.map(_.name))
    assertEquals(Some("kept"), fromString.elementText("note"))
  }

  @Test def urlStreamIsClosed(): Unit = {
    var closed = false
    // The handler serves the XML from memory under a made-up "mem:" URL and records when the
    // stream is closed.
    val handler = new URLStreamHandler {
      def openConnection(u: URL) = new URLConnection(u) {
        def connect(): Unit = ()
        override def getInputStream = new ByteArrayInputStream(xml.getBytes) { override def close(): Unit = closed = true }
      }
    }
    assertEquals(Some("kept"), parser.parse(new URL(null, "mem:lib", handler)).elementText("note"))
    assertTrue(closed)
  }

  @Test(expected = classOf[SAXParseException])
  def malformedDocumentThrows(): Unit = parser.parseString("<lib><book></lib>")
}
