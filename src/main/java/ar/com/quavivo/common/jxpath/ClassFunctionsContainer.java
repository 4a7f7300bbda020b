/*
 * Combines several jxpath ClassFunctions objects into one Functions object, keyed by namespace.
 * Each added ClassFunctions is filed under the namespace its own iterator yields first.
 * getUsedNamespaces reports the registered keys, and getFunction forwards a lookup to the
 * ClassFunctions filed under the requested namespace.
 */
package ar.com.quavivo.common.jxpath;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.jxpath.ClassFunctions;
import org.apache.commons.jxpath.Function;
import org.apache.commons.jxpath.Functions;

public class ClassFunctionsContainer implements Functions
{
  private HashMap classFunctionsMap = new HashMap();

  public void addClassFunctions(ClassFunctions _classFunctions)
  {
    // Only the first namespace is used as the key, so adding a second ClassFunctions with the same
    // namespace replaces the earlier one.
    classFunctionsMap.put(_classFunctions.getUsedNamespaces().iterator().next(), _classFunctions);
  }

  public Set getUsedNamespaces()
  {
    HashSet _namespacesHashSet = new HashSet();
    Iterator _iterator = classFunctionsMap.entrySet().iterator();
    while (_iterator.hasNext())
    {
      String _namespace = (String) ((Map.Entry) _iterator.next()).getKey();
      _namespacesHashSet.add(_namespace);
    }
    return _namespacesHashSet;
  }

  public Function getFunction(String _namespace, String _functionName,
      Object[] _parameterTypes)
  {
    ClassFunctions _classFunctions = (ClassFunctions) classFunctionsMap.get(_namespace);
    return _classFunctions.getFunction(_namespace, _functionName, _parameterTypes);
  }

}
