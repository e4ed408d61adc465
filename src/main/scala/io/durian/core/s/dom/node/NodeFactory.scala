/*
 * Builders collect node fields, build wraps them in a context, and a NodeFactory turns each
 * context into its node. Parent, attributes and content are passed by name and kept in lazy vals,
 * so each is computed on first read, not at build time; until then, changes to the builder's
 * fields are still seen.
 */
package io.durian.core.s.dom.node

import scala.collection.mutable.ArrayBuffer
import scala.collection.mutable.HashSet

/**
 * Evaluates the by-name parent once, when parent is first read, then caches it so later reads
 * reuse that value.
 */
abstract class NodeContext(_parent: => Option[Element]) {
  lazy val parent = _parent
}

class AttributeContext(val name: String, val value: String, val uri: String,
  parent: => Option[Element])
    extends NodeContext(parent)

object AttributeContextBuilder {
  def apply(): AttributeContextBuilder = {
    new AttributeContextBuilder
  }
}

class AttributeContextBuilder() {

  private var name: String = null
  private var value: String = null
  private var uri: String = null
  private var parent: Element = null

  def name(name: String): AttributeContextBuilder = {
    this.name = name
    this
  }

  def value(value: String): AttributeContextBuilder = {
    this.value = value
    this
  }

  def uri(uri: String): AttributeContextBuilder = {
    this.uri = uri
    this
  }

  def parent(parent: Element): AttributeContextBuilder = {
    this.parent = parent
    this
  }

  def build: AttributeContext = {
    // Option(parent) is passed by name, so it reads this builder's field when the context's parent
    // is first used, giving None if it is still null.
    new AttributeContext(name, value, uri, Option(parent))
  }
}

class ElementContext(val name: String, val uri: String,
  _attributes: => collection.Set[Attribute], _content: => Seq[Content],
  parent: => Option[Element], val nodeFactory: NodeFactory)
    extends NodeContext(parent) {

  /**
   * Computed once, on first access, from the builder's collections.
   */
  lazy val attributes = _attributes
  lazy val content = _content
}

class ElementContextBuilder() {
  private var name: String = null
  private var uri: String = null
  /**
   * Attributes are kept in a set, so an attribute equal to one already added is dropped; content
   * keeps insertion order and duplicates.
   */
  private val attributes = HashSet.empty[Attribute]
  private val content = ArrayBuffer.empty[Content]
  /**
   * There is no setter, so parent stays null.
   */
  private val parent: Element = null
  private var nodeFactory: NodeFactory = null

  def name(name: String): ElementContextBuilder = {
    this.name = name
    this
  }

  def uri(uri: String): ElementContextBuilder = {
    this.uri = uri
    this
  }

  def nodeFactory(nodeFactory: NodeFactory): ElementContextBuilder = {
    this.nodeFactory = nodeFactory
    this
  }

  def attribute(attribute: Attribute): ElementContextBuilder = {
    attributes += attribute
    this
  }

  def content(content: Content): ElementContextBuilder = {
    this.content += content
    this
  }

  def build: ElementContext = {
    new ElementContext(name, uri, attributes.toSet, content.toSeq,
      Option(parent), nodeFactory)
  }
}

object ElementContextBuilder {
  def apply(): ElementContextBuilder = {
    new ElementContextBuilder
  }
}

class TextContext(val value: String, parent: => Option[Element])
    extends NodeContext(parent)

class TextContextBuilder() {
  
  private var value: String = null
  private var parent: Element = null
  
  def value(value: String): TextContextBuilder = {
    this.value = value
    this
  }
  
  def parent(parent: Element): TextContextBuilder = {
    this.parent = parent
    this
  }
  
  /**
   * As with attributes, a parent left unset becomes None.
   */
  def build: TextContext = new TextContext(value, Option(parent))
}

object TextContextBuilder {
  def apply(): TextContextBuilder = new TextContextBuilder
}

trait NodeFactory {
  def createAttribute(cxt: AttributeContext): Attribute
  def createElement(cxt: ElementContext): Element
  def createText(cxt: TextContext): Text
}
