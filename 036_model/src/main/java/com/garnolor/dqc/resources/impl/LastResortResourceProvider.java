package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provider at the end of a chain, built from a set of configurations (e.g. the local roots and the
 * class loader). The providers whose type understands a path are asked in the order of the
 * configurations: the first resource that exists wins; if none exists, the resource of the first
 * provider is returned (so that new files are created there).
 */
public class LastResortResourceProvider implements IResourceProvider {

    /** providers with their types, in the order of the configurations */
    private final List<Entry> entries = new ArrayList<Entry>();

    /**
     * Creates new instance.
     *
     * @param configs configurations of the providers, each understood by a type known to the
     *            {@link ResourceProviderFactory}
     */
    public LastResortResourceProvider(ResourceConfigSet configs) {
        // All types are looked up here, so an unknown configuration fails at construction rather
        // than at the first lookup.
        ResourceProviderFactory factory = ResourceProviderFactory.getInstance();
        for (IResourceConfig cfg : configs) {
            IResourceProviderType type = factory.findResourceProvider(cfg);
            if (type == null) {
                throw new IllegalArgumentException("No resource provider type for configuration " + cfg);
            }
            // Entries keep the order of the configuration set; getResource relies on that order.
            this.entries.add(new Entry(type, type.createProvider(cfg)));
        }
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        IResource first = null;
        for (Entry e : this.entries) {
            // A provider whose type does not understand the path is skipped, and neither counts as
            // first nor is asked to resolve it.
            if (!e.type.understands(path)) {
                continue;
            }
            // A ResourcePathException from one provider ends the search; the later providers are
            // not tried.
            IResource res = e.provider.getResource(path);
            if (first == null) {
                // The first provider that understands the path is where a resource that does not
                // exist yet will be created.
                first = res;
            }
            if (exists(res)) {
                return res;
            }
        }
        // Only reached when no type understands the path at all.
        if (first == null) {
            throw new ResourcePathException("No resource provider for path '" + path + "'", path);
        }
        return first;
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        for (Entry e : this.entries) {
            if (e.type.understands(path)) {
                // Only the first understanding provider validates, even when getResource would
                // return the resource of a later one.
                e.provider.validate(path, desc, ctx);
                return;
            }
        }
        // a path no provider understands is reported by getResource
    }

    private static boolean exists(IResource res) {
        try {
            // An IOException counts as missing, so the search moves on instead of failing.
            return res.exists();
        } catch (IOException e) {
            // not readable here, the next provider may have it
            return false;
        }
    }

    /**
     * Provider with the type that created it.
     */
    private static class Entry {

        private final IResourceProviderType type;
        private final IResourceProvider provider;

        Entry(IResourceProviderType type, IResourceProvider provider) {
            this.type = type;
            this.provider = provider;
        }

    }

}
