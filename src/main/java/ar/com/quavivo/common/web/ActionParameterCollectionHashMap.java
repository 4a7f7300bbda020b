package ar.com.quavivo.common.web;

import ar.com.quavivo.common.configuration.Condition;
import ar.com.quavivo.common.configuration.Parameter;
import ar.com.quavivo.common.configuration.ParameterCollectionHashMap;

/**
 * Implementation of the interface ParameterCollection. It is responsible for storing
 * {@link ActionParameter} as collection of {@link ActionCondition} for the conditions collection.
 * 
 */
public class ActionParameterCollectionHashMap extends ParameterCollectionHashMap
{
  
  /**
   * Adds a Parameter to the ActionParameterCollecitonHashMap collection. 
   * 
   * @param parameter
   * @see ParameterCollection#addParameter(Parameter)
   */
  public void addParameter( Parameter parameter )
  {
    // Only ActionParameter instances are stored, keyed by their name. Any other Parameter type is
    // dropped silently, and a second parameter with the same name replaces the first.
    try {
      ActionParameter actionParameter = ( ActionParameter ) parameter;
      parameterHashMap.put( actionParameter.getName(), actionParameter );
    } catch ( ClassCastException classCastException ) {
      /* Just omit incompatible parameters */
    }
  }
  
  /*----------------------------- Other Public Methods -----------------------------*/
  
  /**
   * Creates and just instantiates a new Condition for management type Parameter. 
   *
   * @return   A Condition 
   * @see ParameterCollectionHashMap#createCondition()
   */
  public Condition createCondition()
  {
    /* Only Conditions of the type ActionCondition can be used */
    return new ActionCondition();
  }
  
  /**
   * Creates and just instantiates a new Parameter for management type ActionParameter. 
   * 
   * @return A Parameter
   * @see ParameterCollectionHashMap#createParameter()
   */
  public Parameter createParameter()
  {
    // This factory and createCondition go together: lookups only succeed with ActionCondition keys
    // against ActionParameter entries.
    return new ActionParameter();
  }
  
  /*----------------------------- Interface -----------------------------*/
  
  /**
   * Gets the parameter attribute of the ActionParameterCollectionHashMap object. 
   * 
   * @param condition  The Condition
   * @return   The parameter
   * @see ParameterCollection#getParameter(Condition)
   */
  public Parameter getParameter( Condition condition )
  {
    Parameter parameter = null;
    
    // A condition of another type yields null rather than an exception, the same result as an
    // unknown name.
    try {
      ActionCondition actionCondition = ( ActionCondition ) condition;
      parameter = ( Parameter ) parameterHashMap.get( actionCondition.getName() );
    } catch ( ClassCastException classCastException ) {
      /* Just omit incompatible parameters */
    }
    return parameter;
  }
  
}
