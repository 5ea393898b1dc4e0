package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.local.ClassloaderResourceProvider;
import com.garnolor.dqc.resources.local.LocalFileSystemProvider;
import com.garnolor.dqc.resources.url.UrlResourceProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the known resource provider types. Knows the built-in types (local files, class
 * loader resources, named URL resources); plugins register their types (HDFS, S3, ...) at start
 * by {@link #helpRegisterResourceProvider(Class)}. Lookups ask the types in the order of
 * registration, built-in types first.
 */
public class ResourceProviderFactory {

    /**
     * Created eagerly, so the built-in types are present before any plugin registers.
     */
    private static final ResourceProviderFactory INSTANCE = new ResourceProviderFactory();

    /** known types in the order of registration */
    private final List<IResourceProviderType> types = new CopyOnWriteArrayList<IResourceProviderType>();

    private ResourceProviderFactory() {
        this.types.add(new LocalFileSystemProvider.Type());
        this.types.add(new ClassloaderResourceProvider.Type());
        this.types.add(new UrlResourceProvider.Type());
    }

    /**
     * Returns the shared instance.
     *
     * @return factory
     */
    public static ResourceProviderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a resource provider type. The type is instantiated by its public no-argument
     * constructor; a type class registered again is ignored.
     *
     * @param typeClass class of the type
     */
    public static void helpRegisterResourceProvider(Class<? extends IResourceProviderType> typeClass) {
        // The lock makes the duplicate check and the add one step, so two threads registering the
        // same class add it only once.
        synchronized (INSTANCE) {
            for (IResourceProviderType type : INSTANCE.types) {
                // Compares exact classes; a subclass of a registered type is registered as a new
                // type.
                if (type.getClass() == typeClass) {
                    return;
                }
            }
            try {
                // If instantiation fails, nothing is added and the cause is kept in the
                // IllegalStateException.
                INSTANCE.types.add(typeClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create resource provider type " + typeClass.getName(), e);
            }
        }
    }

    /**
     * Finds the type handling the path.
     *
     * @param path path
     * @return first type understanding the path or <code>null</code> if there is none
     */
    public IResourceProviderType findResourceProvider(Path path) {
        // The first match wins, so a plugin type cannot take over a path a built-in type already
        // understands.
        for (IResourceProviderType type : this.types) {
            if (type.understands(path)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Finds the type able to create a provider from the configuration.
     *
     * @param cfg configuration, may be <code>null</code>
     * @return first type understanding the configuration or <code>null</code> if there is none
     */
    public IResourceProviderType findResourceProvider(IResourceConfig cfg) {
        // A null configuration gives null, so callers report it like an unknown type.
        if (cfg == null) {
            return null;
        }
        for (IResourceProviderType type : this.types) {
            if (type.understands(cfg)) {
                return type;
            }
        }
        return null;
    }

}
