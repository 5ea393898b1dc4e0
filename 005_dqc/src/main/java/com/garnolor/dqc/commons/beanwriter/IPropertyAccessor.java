package com.garnolor.dqc.commons.beanwriter;

/**
 * Property access abstraction for object access by {@link XmlBeanWriter}.
 * 
 */
public interface IPropertyAccessor {

    
    /**
     * @param array array object whose element should be read
     * @param index element index
     * @return value at position
     * @throws PropertyException
     */
    Object getArrayElement(Object array, int index) throws PropertyException;

    /**
     * @param list list object
     * @param index element index
     * @return value at position
     * @throws PropertyException
     */
    Object getListElement(Object list, int index) throws PropertyException;

    /**
     * @param array object which should be tested
     * @return size
     * @throws PropertyException
     */
    int getArrayLength(Object array) throws PropertyException;

    /**
     * @param list list object
     * @return list size
     * @throws PropertyException
     */
    int getListLength(Object list) throws PropertyException;

    /**
     * @param bean bean object whose class should be determined
     * @return class
     * @throws PropertyException
     */
    Class getClass(Object bean) throws PropertyException;

    /**
     * @param bean bean object whose property should be read
     * @param property property name
     * @return property value
     * @throws PropertyException
     */
    Object getPropertyValue(Object bean, String property) throws PropertyException;

    /**
     * Checks whether the given object is null. Provided for non-object classes that encapsulate null values, as {@link DoNull}.
     * 
     * @param object object to test
     * @return true if the given object is NULL
     * @throws PropertyException
     */
    boolean isNull(Object object) throws PropertyException;

    /**
     * Loads class by name.
     * 
     * @param className class name
     * @return class
     * @throws PropertyException
     */
    Class loadClass(String className) throws PropertyException;

    /**
     * Creates a new array.
     * 
     * @param componentClazz component class
     * @param dimension array dimension
     * @return new empty array of type [ componentClass _ x dimension ]
     * @throws PropertyException
     */
    Object newArray(Class componentClazz, int dimension) throws PropertyException;

    /**
     * Create a new instance.
     * 
     * @param clazz instance class
     * @param mustImplement may be <code>null</code>; if <code>non-null</code>, the instance of clazz must be of implement that interface
     * @return instance
     * @throws PropertyException 
     */
    Object newInstance(Class clazz, Class mustImplement) throws PropertyException;

    /**
     * Create a new instance.
     * 
     * @param className instance class name
     * @param mustImplement may be <code>null</code>; if <code>non-null</code>, the instance of clazz must be of implement that interface
     * @return instance
     * @throws PropertyException 
     */
    Object newInstance(String className, Class mustImplement) throws PropertyException;

    /**
     * @param array array
     * @param index element index
     * @param value value
     * @throws PropertyException
     */
    void setArrayElement(Object array, int index, Object value) throws PropertyException;

    /**
     * @param list list object
     * @param index element index
     * @param value value
     * @throws PropertyException
     */
    void setListElement(Object list, int index, Object value) throws PropertyException;

    /**
     * @param bean bean object
     * @param property property name
     * @param value claimed property value
     * @throws PropertyException
     */
    void setPropertyValue(Object bean, String property, Object value) throws PropertyException;

    /**
     * @param bean object
     * @return string value
     * @throws PropertyException
     */
    String toString(Object bean) throws PropertyException;

}
