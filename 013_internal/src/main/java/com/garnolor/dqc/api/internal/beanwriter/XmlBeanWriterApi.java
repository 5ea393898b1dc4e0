/*
 * Exposes a core XmlBeanWriter through the API interface. Construction adapts API pieces to core
 * ones: the accessor is wrapped in a CorePropertyAccessor, or a ReflectionPropertyAccessor is used
 * when none is given, the encrypt support is wrapped in ApiProvidedEncryptSupport, and each
 * customizer becomes a CoreCustomizer. The four public methods forward to the core writer,
 * reordering arguments where needed, and rethrow any Exception as a WrappingRuntimeException.
 */
package com.garnolor.dqc.api.internal.beanwriter;

import com.garnolor.dqc.api.beanwriter.ICustomizerApi;
import com.garnolor.dqc.api.beanwriter.IPropertyAccessorApi;
import com.garnolor.dqc.api.beanwriter.IXmlBeanWriterApi;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedEncryptSupport;
import com.garnolor.dqc.api.model.environment.IEncryptSupportApi;
import com.garnolor.dqc.commons.beanwriter.IPropertyEncryptor;
import com.garnolor.dqc.commons.beanwriter.IPropertySelector;
import com.garnolor.dqc.commons.beanwriter.IXmlBeanWriterCustomizer;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.XmlBeanWriter;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import org.w3c.dom.Element;

public class XmlBeanWriterApi implements IXmlBeanWriterApi {
    private XmlBeanWriter coreWriter;

    public XmlBeanWriterApi (IPropertySelector selector, IPropertyAccessorApi accessor, IPropertyEncryptor encryptor, IEncryptSupportApi encryptSupport, ICustomizerApi[] customizers) {
        this.coreWriter = new XmlBeanWriter(selector, new CorePropertyAccessor(accessor), encryptor, new ApiProvidedEncryptSupport(encryptSupport), delegateCustomizers(customizers));
    }

    public XmlBeanWriterApi (IPropertySelector selector, IPropertyEncryptor encryptor, IEncryptSupportApi encryptSupport, ICustomizerApi[] customizers) {
        this.coreWriter = new XmlBeanWriter(selector, new ReflectionPropertyAccessor(), encryptor, new ApiProvidedEncryptSupport(encryptSupport), delegateCustomizers(customizers));
    }

    private IXmlBeanWriterCustomizer[] delegateCustomizers (ICustomizerApi[] customizers) {
        // A null array fails here; an empty array gives an empty core array, and index i of the
        // input maps to index i of the result.
        AssertUtil.assertNotNull(customizers, "customizers can't be null");

        IXmlBeanWriterCustomizer[] coreCustomizers = new IXmlBeanWriterCustomizer[customizers.length];
        for (int i = 0; i < coreCustomizers.length; i++) {
            coreCustomizers[i] = new CoreCustomizer(customizers[i]);
        }
        return coreCustomizers;
    }

    public void deserialize (Element el, Object o) {
        try {
            // The core writer takes the bean before the element, the reverse of this method's
            // parameters.
            coreWriter.deserializeProperties(o, el);
        } catch (Exception ex) {
            throw new WrappingRuntimeException(ex);
        }
    }

    public void serialize (Element el, Object o) {
        try {
            coreWriter.serializeProperties(el, o);
        } catch (Exception ex) {
            throw new WrappingRuntimeException(ex);
        }        
    }

    public Object deserializeArray (Element el, Class compType) {
        try {
            // As in the other calls, the component type moves ahead of the element in the core
            // call.
            return coreWriter.deserializeArray(compType, el);
        } catch (Exception ex) {
            throw new WrappingRuntimeException(ex);
        }
    }

    public Object deserializeList (Element el) {
        try {
            return coreWriter.deserializeList(el);
        } catch (Exception ex) {
            throw new WrappingRuntimeException(ex);
        }
    }
}
