/*
 * Converts the API description of JMS support into the core JmsSupport registry. Each API resource
 * becomes a JmsConnectionResource, registered under its own name. A null API object converts to
 * null, and the two type getters report which pair of types this convertor links.
 */
package com.garnolor.dqc.jms.internal.api;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IJmsResourceApi;
import com.garnolor.dqc.api.model.environment.IJmsSupportApi;
import com.garnolor.dqc.jms.config.IJmsSupport;
import com.garnolor.dqc.jms.config.JmsConnectionResource;
import com.garnolor.dqc.jms.config.JmsSupport;

import java.util.Properties;

/**
 * Jms support convertor.
 */
public class JmsSupportConvertor implements IApiCoreConvertor<IJmsSupportApi, IJmsSupport> {

    @Override
    public IJmsSupport convertToCore(IJmsSupportApi apiObject) {
        if (apiObject == null) {
            return null;
        }
        
        JmsSupport support = new JmsSupport();
        for (IJmsResourceApi api : apiObject.getJmsResources()) {
            JmsConnectionResource res = createResource(api);
            support.register(res.getName(), res);
        }
        
        return support;
    }
    
    private JmsConnectionResource createResource(IJmsResourceApi api) {
        Properties apiProperties = new Properties();
        // Parameters are copied into a new Properties object, so the resource gets its own
        // Properties rather than the API's parameter map.
        apiProperties.putAll(api.getParameters());
        return new JmsConnectionResource(api.getName(), api.getConnectionFactory(), api.getUser(), api.getPassword(),
                apiProperties);
    }

    public Class<IJmsSupport> getCoreType() {
        return IJmsSupport.class;
    }
    
    public Class<IJmsSupportApi> getApiType() {
        return IJmsSupportApi.class;
    }

}
