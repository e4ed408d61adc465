/*
 * Runs XPath 1.0 queries over durian's own nodes by handing jaxen a navigator that walks Element,
 * Attribute and Text directly, with no copy into another DOM. Each engine call parses the query
 * into a BaseXPath bound to DurianNavigator and evaluates it with the given element as context.
 * The navigator adds a synthetic Document above the topmost element so that absolute paths have a
 * root. Only documents, elements, attributes and texts are reported to jaxen.
 */
package io.durian.core.s.dom.query.internal

import java.util.Iterator
import scala.jdk.CollectionConverters._
import org.jaxen.{BaseXPath, DefaultNavigator, JaxenConstants, XPath}
import io.durian.core.s.dom.node._
import io.durian.core.spi.QueryEngine

/**
 * Evaluates XPath 1.0 over durian's own nodes with jaxen; named in the SPI resource.
 */
class JaxenQueryEngine extends QueryEngine {

  /**
   * Every call parses the query again, so a malformed query throws JaxenException here, before
   * evaluation.
   */
  private def xpath(query: String) = DurianNavigator.parseXPath(query)

  def selectNode(element: Element, query: String): Option[Node] =
    // jaxen returns null when nothing matches, and Option turns that into None.
    Option(xpath(query).selectSingleNode(element).asInstanceOf[Node])

  def selectNodes(element: Element, query: String): Seq[Node] =
    xpath(query).selectNodes(element).asScala.map(_.asInstanceOf[Node]).toSeq

  /**
   * An element's string value comes from getElementStringValue, which gives only its direct text:
   * for <book><title>Momo</title>a<x/>b</book> it gives "ab".
   */
  def stringValue(element: Element, query: String): String = xpath(query).stringValueOf(element)

  def booleanValue(element: Element, query: String): Boolean = xpath(query).booleanValueOf(element)

  /**
   * numberValueOf returns a java Number, so it is unboxed to a Double here.
   */
  def numberValue(element: Element, query: String): Double = xpath(query).numberValueOf(element).doubleValue
}

/**
 * The document node above an element whose parent is None, so absolute paths have a root.
 */
private case class Document(root: Element)

/**
 * Element namespaces are hidden from jaxen, so names in a query match a node's local name
 * whatever its uri.
 */
private object DurianNavigator extends DefaultNavigator {

  /**
   * A Document has one child, its root. An element's children are its content in order, elements
   * and texts mixed. Attributes and texts have no children.
   */
  override def getChildAxisIterator(node: Object): Iterator[?] = node match {
    case Document(root) => List(root).iterator.asJava
    case e: Element => e.content.iterator.asJava
    case _ => JaxenConstants.EMPTY_ITERATOR
  }

  override def getAttributeAxisIterator(node: Object): Iterator[?] = node match {
    case e: Element => e.attributes.iterator.asJava
    case _ => JaxenConstants.EMPTY_ITERATOR
  }

  /**
   * The guarded case must come before the Node case. Otherwise the topmost element would have no
   * parent, and ".." or ancestor steps from it would find nothing. A Document itself is not a
   * Node, so it falls through to the empty iterator.
   */
  override def getParentAxisIterator(node: Object): Iterator[?] = node match {
    case e: Element if e.parent.isEmpty => List(Document(e)).iterator.asJava
    case n: Node => n.parent.iterator.asJava
    case _ => JaxenConstants.EMPTY_ITERATOR
  }

  /**
   * Climbs parent links recursively to the node without a parent and wraps it as a Document. From
   * book inside lib this gives Document(lib), so "/lib/book/title" works from book. Because
   * Document is a case class, repeated wrappers of the same root compare equal.
   */
  override def getDocumentNode(node: Object): Object = node match {
    case d: Document => d
    case n: Node => n.parent.map(getDocumentNode).getOrElse(Document(n.asInstanceOf[Element]))
  }

  def parseXPath(query: String): XPath = new BaseXPath(query, this)

  def getElementNamespaceUri(element: Object): String = ""
  def getElementName(element: Object): String = element.asInstanceOf[Element].name
  /**
   * The qualified name is the local name, so jaxen never sees a prefix.
   */
  def getElementQName(element: Object): String = getElementName(element)
  def getAttributeNamespaceUri(attribute: Object): String = ""
  def getAttributeName(attribute: Object): String = attribute.asInstanceOf[Attribute].name
  def getAttributeQName(attribute: Object): String = getAttributeName(attribute)

  def isDocument(node: Object): Boolean = node.isInstanceOf[Document]
  def isElement(node: Object): Boolean = node.isInstanceOf[Element]
  def isAttribute(node: Object): Boolean = node.isInstanceOf[Attribute]
  def isText(node: Object): Boolean = node.isInstanceOf[Text]
  /**
   * With these false, comment(), processing-instruction() and namespace-axis steps select nothing.
   */
  def isNamespace(node: Object): Boolean = false
  def isComment(node: Object): Boolean = false
  def isProcessingInstruction(node: Object): Boolean = false

  def getElementStringValue(element: Object): String =
    // An element with no direct text yields "" rather than failing.
    element.asInstanceOf[Element].elementText.getOrElse("")
  def getAttributeStringValue(attribute: Object): String = attribute.asInstanceOf[Attribute].value
  def getTextStringValue(text: Object): String = text.asInstanceOf[Text].value
  def getCommentStringValue(comment: Object): String = null
  def getNamespaceStringValue(namespace: Object): String = null
  def getNamespacePrefix(namespace: Object): String = null
}
