package com.garnolor.dqc.commons.beanwriter;

/**
 * Customizer of the XML serialization process.
 * 
 */
public interface IXmlBeanWriterCustomizer {
    /**
     * Returns walker for currently marshalled object.
     * 
     * @return walker instance for current serialized bean
     */
    ICustomizerWalker walker();
}
