package com.garnolor.dqc.server.interfaces.to;

import java.rmi.RemoteException;
import java.util.Objects;

/**
 * A single variable in a configuration path (e.g. in report XML).
 */
public class PathVariableTO implements INamedElement {

	/** Name of variable */
	private String name;

	/** Value of variable */
	private String value;


	/**
	 * Empty constructor
	 */
	public PathVariableTO() {
	}

	/**
	 * Full constructor
	 */
	public PathVariableTO(String name, String value) throws RemoteException {
		this.name = name;
		this.value = value;
		// Validation runs after both fields are assigned, so a name that is null or "" makes
		// construction throw a RemoteException.
		validate("Unable to instantiate PathVariable :");
	}

	/**
	 * Getter for variable name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Setter for variable name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Getter for variable value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Setter for variable value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Checks for correctness of variable (name is not empty)
	 */
	public void validate(String errorPrefix) throws RemoteException {
		//name must not be empty
		if (name == null || "".equals(name)) {
			throw new RemoteException(errorPrefix + "name is empty");
		}
	}


	/**
	 * Validates all {@link PathVariableTO} contained in <code>vars</code>
	 */
	public static void validatePathVariables(PathVariableTO[] vars) throws RemoteException {
		// A null array counts as "no variables" and passes validation.
		if (vars == null) {
			return;
		}
		for (int i = 0; i < vars.length; i++) {
			// Null entries are rejected here, before validate would be called on them.
			if (vars[i] == null) {
				throw new RemoteException("Path variables contains null-value path variable");
			}
			// The array index goes into the error prefix so the failing entry can be found, e.g.
			// "Error validating connection 2:name is empty".
			vars[i].validate("Error validating connection "+i+":");
		}

	}


	@Override
	public String toString() {
		return "PathVariable - name: "+name+", value: "+value;
	}

	@Override
	public boolean equals(Object obj) {
		// Both name and value must match, and null fields are compared null-safely.
		return obj != null
			&& obj instanceof PathVariableTO
			&& Objects.equals(((PathVariableTO)obj).value, value)
			&& Objects.equals(((PathVariableTO)obj).name, name);
	}

	@Override
	public int hashCode() {
		// Null fields hash like "", so equal objects always get equal hashes. Different pairs can
		// collide, e.g. ("ab","c") and ("a","bc") both hash "abc".
		String hString = (name != null ? name : "") + (value != null ? value : "");
		return hString.hashCode();
	}
}
