/*
 * Builds an Attribute from an AttributeContext: name, value and uri are read at construction, and
 * the parent only on first access.
 */
package io.durian.core.s.dom.immutable

import io.durian.core.s.dom.node.Attribute
import io.durian.core.s.dom.node.AttributeContext
import io.durian.core.s.dom.node.Element

class ImmutableAttribute(cxt: AttributeContext) extends Attribute {

  val name: String = cxt.name

  val value: String = cxt.value

  val uri: String = cxt.uri

  lazy val parent: Option[Element] = cxt.parent

  override def toString = s"ImmutableAttribute[$name = '$value']"

  /**
   * Orders by name alone with case-sensitive String.compareTo, so value and uri play no part.
   */
  def compare(that: Attribute): Int =
      this.name.compareTo(that.name)
}
