/*
 * Static sum and average helpers over a jxpath NodeSet, reading each node's value through its
 * Pointer.
 */
package ar.com.quavivo.common.jxpath;

import java.util.Iterator;

import org.apache.commons.jxpath.NodeSet;
import org.apache.commons.jxpath.Pointer;

public class JXPathExtensions
{
  public static Double sum(NodeSet _nodeSet)
  {
    Iterator _iterator = _nodeSet.getPointers().iterator();
    double _fSum = 0.0D;
    while (_iterator.hasNext())
    {
      Pointer _pointer = (Pointer) _iterator.next();
      _fSum += ((Double) _pointer.getValue()).doubleValue();
    }
    return new Double(_fSum);
  }

  public static Double avg(NodeSet _nodeSet)
  {
    // Divides the sum by the node count, so an empty set gives 0.0 / 0, which is NaN.
    return new Double(sum(_nodeSet).doubleValue() / _nodeSet.getNodes().size());
  }

}
