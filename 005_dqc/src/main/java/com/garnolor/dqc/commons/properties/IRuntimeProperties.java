package com.garnolor.dqc.commons.properties;

/**
 * Interface for the run-time properties.
 * 
 */
public interface IRuntimeProperties {

    /**
     * Returns subproperties for the given element under the parent element
     * name.
     * 
     * @param subElement property sub-element name
     * @return the subproperties of the subelement or <code>null</code>
     */
    IRuntimeProperties getSubproperties(String subElement);

    /**
     * Gets the property for the given key. if the exact key is not found the
     * method will cut down namespace prefixes from key until the node is found.
     * If that also fails the given default is finally returned.
     * 
     * @param key the key of the searched property
     * @param defVal default value to be retuned
     * @return the value of the property or that default
     */
    String getStringProperty(String key, String defVal);

    /**
     * Gets the property for the given key. The value is then parsed as a long
     * number.  if the exact key is not found the
     * method will cut down namespace prefixes from key until the node is found.
     * If that also fails the given default is finally returned.
     * 
     * @param key the key of the searched property
     * @param defVal default value to be retuned
     * @return the value of the property or that default
     */
    long getLongProperty(String key, long defVal);

    /**
     * Gets the property for the given key. The value is then parsed as an int
     * number.  if the exact key is not found the
     * method will cut down namespace prefixes from key until the node is found.
     * If that also fails the given default is finally returned.
     * 
     * @param key the key of the searched property
     * @param defVal default value to be retuned
     * @return the value of the property or that default
     */

    int getIntProperty(String key, int defVal);

    /**
     * Gets the property for the given key. The value is then parsed as a boolean
     * value.  if the exact key is not found the
     * method will cut down namespace prefixes from key until the node is found.
     * If that also fails the given default is finally returned.
     * 
     * @param key the key of the searched property
     * @param defVal default value to be retuned
     * @return the value of the property or that default
     */		
	boolean getBooleanProperty(String key, boolean defVal);	
}
