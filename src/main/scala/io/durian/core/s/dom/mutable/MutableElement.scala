package io.durian.core.s.dom.mutable

import scala.collection.Traversable
import io.durian.core.s.dom.node._
import io.durian.core.s.dom.query.Selector

/**
 * Provides mutable elements.
 */
trait MutableElement extends Element {

  /**
   * Adds the given node to this element.
   *
   * @return "true" if this element was updated.
   */
  def add(node: Node): Boolean

  /**
   * Adds the given node to this element.
   *
   * @return "true" if this element was updated.
   */
  def +=(node: Node): Boolean

  /**
   * Adds the given nodes to this element.
   */
  def addAll(nodes: Traversable[Node]): Unit

  /**
   * Adds the given nodes to this element.
   */
  def ++=(nodes: Traversable[Node]): Unit

  /**
   * Removes the given node to this element.
   *
   * @return "true" if this element was updated.
   */
  def remove(node: Node): Boolean

  /**
   * Removes the given node to this element.
   *
   * @return "true" if this element was updated.
   */
  def -=(node: Node): Boolean

  /**
   * Removes the given nodes from this element.
   */
  def removeAll(nodes: Traversable[Node]): Unit

  /**
   * Removes the given nodes from this element.
   */
  def --=(nodes: Traversable[Node]): Unit

  /**
   * @return true when the attribute has been added
   */
  def addAttribute(name: String, value: String): Boolean

  /**
   * @return true when the attribute has been added
   */
  def addAttribute(name: String, value: String, uri: String): Boolean

  /**
   * @return true when the attribute has been added
   */
  def addAttribute(name: String, value: String, nodeFactory: NodeFactory): Boolean

  /**
   * @return true when the attribute has been added
   */
  def addAttribute(name: String, value: String, uri: String, nodeFactory: NodeFactory): Boolean

  /**
   * @return true when the element has been added
   */
  def addElement(name: String): Boolean

  /**
   * @return true when the element has been added
   */
  def addElement(name: String, uri: String): Boolean

  /**
   * @return true when the element has been added
   */
  def addElement(name: String, nodeFactory: NodeFactory): Boolean

  /**
   * @return true when the element has been added
   */
  def addElement(name: String, uri: String, nodeFactory: NodeFactory): Boolean

  /**
   * @return true when the text node has been added
   */
  def addText(value: String): Boolean

  /**
   * @return true when the text node has been added
   */
  def addText(value: String, nodeFactory: NodeFactory): Boolean

  /**
   * Removes all attributes with the given name.
   * @return "true" if a attribute was removed.
   */
  def removeAttribute(name: String): Boolean

  /**
   * Removes all attributes.
   */
  def removeAllAttributes(): Unit

  /**
   * Removes all elements with the give name.
   */
  def removeElements(name: String): Unit

  /**
   * Removes all elements.
   */
  def removeAllElements(): Unit

  /**
   * Removes all texts.
   */
  def removeAllTexts(): Unit

  /**
   * Removes all content.
   */
  def removeAllContent(): Unit

}

/**
 * Core implementation for mutable Elements.
 *
 */
