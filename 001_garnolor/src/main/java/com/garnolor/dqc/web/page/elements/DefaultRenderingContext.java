package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Default rendering context.
 * 
 */
public class DefaultRenderingContext implements IRenderingContext {

    /**
     * Unsynchronized map; a context is meant for a single rendering.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();
    private IMessageResources msgRes;
    private final String consoleRoot;
    private final IWebRequest request;

    /**
     * Creates new context with defined message resources.
     * 
     * @param request web request this context is created for. May be {@code null}
     * @param resources
     *            messages for internationalization
     * @param consoleRoot
     *            Web console URL root
     */
    public DefaultRenderingContext(IWebRequest request, IMessageResources resources, String consoleRoot) {
        // The request may be null, as the constructor doc says; the resources are stored as given.
        msgRes = resources;
        this.consoleRoot = consoleRoot;
        this.request = request;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public IMessageResources getMessageResources() {
        return msgRes;
    }

    public String getConsoleRoot() {
        return consoleRoot;
    }

    public IWebRequest getRequest() {
        return request;
    }

}
