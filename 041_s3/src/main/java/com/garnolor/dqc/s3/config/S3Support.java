/*
 * Registry of S3 resource configurations by name, serving them both as S3Resource objects and,
 * wrapped in S3ResourceConfig, as named resource configs.
 */
package com.garnolor.dqc.s3.config;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.environment.contribution.INamedResourceSupport;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.s3.resource.S3ResourceProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class S3Support implements IS3Support, INamedResourceSupport {
    private final Map<String, S3Resource> s3Resources = new HashMap<>();

    public void register(String name, S3Resource resource) {
        // A later registration under the same name replaces the earlier one.
        s3Resources.put(name, resource);
    }

    @Override
    public S3Resource getS3ByName(String name) {
        return s3Resources.get(name);
    }

    @Override
    public Class<? extends IContributedSupport> getType() {
        return IS3Support.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T adaptTo(Class<T> type) {
        // Returns this object for any type it can be assigned to, such as IS3Support or
        // INamedResourceSupport, and null otherwise.
        if (type.isAssignableFrom(getClass())) {
            return (T) this;
        } else {
            return null;
        }
    }

    @Override
    public INamedResourceConfig[] getResourceConfigs() {
        INamedResourceConfig[] ary = new INamedResourceConfig[s3Resources.size()];
        int i = 0;
        // Fills the array in HashMap iteration order, which is unspecified, with a new wrapper per
        // resource.
        for (S3Resource res : s3Resources.values()) {
            ary[i++] = new S3ResourceProvider.S3ResourceConfig(res);
        }
        return ary;
    }

    @Override
    public INamedResourceConfig getResourceConfigByName(String name) {
        S3Resource cfg = this.s3Resources.get(name);
        if (cfg == null) { return null; }
        return new S3ResourceProvider.S3ResourceConfig(cfg);
    }

    @Override
    public Set<String> getRegisteredS3ResourcesNames() {
        // The key set is a live view of the map, so later registrations show up in it.
        return s3Resources.keySet();
    }
}
