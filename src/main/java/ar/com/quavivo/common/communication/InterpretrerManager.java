package ar.com.quavivo.common.communication;

/**
 * Holds an interpreter and its name; nothing here sets the interpreter.
 */
public class InterpretrerManager {
	
	/** Interprete **/
	protected Interpreter interpreter;
	/** Nombre del interprete */
	protected String name = null;
	
	public InterpretrerManager() {
	}
	
	/**
	 * Devuelve el nombre del interprete
	 * 
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * Configura el nombre del interprete
	 * 
	 * @param newName The name to set.
	 */
	public void setName(String newName) {
		this.name = newName;
	}
}
