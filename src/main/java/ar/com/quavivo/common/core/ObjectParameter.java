/*
 * Configuration entry that describes an object by name and class name, with a pooleable flag.
 * Equality and the hash code depend only on the name.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Parameter;

public class ObjectParameter extends Parameter {

	protected String name;

	protected String classname;

    protected boolean bPooleable = false;

    protected String initMethod = null;

    public ObjectParameter() {
    }


    /**
     * An argument of another type fails the cast and returns false. A null name on either side
     * also gives false: the argument's null name is checked directly, and this object's null name
     * throws inside the try.
     */
    public boolean equals(Object _object) {
        try {
            ObjectParameter _objectParameter = (ObjectParameter) _object;
			if (_objectParameter == null) {
				return false;
			}
			if (_objectParameter.getName() == null || getName().equals(_objectParameter.getName()) == false) {
				return false;
			}
			return true;
        } catch (Exception _exception) {
            return false;
        }
    }

    public String getClassname() {
        return classname;
    }

    public String getName() {
        return name;
    }

    public String getNameEntity() {
        return "object";
    }

    public boolean getPooleable() {
        return bPooleable;
    }

      /**
       * Returns 0 for a null name and otherwise the name's hash, matching equals, which compares
       * names only.
       */
      public int hashCode()
      {
              int iHashCode=0;
              if(null!=getName())
                  iHashCode = getName().hashCode();
              return iHashCode;
      }

    public void setClassname(String aClassName) {
        classname = aClassName;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setPooleable(boolean newPooleable) {
        bPooleable = newPooleable;
    }

}
