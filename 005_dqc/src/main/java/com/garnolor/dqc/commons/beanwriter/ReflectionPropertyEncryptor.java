/*
 * Decides whether a property holds a password that must be encrypted by looking for the Password
 * annotation, first on the property's type and then on the named property of the bean class. The
 * first annotation found decides through its encrypt flag, and if neither is present the answer is
 * false.
 */
package com.garnolor.dqc.commons.beanwriter;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

public class ReflectionPropertyEncryptor implements IPropertyEncryptor {

    /** 
     * @see com.garnolor.dqc.commons.beanwriter.IPropertyEncryptor#isEncryptedProperty(java.lang.Class, java.lang.String, java.lang.Class)
     */
    @Override
    public boolean isEncryptedProperty(Class<?> beanClass, String propertyName, Class<?> propertyType) throws PropertyException {
        Password password = propertyType.getAnnotation(Password.class);
        // A type-level annotation takes precedence, so the property's own annotation is not
        // consulted.
        if (password != null) {
            return password.encrypt();
        }
        else if (beanClass != null && propertyName != null) {
            PropertyDescriptor pd;
            try {
                pd = ReflectionUtil.getPropertyDescriptor(beanClass, propertyName);
            }
            catch (ReflectionException e) {
                // A property name the class does not have ends in an exception rather than false.
                throw new PropertyException(e);
            }
            Password pwd = pd.getAnnotation(Password.class);
            if (pwd != null) {
                return pwd.encrypt();
            }
        }

        return false;
    }
}
