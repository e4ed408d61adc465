/*
 * Rethrows every reported SAX parse problem, so any warning, error or fatal error ends parsing
 * with that exception.
 */
package io.durian.core.s.xml.internal

import org.xml.sax.ErrorHandler
import org.xml.sax.SAXParseException

class DurianDefaultErrorHandler extends ErrorHandler{
  override def fatalError(e: SAXParseException): Unit = throw e

  override def error(e: SAXParseException): Unit = throw e

  /**
   * Warnings abort too.
   */
  override def warning(e: SAXParseException): Unit = throw e
}

object DurianDefaultErrorHandler {
  def apply(): DurianDefaultErrorHandler = new DurianDefaultErrorHandler()
}
