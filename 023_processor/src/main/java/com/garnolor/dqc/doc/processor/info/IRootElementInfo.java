package com.garnolor.dqc.doc.processor.info;

/**
 * Interface collecting information about root element tag used for given element
 */
public interface IRootElementInfo {

    /**
     * Tag name of the root element.
     */
    String getName();

    String getNoNamespaceSchemaLocation();

}
