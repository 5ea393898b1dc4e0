/*
 * Adapts a core message-resources object to the API message interface. Each lookup forwards its
 * key, arguments and locale unchanged to the wrapped resources, so formatting, locale handling and
 * missing-key results all come from that object.
 */
package com.garnolor.dqc.api.internal;

import com.garnolor.dqc.api.messages.IMessageSupportApi;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Locale;

public class ApiMessageSupport implements IMessageSupportApi {

    private IMessageResources coreMessageSupport;

    /**
     * The null check here means every forwarding method can use the field without testing it
     * again.
     */
    public ApiMessageSupport(IMessageResources coreMessageSupport) {
        AssertUtil.assertNotNull(coreMessageSupport, "coreMessageSupport can't be null");
        this.coreMessageSupport = coreMessageSupport;
    }

    @Override
    public String getMessage(String key) {
        return coreMessageSupport.getMessage(key);
    }

    @Override
    public String getMessage(String key, Object[] args) {
        return coreMessageSupport.getMessage(key, args);
    }

    @Override
    public String getMessage(String key, Object[] args, Locale l) {
        return coreMessageSupport.getMessage(key, args, l);
    }

    @Override
    public String getPureMessage(String key) {
        return coreMessageSupport.getPureMessage(key);
    }

    @Override
    public String getRawMessage(String key, Locale l) {
        return coreMessageSupport.getRawMessage(key, l);
    }

    @Override
    public String getRawMessage(String key) {
        return coreMessageSupport.getRawMessage(key);
    }

    @Override
    public String getPureMessage(String key, Locale l) {
        return coreMessageSupport.getPureMessage(key, l);
    }

    /**
     * Gives callers that need the core type, rather than the API interface, the wrapped resources
     * object.
     */
    public IMessageResources getCoreMessageResources() {
        return coreMessageSupport;
    }

    public boolean containsKey(String key) {
        return coreMessageSupport.containsKey(key);
    }
}
