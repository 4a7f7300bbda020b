/*
 * Condition identified by name and version, with equality and hashing over both fields so
 * instances can serve as map keys.
 */
package ar.com.quavivo.common.core;

import ar.com.quavivo.common.configuration.Condition;

public class ResourceCondition extends Condition {
    protected String name;
    protected String version;

    public ResourceCondition() {
    }

    /**
     * Equal when name and version each match, either both null or equal strings; a null or
     * non-ResourceCondition argument makes the cast or field access throw, which returns false.
     */
    public boolean equals(Object _object) {
        try {
           ResourceCondition _resourceCondition = (ResourceCondition) _object;
           if (((name == null && _resourceCondition.name == null) ||
                (name != null && name.equals(_resourceCondition.name) ==
                 true)) &&
               ((version == null && _resourceCondition.version == null) ||
                (version != null && version.equals(_resourceCondition.version) ==
                 true))) {
               return true;
           }
       }
       catch (Exception _exception) {
           return false;
       }
       return false;

    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Sums the hashes of the non-null fields, so equal conditions get equal hashes.
     */
    public int hashCode() {
        int _iHash = 0;
        if (name != null) {
            _iHash += name.hashCode();
        }
        if (version != null) {
            _iHash += version.hashCode();
        }
        return _iHash;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setVersion(String newVersion) {
        version = newVersion;
    }
}
