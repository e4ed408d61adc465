/*
 * Holds a SAXParserFactory set to namespace-aware with external entities disabled, and creates
 * parsers from it.
 */
package io.durian.core.s.xml.internal

import javax.xml.parsers.SAXParserFactory

object SAXParserBuilder {
  def apply() = new SAXParserBuilder
}

class SAXParserBuilder {
  
  val factory = SAXParserFactory.newInstance()
  // Runs at construction, so namespace awareness defaults to on; call namespaceAware before build
  // to change it.
  namespaceAware(true)
  // Keep external entities out of parsed documents
  factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
  
  def namespaceAware(awareness: Boolean) : SAXParserBuilder = {
    factory.setNamespaceAware(awareness)
    this
  }
  
  def build() = factory.newSAXParser()
}
