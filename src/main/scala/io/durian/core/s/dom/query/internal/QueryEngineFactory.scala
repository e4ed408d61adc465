/*
 * Supplies a process-wide QueryEngine. The companion caches one instance, building it on first
 * request from the class named in the SPI resource unless assignEngine installed one beforehand.
 */
package io.durian.core.s.dom.query.internal

import io.durian.core.spi.QueryEngine

object QueryEngineFactory {
  
  private var queryEngine: Option[QueryEngine] = None
  
  def create: QueryEngine = {
    if (!queryEngine.isDefined) {
      // Runs only while nothing is cached, so the SPI lookup happens once until the cache is
      // cleared.
      queryEngine = Option(new QueryEngineFactory().createFromSpi)
    }
    queryEngine.get
  }
  
  def assignEngine(qe: QueryEngine): Unit = {
    // Option(qe) maps null to None, so assigning null clears the cache and the next create reads
    // the SPI resource again.
    queryEngine = Option(qe)
  }
  
}

class QueryEngineFactory {
  
  // Instantiates the engine class whose name is stored in the SPI resource
  def createFromSpi: QueryEngine = {
    val classNameStream = getClass.getResourceAsStream(QueryEngine.SPI_RESOURCE_PATH)
        if (classNameStream != null) {
          try {
            // The whole resource content, decoded with the platform default charset, is used
            // unchanged as the class name.
            val className = new String(classNameStream.readAllBytes)
            val engineClass = Class.forName(className)
            engineClass.newInstance.asInstanceOf[QueryEngine]
            } catch {
              // Class lookup, instantiation and cast failures all surface as this one type, with
              // the original exception as cause.
              case e: Exception => throw new QueryEngineException(e)
            } finally {
              classNameStream.close
            }
        } else {
          throw new NoQueryEngineFoundException
        }
  }
  
}

class QueryEngineException(cause: Exception) extends RuntimeException(cause) {}

class NoQueryEngineFoundException() extends RuntimeException("Please depend on a QueryEngine or call QueryEngineFactory.assignEngine") {}
