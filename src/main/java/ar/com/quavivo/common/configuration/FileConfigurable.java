package ar.com.quavivo.common.configuration;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * FileConfigurable
 *
 */
public class FileConfigurable implements Configurable
{
	protected String fileString = null;
	protected Map map = null;

	/**
	 * Constructor for FileConfigurable.
	 * @param aSystemPropertiesHashmap
	 */
	public FileConfigurable(Map aSystemPropertiesHashmap)
	{
		super();
		this.map = aSystemPropertiesHashmap;
	}
    
    /**
     * A value that starts with "$" is resolved against the map in getFile.
     */
    public void setFileString(String aString){
    	fileString = aString;
    }

	/**
 	* @see ar.com.quavivo.common.configuration.Configurable#getFile()
 	*/
	public File getFile()
	{
		if (fileString == null){
		    return null;
        }
        
        // For a map key that the string starts with, that many leading characters are replaced
        // by the mapped value. With the key "$HOME" mapped to "/opt", "$HOME/x.xml" becomes
        // "/opt/x.xml". Map order decides which key wins if more than one matches.
        if (fileString.startsWith("$")){
        	Iterator _iterator = map.entrySet().iterator();
        	while (_iterator.hasNext()) {
				Map.Entry _entry = (Map.Entry) _iterator.next();
				String _variableString = (String)_entry.getKey();
				int _iPosition = fileString.indexOf(_variableString); 
				if (_iPosition == 0) {
					String _fileString = fileString.substring(_variableString.length());
					//return the new file
					return new File(((String)_entry.getValue()) + _fileString); 
				}
			}
	    }
		
		// A string that matches no key is used as a literal path.
		return new File(fileString);
	}
}
