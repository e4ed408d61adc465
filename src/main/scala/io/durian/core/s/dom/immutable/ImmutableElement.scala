/*
 * Presents an ElementContext as a read-only Element. Name, uri and factory are read at
 * construction, while content, attributes and parent are fetched lazily and cached. Text and
 * element children are split out of content in document order, and name lookups filter those
 * lists. Attribute lookups go through a map keyed by name.
 */
package io.durian.core.s.dom.immutable

import io.durian.core.s.dom.node.Attribute
import io.durian.core.s.dom.node.Cloner
import io.durian.core.s.dom.node.Content
import io.durian.core.s.dom.node.Element
import io.durian.core.s.dom.node.ElementContext
import io.durian.core.s.dom.node.NodeFactory
import io.durian.core.s.dom.node.Text
import io.durian.core.s.dom.query.Selector

class ImmutableElement(cxt: ElementContext) extends Element {

  val name = cxt.name

  val nodeFactory: NodeFactory = cxt.nodeFactory

  val uri: String = cxt.uri

  lazy val content: Seq[Content] = cxt.content

  lazy val attributes: scala.collection.Set[Attribute] = cxt.attributes

  lazy val texts: Seq[Text] = content.filter(_.isInstanceOf[Text]).map(_.asInstanceOf[Text])

  lazy val elements: Seq[Element] = content.filter(_.isInstanceOf[Element]).map(_.asInstanceOf[Element])

  lazy val parent: Option[Element] = cxt.parent

  /**
   * If two attributes share a name, toMap keeps the last one iterated, so lookups return that one.
   */
  private lazy val attributeMap: Map[String, Attribute]= attributes.map({ a => (a.name, a)}).toMap

  override val copy: Cloner = new Cloner(this)
  
  override val select: Selector = new Selector(this, nodeFactory)

  override def attributeValue(attributeName: String): Option[String] =
  attribute(attributeName) match {
    case Some(attr) => Some(attr.value)
    case None => None
  }

  override def attribute(name: String): Option[Attribute] =
      Option(attributeMap.getOrElse(name, null))

  override  def element(name: String): Option[Element] =
      elements(name).headOption

  override def elements(name: String): Seq[Element] =
      elements.filter (_.name == name)

  override def elementText: Option[String] =
      // Joins the direct text children through their toString, so texts "a" and "b" give "ab";
      // text inside child elements is left out.
      if (texts.isEmpty) None else { Some(texts.mkString) }

  override def elementText(elementName: String): Option[String] =
      element(elementName) match {
          case Some(e) => e.elementText
          case None => None
      }

  override def toString = s"ImmutableElement[name: $name]"
}
