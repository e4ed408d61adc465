/*
 * Turns SAX parse events into an in-memory tree of SaxElement nodes whose content lists child
 * elements and SaxText in document order. DurianSaxHandler keeps a stack of open elements: a start
 * event attaches the new element to the top one or makes it the root, an end event pops, and text
 * goes to the top. Parse errors and warnings go to the supplied ErrorHandler.
 */
package io.durian.core.s.xml.internal

import org.xml.sax._
import helpers._
import scala.collection.mutable.ArrayBuffer

import scala.collection.mutable.Stack
import java.util.Arrays
import org.apache.commons.lang3.StringUtils

object SaxAttribute {

  /**
   * Copies each attribute in index order, so the nodes keep their data after the startElement call
   * ends.
   */
  def apply(attributes: Attributes): Seq[SaxAttribute] = {
    val result: ArrayBuffer[SaxAttribute] = ArrayBuffer()
    for (index <- 0 until attributes.getLength) {
      result += createAttribute(attributes, index)
    }
    result.toSeq
  }

  def createAttribute(attributes: Attributes, index: Int) = {
    val localName = attributes.getLocalName(index)
    val qName = attributes.getQName(index)
    val aType = attributes.getType(index)
    val value = attributes.getValue(index)
    val uri = attributes.getURI(index)
    SaxAttribute(localName, qName, aType, value, uri)
  }
}

case class SaxAttribute(localName: String, qName: String, aType: String, value: String, uri: String)

trait SaxContent {

}

case class SaxText(value: String) extends SaxContent {

}

object SaxElement {
  def apply(uri: String, localName: String, qName: String, attributes: Attributes) = {
    new SaxElement(uri, localName, qName, SaxAttribute(attributes))
  }
}

class SaxElement(val uri: String, val localName: String, val qName: String, val attributes: Seq[SaxAttribute]) extends SaxContent {
  val content: ArrayBuffer[SaxContent] = ArrayBuffer()
}

object DurianSaxHandler {
  def apply(errorHandler: ErrorHandler = DurianDefaultErrorHandler()) = new DurianSaxHandler(errorHandler)
}

class DurianSaxHandler(errorHandler: ErrorHandler) extends DefaultHandler {

  private val stack: Stack[SaxElement] = Stack()
  /**
   * Null until the first start event; read it through getRoot once parsing finishes.
   */
  private var root: SaxElement = null

  def getRoot = root

  override def startElement(uri: String, localName: String, qName: String, attributes: Attributes): Unit = {
    // For <a>x<b/></a>, a becomes root on an empty stack, then b is pushed and appended to
    // a.content after SaxText("x").
    val top = if (stack.isEmpty) None else Some(stack.top)
    stack.push(SaxElement(uri, localName, qName, attributes))
    if (top.isDefined)
      top.get.content += stack.top
    else
      root = stack.top
  }

  override def endElement(uri: String, localName: String, qName: String): Unit = {
    stack.pop
  }

  override def characters(ch: Array[Char], start: Int, length: Int): Unit = {
    val str = new String(Arrays.copyOfRange(ch, start, start + length))
    // Blank chunks such as indentation are dropped and others are trimmed, so " hi " is stored as
    // "hi". Each chunk a parser delivers becomes its own SaxText.
    if (StringUtils.isBlank(str)) {
      // White-space
    } else {
      stack.top.content += SaxText(StringUtils.trimToEmpty(str))

    }

  }

  override def fatalError(e: SAXParseException): Unit = {
    errorHandler.fatalError(e)
  }

  override def error(e: SAXParseException): Unit = {
    errorHandler.error(e)
  }

  override def warning(e: SAXParseException): Unit = {
    errorHandler.warning(e)
  }
}
