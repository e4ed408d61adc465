/*
 * Wraps a TextContext as a Text that reads its value and parent lazily and prints the raw value.
 */
package io.durian.core.s.dom.immutable

import io.durian.core.s.dom.node.Element
import io.durian.core.s.dom.node.Text
import io.durian.core.s.dom.node.TextContext

class ImmutableText(cxt: TextContext) extends Text {

  lazy val parent: Option[Element] = cxt.parent

  lazy val value = cxt.value

  override def toString = value
}
