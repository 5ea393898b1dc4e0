/*
 * Stand-in for the iWay SDK's adapter contract (com.ibi.adapters.IAdapter), which no registry serves.
 */
package com.ibi.adapters;

import java.util.Map;

import com.ibi.adapters.util.context.ContextImpl;
import com.ibi.common.IConfig;
import com.iwaysoftware.idom.XmlDocument;

/**
 * An adapter: initialised with its configuration, activated with its parameters, then asked to process request
 * documents into response documents until it is destroyed.
 */
public interface IAdapter {

    void init(IConfig config) throws Exception;

    void activate(Map parameters) throws Exception;

    IAdapterMetaData getMetaData();

    /**
     * Processes the request document and writes the response into {@code out}.
     */
    void process(XmlDocument in, XmlDocument out, ContextImpl context) throws Exception;

    void destroy();
}
