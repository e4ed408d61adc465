/*
 * Text node whose value comes from its context, can be reassigned, and is what toString returns.
 */
package io.durian.core.s.dom.mutable

import io.durian.core.s.dom.node.TextContext
import io.durian.core.s.dom.node.Text

class MutableText(cxt: TextContext)
    extends MutableNode(cxt) with Text {

  var value = cxt.value

  override def toString() = value

}
