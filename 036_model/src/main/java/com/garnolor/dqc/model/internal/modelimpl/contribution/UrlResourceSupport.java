/*
 * Holds URL resources by name and offers them in two shapes: as raw URL resources, and as named
 * resource configurations built on demand. It registers in a support registry under the URL
 * support interface only, so an exact lookup for the named-resource interface does not find it. It
 * is still returned by a query that adapts each support, because adaptTo accepts any interface the
 * class implements.
 */
package com.garnolor.dqc.model.internal.modelimpl.contribution;

import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.url.UrlResourceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link IUrlResourceSupport} implementation.
 */
public class UrlResourceSupport implements IUrlResourceSupport, INamedResourceSupport {

    private final Map<String, IUrlResource> urls = new HashMap<>();

    /**
     * Registers a URL resource.
     * @param name name of resource
     * @param resource resource itself
     */
    public void register(String name, IUrlResource resource) {
        // A name registered again replaces the earlier resource.
        urls.put(name, resource);
    }
    @Override
    public IUrlResource getUrlByName(String name) {
        return urls.get(name);
    }
    @Override
    public Class<? extends IContributedSupport> getType() {
        return IUrlResourceSupport.class;
    }
    @Override
    public <T> T adaptTo(Class<T> type) {
        if (type.isAssignableFrom(getClass())) {
            // A checked cast; it cannot fail here because the assignability test above passed.
            return type.cast(this);
        } else {
            return null;
        }
    }
    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        // A new configuration object is made for each entry on every call. The order follows
        // hash-map iteration.
        INamedResourceConfig[] ary = new INamedResourceConfig[urls.size()];
        int i = 0;
        for (Map.Entry<String, IUrlResource> entry : urls.entrySet()) {
            ary[i++] = new UrlResourceProvider.UrlResourceConfig(entry.getKey(), entry.getValue());
        }
        return ary;
    }
    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        IUrlResource cfg = urls.get(name);
        // An unknown name gives null instead of an empty configuration.
        if (cfg == null) {
            return null;
        } else {
            return new UrlResourceProvider.UrlResourceConfig(name, cfg);
        }
    }

}
