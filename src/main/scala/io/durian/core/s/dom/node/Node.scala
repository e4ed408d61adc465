package io.durian.core.s.dom.node

import io.durian.core.s.dom.query.Selector

trait Node {
  /**
   * The parent of the node.
   */
  def parent: Option[Element]
}

/**
 * Ordered, so every attribute implementation must define compare, which lets attributes be sorted.
 */
trait Attribute extends Node with Ordered[Attribute] {
  def name: String
  def uri: String
  def value: String
}

/**
 * Marks nodes that may appear in an element's content: Text and Element, not Attribute.
 */
trait Content extends Node

trait Text extends Content {
  def value: String
}

/**
 * content holds both Text and Element children; elements and texts each give one kind of them.
 */
trait Element extends Content {
  def copy: Cloner

  /**
   * The attribute associated with the given name.
   */
  def attribute(name: String): Option[Attribute]

  /**
   * The set of attributes.
   */
  def attributes: collection.Set[Attribute]

  /**
   * The value of the attribute associated with the given name.
   */
  def attributeValue(name: String): Option[String]

  /**
   * The nodes contained within this element.
   */
  def content: Seq[Content]

  /**
   * The element that is the first child element with the given name.
   */
  def element(name: String): Option[Element]

  /**
   * The direct child elements.
   */
  def elements: Seq[Element]

  /**
   * The direct chiled elements with the provided name.
   */
  def elements(name: String): Seq[Element] 
  
  /**
   * The textual value of this element.
   */
  def elementText: Option[String]
  
  /**
   * The textual value of the identified element.
   */
  def elementText(elementName: String): Option[String]

  /**
   * The name of the element.
   */
  def name: String

  /**
   * The node factory for this element.
   */
  def nodeFactory: NodeFactory
  
  /**
   * A selector for the element.
   */
  def select: Selector
  
  /**
   * All Text content directly contained within this element.
   */
  def texts: Seq[Text]

  /**
   * The URI of the element.
   */
  def uri: String
}
