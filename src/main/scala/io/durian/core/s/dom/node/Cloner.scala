package io.durian.core.s.dom.node

/**
 * The class Cloner creates a new Element based on the existing Element. That means all
 * contents of the Element is cloned too.
 * The class uses the NodeFactory of the original element to create the clones but this can
 * be overridden by specifying a different NodeFactory. This can be used to detach cloned
 * elements from the original environment.
 *
 * @param _element The element that should be cloned
 */
class Cloner(_element:Element) {
  
  /**
   * Creates a copy of the element assigned to the Cloner. The
   * NodeFactory used is the same as in the original element so the clone will share the
   * same environment with the original element.
   * <br><br>
   * This creates a copy of the element with all children and attributes.
   * 
   * @return A clone of the element
   */
  def element:Element = copyElement(_element.name, _element, _element.nodeFactory, _element.parent) 
  
  /**
   * Creates a copy of the element assigned to the Cloner. The
   * NodeFactory is replaced with the new one.
   * <br><br>
   * This creates a copy of the element with all children and attributes. This method can
   * be used if the clone should not share the same environment with the original element.
   * 
   * @param nodeFactory the node factory used to create all nodes of the clone
   * @return A clone of the element
   */
  def element(nodeFactory:NodeFactory):Element = copyElement(_element.name, _element, nodeFactory, _element.parent)
  
  /**
   * Creates a copy of the element assigned to the Cloner and renames the copy. The clone is
   * left in the same environment as the original element.
   * 
   * @param elementName the name of the clone
   * @return A clone of the element
   */
  def element(elementName:String):Element = copyElement(elementName, _element, _element.nodeFactory, _element.parent)
  
  /**
   * Creates a copy of the element assigned to the Cloner and renames the copy. The clone is
   * created with the new node factory.
   * 
   * @param elementName the name of the clone
   * @param nodeFactory the node factory used to create all nodes of the clone
   * @return A clone of the element
   */
  def element(elementName:String, nodeFactory:NodeFactory):Element = copyElement(elementName, _element, nodeFactory, _element.parent)
  
  /**
   * Children are built first but must point at a clone that does not exist yet, so the clone, its
   * parent reference and its children are tied together through lazy values.
   */
  private def copyElement(elementName:String, elementToClone:Element, nf:NodeFactory, p: =>Option[Element]):Element = {

    /* a copy of the element has to be created and returned but all children and attributes
     * have to created as new nodes and associated with the cloned element. This means the
     * direct approach of a "deepCopy" function will not work. It would produce an inconsistent
     * state where the parent element reference of the children points to the old element and
     * not the new one.
     */
    
    lazy val clonedElement:Element = nf createElement new ElementContext(
      elementName,
      elementToClone.uri,
      attributes,
      content,
      p,
      nf)
    
    // Refers back to clonedElement; it may only be read after clonedElement has finished
    // initializing, or its initialization is re-entered.
    lazy val parent:Option[Element] = Option(clonedElement)
    // Passes parent by name, so building attributes does not force parent.
    lazy val attributes = copyAttributes(elementToClone, nf, parent )
    lazy val content = copyContent(elementToClone, nf, parent)
    
    clonedElement
  }
  
  private def copyAttributes(e:Element, nf: NodeFactory, p: =>Option[Element]):scala.collection.Set[Attribute] = {
    // Mapping a Set yields a Set, so cloned attributes that compare equal collapse into one.
    e.attributes.map(a => (nf createAttribute new AttributeContext(a.name, a.value, a.uri, p)))
  }
  
  /**
   * The parent is passed by name and reaches each Text context unevaluated.
   */
  private def copyContent(e:Element, nf: NodeFactory, p: =>Option[Element]):Seq[Content] = {
    
    e.content.map( c => {c match {
      case element:Element =>
        // Nested elements recurse through copyElement, so the whole subtree is copied with the
        // same factory.
        copyElement(element.name, element, nf, p)
      case text:Text =>
        nf createText new TextContext(text.value, p)
      // Any content other than Element or Text aborts the whole clone.
      case _ => throw new IllegalStateException()
      }
    })
    
  }
  
}
