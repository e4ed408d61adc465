/*
 * Supplies the mutable node classes: MutableNodeFactory maps each context kind to its mutable
 * class. MutableElementContextBuilder presets a builder with a new factory, so the contexts it
 * builds carry that factory as their nodeFactory.
 */
package io.durian.core.s.dom.mutable

import io.durian.core.s.dom.node.AttributeContext
import io.durian.core.s.dom.node.ElementContext
import io.durian.core.s.dom.node.ElementContextBuilder
import io.durian.core.s.dom.node.NodeFactory
import io.durian.core.s.dom.node.TextContext

object MutableElementContextBuilder {
  def apply(): MutableElementContextBuilder = {
    val builder = new MutableElementContextBuilder
    // Without this call, the built context's nodeFactory would stay null.
    builder.nodeFactory(MutableNodeFactory())
    builder
  }
}

class MutableElementContextBuilder() extends ElementContextBuilder

object MutableNodeFactory {
  def apply(): MutableNodeFactory = {
    new MutableNodeFactory
  }
}

class MutableNodeFactory() extends NodeFactory {
  def createAttribute(cxt: AttributeContext): MutableAttribute = {
    new MutableAttribute(cxt)
  }

  def createElement(cxt: ElementContext): MutableElement = {
    new MutableElementImpl(cxt)
  }
  
  def createText(cxt: TextContext): MutableText = {
    new MutableText(cxt)
  }

}
