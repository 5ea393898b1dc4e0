package com.garnolor.dqc.api.beanwriter;

import com.garnolor.dqc.api.model.environment.IEncryptSupportApi;

/**
 * Factory for XML bean writers; the overloads differ only in whether the caller supplies its own
 * property accessor.
 */
public interface IBeanSupportApi {

    long apiId = 401;

    /**
     * Constructs XML bean writer.
     *
     * @param propertyAccessor objects property accessor
     * @param encryptSupport   support to encrypt fields with no-serialize old attribute
     */
    IXmlBeanWriterApi createXmlBeanWriter(IPropertyAccessorApi propertyAccessor, IEncryptSupportApi encryptSupport, ICustomizerApi[] customizerApi);

    /**
     * Constructs XML bean writer.
     *
     * @param encryptSupport support to encrypt fields with no-serialize old attribute
     */
    IXmlBeanWriterApi createXmlBeanWriter(IEncryptSupportApi encryptSupport, ICustomizerApi[] customizerApi);


}
