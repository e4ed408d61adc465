/*
 * Answers query strings against one fixed element, delegating every lookup to a query engine
 * obtained from QueryEngineFactory on first use. Typed accessors narrow the engine's node results
 * to attributes, elements or text nodes, then derive string values or clones from them. The clone
 * methods rebuild nodes through a NodeFactory, defaulting to the one given at construction.
 */
package io.durian.core.s.dom.query

import io.durian.core.s.dom.node._
import io.durian.core.s.dom.query.internal.QueryEngineFactory

/**
 * Runs queries against an element through the query engine.
 */
class Selector(_element: Element, nodeFactory: NodeFactory) {
  
  /**
   * Evaluated once per Selector on its first query; after that, a later
   * QueryEngineFactory.assignEngine does not change the engine this instance uses.
   */
  lazy val engine = QueryEngineFactory.create
  
  def node(query: String) = engine.selectNode(_element, query)

  /**
   * Converts the engine's result collection to a Seq so the typed list methods below can cast and
   * map it.
   */
  def nodes(query: String) = engine.selectNodes(_element, query).toSeq
  def stringValue(query: String) = engine.stringValue(_element, query)
  def booleanValue(query: String) = engine.booleanValue(_element, query)

  def numberValue(query: String) = engine.numberValue(_element, query)
  
  def attribute(query: String) = node(query).asInstanceOf[Option[Attribute]]

  /**
   * Create a clone of the selected attribute.
   * 
   * The cloned attribute will have a parent which is identical
   * to the parent of the original attribute.
   */
  def attributeClone(query: String): Option[Attribute] = 
    attributeClone(query, nodeFactory)
    
  def attributeClone(query: String, nodeFactory: NodeFactory): Option[Attribute] = 
    attribute(query) match {
    case Some(a) => Some(nodeFactory.createAttribute(new AttributeContext(a.name, a.value, a.uri, a.parent)))
    case None => None
  }
  
  def attributeClone(query: String, nodeFactory: NodeFactory, attributeName: String): Option[Attribute] = 
    attribute(query) match {
    // Same as the two-argument form except the clone takes attributeName in place of the original
    // name; value, uri and parent are carried over.
    case Some(a) => Some(nodeFactory.createAttribute(new AttributeContext(attributeName, a.value, a.uri, a.parent)))
    case None => None
  }  
  
  def attributes(query: String): Seq[Attribute] = nodes(query).asInstanceOf[Seq[Attribute]]
  
  def attributeValue(query: String): Option[String] = attribute(query) match {
    // Option rather than Some, so an attribute whose value is null yields None instead of
    // Some(null).
    case Some(a) => Option(a.value)
    case None => None
  }
  
  def attributeValues(query: String): Seq[String] = attributes(query).map(a => a.value)
  
  def element(query: String) = node(query).asInstanceOf[Option[Element]]
  
  /**
   * Create a clone of the selected element using the given node factory.
   */
  def elementClone(query: String): Option[Element] = 
    elementClone(query, nodeFactory)
    
  def elementClone(query: String, nodeFactory: NodeFactory): Option[Element] = 
    element(query) match {
    // The copy is built with the factory passed to this method, which shadows the one this
    // Selector was constructed with.
    case Some(e) => Some(e.copy.element(nodeFactory))
    case None => None
  }
  
  def elementClone(query: String, nodeFactory: NodeFactory, elementName: String): Option[Element] = 
    element(query) match {
    case Some(e) => Some(e.copy.element(elementName, nodeFactory))
    case None => None
  }
  
  def elementText(query: String): Option[String] = element(query) match {
      case Some(e) => e.elementText
      case None => None
    }

  /**
   * Elements without text are dropped, so the result can be shorter than elements(query); three
   * matches with one lacking text give two strings.
   */
  def elementTexts(query: String): Seq[String] = elements(query).filter(i => i.elementText.isDefined).map(j => j.elementText.get)
  
  def elements(query: String) = nodes(query).asInstanceOf[Seq[Element]]
  
  def text(query: String) = node(query).asInstanceOf[Option[Text]]

  def texts(query: String) = nodes(query).asInstanceOf[Seq[Text]]
  
  def textValue(query: String): Option[String] = text(query) match {
    case Some(t) => Some(t.value)
    case None => None
  }
  
  def textValues(query: String): Seq[String] = texts(query).map(t => t.value)  
  
}
