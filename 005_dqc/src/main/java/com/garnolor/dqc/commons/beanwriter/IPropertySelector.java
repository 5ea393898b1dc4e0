package com.garnolor.dqc.commons.beanwriter;

/**
 * Interface for providing the {@link XmlBeanWriter} with additional criterion on
 * choosing which properties should be marshalled to XML.
 */
public interface IPropertySelector {

    /**
     * Check, whether property should be processed by {@link XmlBeanWriter} or not.
     * @param clazz bean class
     * @param propertyName property name as returned by {@link DelegatingBeanReader#getPropertyName(java.lang.Class, java.lang.Object)}
     * @param propertyType property type
     * @return true, if this property should be processed; false otherwise
     */
    boolean isSupportedProperty(Class clazz, String propertyName, Class propertyType);
}
