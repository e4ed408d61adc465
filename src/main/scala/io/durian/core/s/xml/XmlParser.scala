/*
 * Turns XML from streams, readers, files, byte or char arrays, strings, URIs, URLs and classpath
 * resources into a tree of nodes made by the supplied factory. Every public overload leads to the
 * private parse, which runs a new SAX parser and handler per call and then converts the handler's
 * root into factory nodes. Conversion recurses through element, attribute and content builders,
 * with parent links passed by name.
 */
package io.durian.core.s.xml

import java.io._
import java.net.URL
import javax.xml.parsers._
import org.xml.sax.InputSource
import io.durian.core.s.dom.node._
import io.durian.core.s.xml.internal.DurianSaxHandler
import io.durian.core.s.xml.internal.SAXParserBuilder
import io.durian.core.s.xml.internal.SaxElement
import io.durian.core.s.xml.internal.SaxText
 
class XmlParser(nodeFactory: NodeFactory) {
   
  def parse(inputStream: InputStream): Element = 
    parse((saxParser: SAXParser, saxHandler: DurianSaxHandler) => saxParser.parse(inputStream, saxHandler))
  
  def parse(inputSource: InputSource): Element = 
    parse((saxParser: SAXParser, saxHandler: DurianSaxHandler) => saxParser.parse(inputSource, saxHandler))
  
  def parse(file: File): Element = 
    parse((saxParser: SAXParser, saxHandler: DurianSaxHandler) => saxParser.parse(file, saxHandler))
  
  def parse(reader: Reader): Element = parse(new InputSource(reader))
  def parse(xmlChars: Array[Char]): Element = parse(new CharArrayReader(xmlChars))
  def parse(xmlBytes: Array[Byte]): Element = parse(new ByteArrayInputStream(xmlBytes))
  /**
   * Lines are rejoined with "\n", so line endings become "\n" and a trailing newline is lost.
   */
  def parse(source: scala.io.Source): Element = parseString(source.getLines.mkString("\n"))
  /**
   * The Source over the URL stream is closed once parsing returns or throws.
   */
  def parse(url: URL): Element = scala.util.Using.resource(scala.io.Source.fromInputStream(url.openStream()))(parse)
  def parseUri(uri: String) = parse((saxParser: SAXParser, saxHandler: DurianSaxHandler) => saxParser.parse(uri, saxHandler))
  def parseString(xmlStr: String) = parse(new CharArrayReader(xmlStr.toCharArray))
  def parseResource(resourcePath: String) = parse(getClass.getResourceAsStream(resourcePath))
  
  /**
   * A fresh parser and handler per call means no parse state is shared between calls.
   */
  private def parse(parseCall: (SAXParser, DurianSaxHandler) => Unit): Element = {
    val saxParser = SAXParserBuilder().build()
    val saxHandler = DurianSaxHandler()
    parseCall(saxParser, saxHandler)
    // The root gets a null parent, which Option(parent) in createElement turns into None.
    createElement(saxHandler.getRoot, null)
  }
  
  /**
   * Parent is by-name so a child can point to its enclosing element's lazy val before that element
   * has been created.
   */
  private def createElement(saxElement: SaxElement, parent: => Element): Element = {

    // element, attributes and content refer to each other, so they are built lazily
    lazy val element: Element = nodeFactory.createElement(new ElementContext(
      saxElement.localName, saxElement.uri, attributes, content, Option(parent), nodeFactory))
       
    lazy val attributes: scala.collection.Set[Attribute] = (for (a <- saxElement.attributes)
      yield nodeFactory.createAttribute(new AttributeContext(a.localName, a.value, a.uri, Option(element)))).toSet
    
    lazy val content: Seq[Content] = (for (c <- saxElement.content) yield createContent(c, element)).toSeq
    
    element
  }
  
  private def createContent(c: internal.SaxContent, parent: => Element): Content = {
    c match {
      // Passing parent, not a built element, keeps the parent link lazy through nested content.
      case e: SaxElement => createElement(e, parent)
      case t: SaxText => nodeFactory.createText(new TextContext(t.value, Option(parent)))
    }
  }
}
