package com.garnolor.dqc.resources.namedResources;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceProvider;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.DelegatingResourceProviderBase;
import com.garnolor.dqc.resources.impl.ResourceProviderFactory;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider of named resources. The name of a path (e.g. <code>cluster</code> in
 * <code>hdfs://cluster/data/in.csv</code>) selects the named resource configuration; the provider
 * created from it resolves the path if its type understands the path. Paths of unknown names are
 * passed to the next provider.
 */
public class NamedResourceProvider extends DelegatingResourceProviderBase {

    /** providers of the named resources */
    private final IProviderMap providers;

    /**
     * Creates new instance.
     *
     * @param resMap named resource configurations
     * @param next provider of the paths of unknown names
     */
    public NamedResourceProvider(INamedResourceConfigMap resMap, IResourceProvider next) {
        // createProviderMap is called from this constructor, so an override runs before the
        // subclass's own fields are set and must not rely on them.
        super(next);
        this.providers = createProviderMap(resMap);
    }

    /**
     * Creates the map giving the provider of a name. The default map creates each provider on
     * the first request through the {@link ResourceProviderFactory} and keeps it.
     *
     * @param resMap named resource configurations
     * @return provider map
     */
    protected IProviderMap createProviderMap(INamedResourceConfigMap resMap) {
        return new DefaultProviderMap(resMap);
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // null means the path is not for a known named resource, so the next provider resolves it.
        IResourceProvider prov = getProvider(path);
        if (prov == null) {
            return super.getResource(path);
        }
        return prov.getResource(path);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // This follows the same routing as getResource, so a path is validated by the provider
        // that would resolve it.
        IResourceProvider prov = getProvider(path);
        if (prov == null) {
            super.validate(path, desc, ctx);
        } else {
            prov.validate(path, desc, ctx);
        }
    }

    /**
     * Returns the provider of the named resource of the path.
     *
     * @param path path
     * @return provider or <code>null</code> if the path has no name, the name is unknown or the
     *         provider does not handle the protocol of the path
     */
    private IResourceProvider getProvider(Path path) {
        String name = path.getName();
        // Paths without a name, e.g. relative or local paths, never reach a named resource.
        if (name == null || name.isEmpty()) {
            return null;
        }
        IResourceProvider prov = this.providers.getProvider(name);
        // a name of another kind of resource, e.g. an S3 bucket named like a Hadoop cluster
        if (prov instanceof IManagedResourceProvider && !((IManagedResourceProvider) prov).getType().understands(path)) {
            return null;
        }
        // A provider that is not an IManagedResourceProvider is used for any protocol of its name.
        return prov;
    }

    /**
     * Gives the provider of a named resource.
     */
    protected interface IProviderMap {

        /**
         * Returns the provider of the named resource.
         *
         * @param name name of the resource
         * @return provider or <code>null</code> if there is no usable resource of that name
         */
        IResourceProvider getProvider(String name);

    }

    /**
     * Creates the providers from the configurations on the first request and keeps them.
     */
    private static class DefaultProviderMap implements IProviderMap {

        private final INamedResourceConfigMap resMap;
        private final Map<String, IResourceProvider> provMap = new HashMap<String, IResourceProvider>();

        DefaultProviderMap(INamedResourceConfigMap resMap) {
            this.resMap = resMap;
        }

        @Override
        public synchronized IResourceProvider getProvider(String name) {
            // Lookup and creation share one lock, so at most one provider is created per name.
            IResourceProvider prov = this.provMap.get(name);
            if (prov == null) {
                // cfg is null when no configuration has that name.
                INamedResourceConfig cfg = this.resMap.getResourceByName(name);
                IResourceProviderType type = ResourceProviderFactory.getInstance().findResourceProvider(cfg);
                if (type == null) {
                    // unknown name or configuration of a type not registered (yet), asked again next time
                    return null;
                }
                // Once cached, the provider stays, even if a configuration is later registered
                // again under this name.
                prov = type.createProvider(cfg);
                this.provMap.put(name, prov);
            }
            return prov;
        }

    }

}
