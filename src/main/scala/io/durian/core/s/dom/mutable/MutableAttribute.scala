/*
 * Editable attribute node whose name, value and uri start from the given context.
 */
package io.durian.core.s.dom.mutable

import io.durian.core.s.dom.node.AttributeContext
import io.durian.core.s.dom.node.Attribute

class MutableAttribute(cxt: AttributeContext) extends MutableNode(cxt) with Attribute {
  var name: String = cxt.name
  var value: String = cxt.value
  var uri: String = cxt.uri

  /**
   * Orders by name alone, so equal names give 0 whatever their value or uri.
   */
  def compare(that: Attribute): Int = name.compareTo(that.name)
}
