package ar.com.quavivo.common.core;

/**
 * Represents a reference to a Resource used to find the resource with its
 * name and version.
 */
public class ResourceReference {
	String name = null;
	String version = null;
/**
 * @see java.lang.Object#equals(Object)
 * @param _object the object to compare.
 * @return true if the objects are equals, false otherwise.
 */
public boolean equals(Object _object) {
	try {
		ResourceReference _resourceReference = (ResourceReference) _object;
		// A field mismatches when either side is set and this side is null or differs. Example:
		// name "a", version null against name "a", version "1" gives false.
		if  (((this.name != null || _resourceReference.name != null) 
						&& (name == null || !name.equals(_resourceReference.name)))
			||
			 (
				 (this.version != null || _resourceReference.version != null) 
				 	&& (this.version  == null || !this.version.equals(_resourceReference.version)))) {
			return false;
		} else {		
			return true;
		}
	} catch (Exception _exception) {
		return false;
	}
}
/**
 * Returns the name of the resource.
 * @return the name of the resource.
 */
public String getName() {
	return name;
}
/**
 * Returns the version of the resource.
 * @return the version of the resource.
 */
public String getVersion() {
	return version;
}
/**
 * @see java.lang.Object#hashCode()
 * @return the hasCode for the object.
 */
public int hashCode() {
	// Sums the field hashes so equal references hash alike; a null field adds nothing, so name "x"
	// with no version hashes the same as "x".
	int _iHash = 0;
	if (this.name != null) {
		_iHash += this.name.hashCode();
	}
	if (this.version != null) {
		_iHash += this.version.hashCode();
	}
	return _iHash;

}
/**
 * Sets the name of the resource.
 * @param newName the name of the resource.
 */
public void setName(String newName) {
	name = newName;
}
/**
 * Sets the version of the resource.
 * @param newVersion the version of the resource.
 */
public void setVersion(String newVersion) {
	version = newVersion;
}
}
