/*
 * Implements NodeFactory by wrapping each context in the matching immutable node class. Every call
 * returns a new instance, and the factory itself holds no state.
 */
package io.durian.core.s.dom.immutable

import io.durian.core.s.dom.node.Attribute
import io.durian.core.s.dom.node.AttributeContext
import io.durian.core.s.dom.node.Element
import io.durian.core.s.dom.node.ElementContext
import io.durian.core.s.dom.node.NodeFactory
import io.durian.core.s.dom.node.Text
import io.durian.core.s.dom.node.TextContext

class ImmutableNodeFactory extends NodeFactory {

  def createElement(cxt: ElementContext): Element = {
    new ImmutableElement(cxt)
  }

  def createAttribute(cxt: AttributeContext): Attribute = {
    new ImmutableAttribute(cxt)
  }

  def createText(cxt: TextContext): Text = {
    new ImmutableText(cxt)
  }

}