class MutableElementImpl(cxt: ElementContext)
  extends MutableNode(cxt) with MutableElement {

  import scala.collection.mutable

  var name: String = cxt.name

  var uri: String = cxt.uri

  var nodeFactory: NodeFactory = cxt.nodeFactory

  /**
   * Filled from contentBuffer on first use and kept in step with it by += and -= after that.
   */
  private lazy val elementBuffer: mutable.ArrayBuffer[Element] = {
    val buf = new mutable.ArrayBuffer[Element]
    buf ++= contentBuffer.collect { case e: Element => e }
    buf
  }

  private lazy val contentBuffer: mutable.ArrayBuffer[Content] = {
    val buf = new mutable.ArrayBuffer[Content]
    buf ++= cxt.content
    buf
  }

  private lazy val textBuffer: mutable.ArrayBuffer[Text] = {
    val buf = new mutable.ArrayBuffer[Text]
    buf ++= contentBuffer.collect { case t: Text => t }
    buf
  }

  /**
   * Keyed by name only, and keeps insertion order, which attributes gives up by converting to a
   * Set.
   */
  private lazy val attributeMap: mutable.LinkedHashMap[String, Attribute] = {
    val map = new mutable.LinkedHashMap[String, Attribute]
    cxt.attributes.foreach { a => map.put(a.name, a) }
    map
  }

  override val copy = new Cloner(this)

  /**
   * Built once with the factory held at construction, so reassigning nodeFactory later does not
   * change it.
   */
  override val select = new Selector(this, nodeFactory)

  override def attributes: Set[Attribute] = attributeMap.values.toSet

  /**
   * A missing name and a stored null both give None.
   */
  override def attribute(name: String): Option[Attribute] =
    Option(attributeMap.getOrElse(name, null))

  override def attributeValue(attributeName: String): Option[String] = {
    attribute(attributeName) match {
      case Some(attr) => Some(attr.value)
      case None => None
    }
  }

  override def ++=(nodes: Traversable[Node]): Unit =
    nodes.foreach(node => this += node)

  override def addAll(nodes: Traversable[Node]): Unit =
    this ++= nodes

  /**
   * Order matters here: the element and text buffers are lazily filled from the content buffer on
   * first use. Appending to contentBuffer first would make a later first use of elementBuffer or
   * textBuffer collect the node and then append it again, duplicating it. Attributes are keyed by
   * name alone, so a new attribute replaces any existing one of that name, whatever its uri. Kinds
   * other than attribute, element and text throw.
   */
  override def +=(node: Node): Boolean =
    if (node.isInstanceOf[Attribute]) {
      val attribute = node.asInstanceOf[Attribute]
      attributeMap.put(attribute.name, attribute)
      true
    } else if (node.isInstanceOf[Element]) {
      val element = node.asInstanceOf[Element]
      elementBuffer += element
      contentBuffer += element
      true
    } else if (node.isInstanceOf[Text]) {
      val text = node.asInstanceOf[Text]
      textBuffer += text
      contentBuffer += text
      true
    } else {
      throw new IllegalStateException(node.getClass.getName)
    }

  override def add(node: Node): Boolean = this += node

  /**
   * The element and text branches return true even when the node was absent. ArrayBuffer -= drops
   * only the first equal occurrence, so a node added twice needs two removals.
   */
  override def -=(node: Node): Boolean =
    if (node.isInstanceOf[Attribute]) {
      val attribute = node.asInstanceOf[Attribute]
      attributeMap.remove(attribute.name).isDefined
    } else if (node.isInstanceOf[Element]) {
      val element = node.asInstanceOf[Element]
      elementBuffer -= element
      contentBuffer -= element
      true
    } else if (node.isInstanceOf[Text]) {
      val text = node.asInstanceOf[Text]
      textBuffer -= text
      contentBuffer -= text
      true
    } else {
      throw new IllegalStateException(node.getClass.getName)
    }

  override def remove(node: Node): Boolean = this -= node

  override def --=(nodes: Traversable[Node]): Unit =
    nodes.foreach(node => this -= node)

  override def removeAll(nodes: Traversable[Node]): Unit =
    this --= nodes

  /**
   * Clears attributes only; elements and texts stay.
   */
  override def removeAllAttributes(): Unit = attributeMap.clear

  override def addAttribute(name: String, value: String, uri: String, nodeFactory: NodeFactory): Boolean =
    this += nodeFactory.createAttribute(new AttributeContext(name, value, uri, Option(this)))

  /**
   * Without an explicit uri, attributes and elements take this element's uri.
   */
  override def addAttribute(name: String, value: String, nodeFactory: NodeFactory): Boolean =
    addAttribute(name, value, this.uri, nodeFactory)

  override def addAttribute(name: String, value: String, uri: String): Boolean =
    addAttribute(name, value, uri, nodeFactory)

  override def addAttribute(name: String, value: String): Boolean =
    addAttribute(name, value, this.uri, nodeFactory)

  override def removeAttribute(name: String): Boolean =
    attributeMap.remove(name).isDefined

  override def element(name: String): Option[Element] = elements(name).headOption

  /**
   * Returns a filtered copy in insertion order, so callers may remove while iterating it; element
   * takes the first match.
   */
  override def elements(name: String): Seq[Element] =
    elementBuffer.toSeq.filter(e => e.name == name)

  /**
   * None only when there are no texts. Otherwise the texts' string forms are joined with no
   * separator.
   */
  override def elementText: Option[String] =
    if (texts.isEmpty) None
    else Some(texts.mkString)

  override def elementText(elementName: String): Option[String] = {
    element(elementName) match {
      case Some(e) => e.elementText
      case None => None
    }
  }

  override def elements: Seq[Element] = elementBuffer.toSeq

  override def texts: Seq[Text] = textBuffer.toSeq

  override def content: Seq[Content] = contentBuffer.toSeq

  override def addElement(name: String, uri: String, nodeFactory: NodeFactory): Boolean =
    this += nodeFactory.createElement(new ElementContext(name, uri,
      Set.empty, Seq.empty, Option(this), nodeFactory))

  override def addElement(name: String, uri: String): Boolean =
    addElement(name, uri, nodeFactory)

  override def addElement(name: String, nodeFactory: NodeFactory): Boolean =
    addElement(name, this.uri, nodeFactory)

  override def addElement(name: String): Boolean =
    addElement(name, this.uri, nodeFactory)

  // iterate over a copy, since removing shrinks the underlying buffer
  override def removeAllContent(): Unit = content.toList.foreach(c => this -= c)

  /**
   * Copied to a list first, because each removal shrinks the buffer being iterated.
   */
  override def removeAllElements(): Unit = elements.toList.foreach(e => this -= e)

  override def removeAllTexts(): Unit = texts.toList.foreach(t => this -= t)

  override def removeElements(name: String): Unit = elements(name).foreach(e => this -= e)

  override def addText(value: String, nodeFactory: NodeFactory): Boolean =
    this += nodeFactory.createText(new TextContext(value, Option(this)))

  override def addText(value: String): Boolean =
    addText(value, nodeFactory)

}
