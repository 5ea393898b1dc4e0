package com.garnolor.dqc.api.beanwriter;

/**
 * Every accessor call takes an array of IPropertyCallStatusApi through which the call's status is
 * checked.
 */
public interface IPropertyAccessorApi {

    long apiId = 405;

    /**
     * Gets base class for a given object.
     *
     * @param object object to get base class
     * @param status status of calls check
     * @return base class
     */
    Class getClass(Object object, IPropertyCallStatusApi[] status);

    /**
     * Gets property value of an object.
     *
     * @param object object whose property value is gotten
     * @param name   name of the property
     * @param status status of calls check
     * @return property value
     */
    Object getPropertyValue(Object object, String name, IPropertyCallStatusApi[] status);

    /**
     * Sets new property value of an object.
     *
     * @param object      object whose property value is set
     * @param name        name of the property
     * @param value       new property value
     * @param callStatus  status of calls check
     */
    void setPropertyValue(Object object, String name, Object value, IPropertyCallStatusApi[] callStatus);

    /**
     * Gets length of an array object.
     *
     * @param object array object
     * @param status status of calls check
     * @return array length
     */
    int getArrayLength(Object object, IPropertyCallStatusApi[] status);

    /**
     * Gets element of an array object.
     *
     * @param object array object
     * @param index  element index
     * @param status status of calls check
     * @return array element
     */
    Object getArrayElement(Object object, int index, IPropertyCallStatusApi[] status);

    /**
     * Set element of an array object.
     *
     * @param object array object
     * @param index  element index
     * @param value  new array element value
     * @param status status of calls check
     */
    void setArrayElement(Object object, int index, Object value, IPropertyCallStatusApi[] status);

    /**
     * Creates a new instance of non-collection object.
     *
     * @param newClass    class of new object
     * @param defaultBase default base class of new object
     * @param status      status of calls check
     * @return new object
     */
    Object newInstance(Class newClass, Class defaultBase, IPropertyCallStatusApi[] status);

    /**
     * Creates a new instance of non-collection object.
     *
     * @param newClassName full qualified name of new class of new object
     * @param defaultBase  default base class of new object
     * @param status       status of calls check
     * @return new object
     */
    Object newInstance(String newClassName, Class defaultBase, IPropertyCallStatusApi[] status);

    /**
     * Loads class with given name.
     *
     * @param name   full qualified name of the class
     * @param status status of calls check
     * @return class
     */
    Class loadClass(String name, IPropertyCallStatusApi[] status);

    /**
     * Creates a new array instance.
     *
     * @param base   class of new array objects
     * @param length array length
     * @param status status of calls check
     * @return array
     */
    Object newArray(Class base, int length, IPropertyCallStatusApi[] status);

    /**
     * Converts an object to its string representation.
     *
     * @param value  object to convert
     * @param status status of call check
     * @return string representation
     */
    String toString(Object value, IPropertyCallStatusApi[] status);

    /**
     * Checks if an object is <code>null</code>.
     *
     * @param value  object to check
     * @param status status of call check
     * @return <code>true</code> value object is <code>null</code>, <code>false</code> otherwise
     */
    boolean isNull(Object value, IPropertyCallStatusApi[] status);

    /**
     * Sets an element of a list on specific index to given value.
     *
     * @param list  list which element is set
     * @param index position of the element
     * @param value value to set
     */
    void setListElement(Object list, int index, Object value, IPropertyCallStatusApi[] statusApis);

    /**
     * Gets an element of a list at specific index.
     *
     * @param value list which element is get
     * @param index position of the element
     * @return required element
     */
    Object getListElement(Object value, int index, IPropertyCallStatusApi[] statusApis);

    /**
     * Gets length of a list.
     *
     * @param value value object to get length
     * @return length of a list
     */
    int getListLength(Object value, IPropertyCallStatusApi[] statusApis);
}
