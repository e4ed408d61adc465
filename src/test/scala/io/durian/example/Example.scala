package io.durian.example

import java.io.File
import io.durian.core.s.dom.immutable.ImmutableNodeFactory
import io.durian.core.s.dom.mutable.{MutableElement, MutableNodeFactory}
import io.durian.core.s.dom.node.{Attribute, Element, Text}
import io.durian.core.s.xml.{XmlParser, XmlSerializeCmd}

/**
 * The README's example. Arguments: FILE QUERY. Prints the parsed FILE, the string value of each
 * node that QUERY selects, and an edited mutable copy.
 */
object Example {
  def main(args: Array[String]): Unit = {
    val root = new XmlParser(new ImmutableNodeFactory).parse(new File(args(0)))
    println(XmlSerializeCmd().exec(root))

    root.select.nodes(args(1)).foreach {
      case e: Element => println(e.elementText.getOrElse(""))
      case a: Attribute => println(a.value)
      case t: Text => println(t.value)
    }

    val copy = root.copy.element(MutableNodeFactory()).asInstanceOf[MutableElement]
    copy.addElement("note")
    val note = copy.element("note").get.asInstanceOf[MutableElement]
    note.addAttribute("by", "example")
    note.addText("added")
    println(XmlSerializeCmd().exec(copy))
  }
}
