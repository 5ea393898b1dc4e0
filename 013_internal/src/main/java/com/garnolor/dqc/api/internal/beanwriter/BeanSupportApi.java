/*
 * Factory for XML bean writers: it keeps one property selector and one property encryptor and
 * hands both to each XmlBeanWriterApi it creates, together with the caller's encryption support
 * and customizers.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.beanwriter.ICustomizerApi;
import com.garnolor.dqc.api.beanwriter.IPropertyAccessorApi;
import com.garnolor.dqc.api.beanwriter.IXmlBeanWriterApi;
import com.garnolor.dqc.api.model.environment.IEncryptSupportApi;
import com.garnolor.dqc.commons.beanwriter.IPropertyEncryptor;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;

public class BeanSupportApi implements IBeanSupportApi {
    private final IPropertySelector selector;
    private final IPropertyEncryptor encryptor;

    public BeanSupportApi (IPropertySelector selector, IPropertyEncryptor encryptor) {
        this.selector = selector;
        this.encryptor = encryptor;
    }

    /**
     * The caller's accessor is wrapped in a CorePropertyAccessor by XmlBeanWriterApi; the
     * customizers array must not be null, because XmlBeanWriterApi asserts that.
     */
    public IXmlBeanWriterApi createXmlBeanWriter (IPropertyAccessorApi accessor, IEncryptSupportApi encryptSupport, ICustomizerApi[] customizers) {
        return new XmlBeanWriterApi(selector, accessor, encryptor, encryptSupport, customizers);
    }

    /**
     * Without an accessor, the writer reads properties through a ReflectionPropertyAccessor.
     */
    public IXmlBeanWriterApi createXmlBeanWriter (IEncryptSupportApi encryptSupport, ICustomizerApi[] customizers) {
        return new XmlBeanWriterApi(selector, encryptor, encryptSupport, customizers);
    }
}
