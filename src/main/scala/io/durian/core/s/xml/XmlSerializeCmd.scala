/*
 * Serializes an Element tree into an indented XML string. The builder collects formatting options
 * (indent string, line feed, header encoding and version, whether to write the header) and hands
 * them to the XmlSerializeCmd constructor. exec clears a shared fragment buffer, optionally writes
 * the declaration, then recurses through appendElement and appendContent, placing each child one
 * indent deeper, and joins the fragments. An element holding exactly one text node and no child
 * elements is written inline, with no line feeds or indentation inside it.
 */
package io.durian.core.s.xml

import io.durian.core.s.dom.node.*
import org.apache.commons.lang3.StringEscapeUtils

import scala.collection.mutable

object XmlSerializeCmd:

  /**
   * Defaults are a tab indent, "\n" line feed, UTF-8, version 1.0 and the header turned on.
   */
  def apply(): XmlSerializeCmd =
    XmlSerializeCmdBuilder().build()

class XmlSerializeCmdBuilder:
  private var tabString: String = "\t"
  private var lineFeedString: String = "\n"
  private var encoding: String = "UTF-8"
  private var xmlVersion: String = "1.0"
  private var addXmlHeader: Boolean = true

  def tabString(tabString: String): XmlSerializeCmdBuilder =
    this.tabString = tabString
    this

  def lineFeedString(lineFeedString: String): XmlSerializeCmdBuilder =
    this.lineFeedString = lineFeedString
    this

  def encoding(encoding: String): XmlSerializeCmdBuilder =
    this.encoding = encoding
    this

  def xmlVersion(xmlVersion: String): XmlSerializeCmdBuilder =
    this.xmlVersion = xmlVersion
    this

  def addXmlHeader(addXmlHeader: Boolean): XmlSerializeCmdBuilder =
    this.addXmlHeader = addXmlHeader
    this

  /**
   * The current values are passed into the command here, so later setter calls on this builder
   * leave commands that were already built unchanged.
   */
  def build(): XmlSerializeCmd =
    new XmlSerializeCmd(
      tabString,
      lineFeedString,
      encoding,
      xmlVersion,
      addXmlHeader
    )

object XmlSerializeCmdBuilder:
  def apply(): XmlSerializeCmdBuilder =
    new XmlSerializeCmdBuilder()

class XmlSerializeCmd(
    tabString: String,
    lineFeedString: String,
    encoding: String,
    xmlVersion: String,
    addXmlHeader: Boolean
):
  /**
   * Fragments from every append method collect here; exec clears the buffer first, so the output
   * of each call stands alone.
   */
  private val stringBuffer = mutable.ArrayBuffer[String]()

  def exec(element: Element): String =
    stringBuffer.clear()
    appendXmlHeader
    appendElement(element, 0)
    stringBuffer.mkString

  private def appendXmlHeader: Unit =
    if addXmlHeader then
      stringBuffer += s"""<?xml version="$xmlVersion" encoding="$encoding"?>"""
      addLineFeed

  /**
   * Example at depth 0 for <a> holding empty <b> and <c>: "<a>", feed, tab "<b />", feed, tab "<c
   * />", feed, "</a>". A simple text node's closing tag gets no indent, since it follows the text
   * on the same line.
   */
  private def appendElement(element: Element, numOfTabs: Int): Unit =
    appendStringWithTab(s"<${element.name}", numOfTabs)
    appendPrefixMapping(element)
    element.attributes.foreach(appendAttribute)
    if element.content.isEmpty then stringBuffer += " />"
    else
      stringBuffer += ">"
      appendElementContent(element, numOfTabs)
      appendStringWithTab(
        s"</${element.name}>",
        if isSimpleTextNode(element) then 0 else numOfTabs
      )

  /**
   * Only a root element (no parent) with a non-null uri declares the default namespace; nested
   * elements never write xmlns.
   */
  private def appendPrefixMapping(element: Element): Unit =
    if element.parent.isEmpty && element.uri != null then
      stringBuffer += " xmlns=\""
      stringBuffer += element.uri
      stringBuffer += "\""

  private def appendAttribute(attribute: Attribute) =
    stringBuffer += " "
    stringBuffer += attribute.name
    stringBuffer += "=\""
    stringBuffer += StringEscapeUtils.escapeXml11(attribute.value)
    stringBuffer += "\""

  private def appendElementContent(element: Element, numOfTabs: Int) =
    element.content.foreach { c =>
      val lineFeedHelper = LineFeedHelper(element.content, c)
      if lineFeedHelper.feedBefore then addLineFeed
      appendContent(c, numOfTabs)
      if lineFeedHelper.feedAfter then addLineFeed
    }

  // Content of a simple text node stays on the same line as its tags.
  private class LineFeedHelper(content: Seq[Content], c: Content):
    def feedBefore: Boolean = !isSimpleTextNode(c.parent.getOrElse(null))
    def feedAfter: Boolean =
      !isSimpleTextNode(c.parent.getOrElse(null)) && (c eq content.last)

  private def appendContent(content: Content, numOfTabs: Int): Unit =
    content match
      case element: Element => appendElement(element, numOfTabs + 1)
      case text: Text       => appendText(text, numOfTabs + 1)
      // Content that is neither an Element nor a Text stops serialization with an exception
      // carrying its class name.
      case _ => throw IllegalStateException(content.getClass.getName)

  private def appendText(text: Text, numOfTabs: Int) =
    if isSimpleTextNode(text.parent.getOrElse(null)) then
      stringBuffer += StringEscapeUtils.escapeXml11(text.value)
    else appendStringWithTab(StringEscapeUtils.escapeXml11(text.value), numOfTabs)

  private def isSimpleTextNode(element: Element): Boolean =
    element != null && element.elements.isEmpty && element.texts.size == 1

  /**
   * With numOfTabs at 0 the range is empty, so nothing is indented.
   */
  private def appendStringWithTab(str: String, numOfTabs: Int) =
    for i <- 1 to numOfTabs do
      stringBuffer += tabString
    stringBuffer += str

  private def addLineFeed =
    stringBuffer += lineFeedString
