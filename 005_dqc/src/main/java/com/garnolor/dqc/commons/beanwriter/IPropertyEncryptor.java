package com.garnolor.dqc.commons.beanwriter;

/**
 * Decides per property whether its text must be stored encrypted; a null class or name means only
 * the type can be checked.
 */
public interface IPropertyEncryptor {

    /**
     * @param beanClass class, nay be <code>null</code> if not applicable
     * @param propertyName property name, may be <code>null</code> if not applicable
     * @param propertyType property type
     * @return <code>true</code> when text in property should be conceived as a password and it should be protected by encryption 
     */
    boolean isEncryptedProperty(Class<?> beanClass, String propertyName, Class<?> propertyType) throws PropertyException;
}
