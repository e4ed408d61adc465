package io.durian.core.s.dom.mutable

import io.durian.core.s.dom.node.Element
import io.durian.core.s.dom.node.NodeContext

class MutableNode(cxt: NodeContext) {
  private lazy val cxtParent = cxt.parent
  /**
   * null means not yet resolved; None is a real answer meaning no parent.
   */
  private var _parent: Option[Element] = null

  // Falls back to the context's parent until one is set explicitly.
  def parent = {
    if (_parent == null)
      _parent = cxtParent
    _parent
  }
  def parent_(p: Option[Element]): Unit = {
    _parent = p
  }
}
