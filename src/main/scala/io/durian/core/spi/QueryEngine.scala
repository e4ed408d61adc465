package io.durian.core.spi

import io.durian.core.s.dom.node.Element
import io.durian.core.s.dom.node.Node

/**
 * Evaluates queries against an element; the implementation is found through SPI_RESOURCE_PATH.
 */
trait QueryEngine {
  def selectNode(element: Element, query: String): Option[Node]
  def selectNodes(element: Element, query: String): Seq[Node]
  def stringValue(element: Element, query: String): String
  def booleanValue(element: Element, query: String): Boolean
  def numberValue(element: Element, query: String): Double
}

object QueryEngine {
  /**
   * The classpath resource holding the engine's fully-qualified class name.
   */
  val SPI_RESOURCE_PATH = "/META-INF/services/io.durian.core.spi.QueryEngine"
}
