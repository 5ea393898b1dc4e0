/*
 * Presents an API-side contributed support registry as a read-only core registry. Each requested
 * core type is mapped to an API type through ApiCoreConversionRegistry and looked up in the
 * wrapped API registry. Each hit is then turned into a core object by the convertor registered for
 * its own API type.
 */
package com.garnolor.dqc.api.internal.proxy;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IContributedSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * IContributedSupportRegistryApi provided by the API side; this class acts
 * as an adaptor to IContributedSupportRegistry.
 */
public class ApiProvidedContributedSupportRegistry implements IContributedSupportRegistry {
    private final IContributedSupportRegistryApi contributedSupportRegistryApi;

    public ApiProvidedContributedSupportRegistry(IContributedSupportRegistryApi contributedSupportRegistryApi) {
        this.contributedSupportRegistryApi = contributedSupportRegistryApi;
    }

    @Override
    public IContributedSupport[] getSupports() {
        IContributedSupportApi[] apis = contributedSupportRegistryApi.getSupports();
        IContributedSupport[] res = new IContributedSupport[apis.length];
        for (int i = 0; i < apis.length; i++) {
            // An entry with no registered convertor becomes null, so the array keeps the API
            // array's length but can hold nulls.
            res[i] = (IContributedSupport) convertToCore(apis[i]);
        }
        return res;
    }

    @Override
    public <T extends IContributedSupport> T getSupport(Class<T> supportType) {
        // A core type with no known API counterpart yields null without querying the API registry.
        Class<?> apiType = ApiCoreConversionRegistry.getApiType(supportType);
        if(apiType == null) {
            return null;
        }
        // The API registry is queried by the API type's class name, not by the class itself.
        IContributedSupportApi support = contributedSupportRegistryApi.getSupport(apiType.getName());
        if (support == null) {
            return null;
        }
        return (T) convertToCore(support);
    }

    @Override
    public <T extends IContributedSupport> Collection<T> getSupports(Class<T> supportType) {
        List<T> list = new ArrayList<T>();
        @SuppressWarnings("unchecked")
        Class<IContributedSupportApi> apiType = (Class<IContributedSupportApi>) ApiCoreConversionRegistry.getApiType(supportType);
        // Returns an empty, modifiable list rather than null when the type has no API mapping or
        // the API registry returns null.
        if(apiType == null) {
            return list;
        }
        Collection<IContributedSupportApi> apiList = contributedSupportRegistryApi.getSupports(apiType);
        if (apiList != null) {
            for(IContributedSupportApi api : apiList) {
                list.add((T) convertToCore(api));
            }
        }
        return list;
    }

    public <T extends IContributedSupport> void registerSupport(Class<T> supportType, T support) {
        // Registration is always refused; supports come only from the wrapped API registry.
        throw new IllegalStateException("Read-only registry!");
    }

    private Object convertToCore(IContributedSupportApi support) {
        // The convertor is chosen by the support's own reported API type, which can differ from
        // the type used for the lookup.
        IApiCoreConvertor c = ApiCoreConversionRegistry.getConvertor(support.getApiType(), support);
        if (c == null) {
            return null;
        }
        return c.convertToCore(support);
    }
}
