package com.garnolor.dqc.resources.util;

import com.garnolor.dqc.resources.IResourceConfig;

/**
 * Helpers for resource provider types working with configurations.
 */
public final class ResourceConfigHelper {

    private ResourceConfigHelper() {
    }

    /**
     * Tests whether the configuration can be adapted to the type.
     *
     * @param cfg configuration, may be <code>null</code>
     * @param type requested configuration type
     * @return <code>true</code> if {@link #adaptTo(IResourceConfig, Class)} gives a configuration
     */
    public static boolean canAdaptTo(IResourceConfig cfg, Class<?> type) {
        // This does the full adaption. A type that checks and then adapts, e.g. understands then
        // getResourceConfig, adapts twice.
        return adaptTo(cfg, type) != null;
    }

    /**
     * Adapts the configuration to the type.
     *
     * @param cfg configuration, may be <code>null</code>
     * @param type requested configuration type
     * @return the configuration as the type or <code>null</code> if it cannot be adapted
     */
    public static <T> T adaptTo(IResourceConfig cfg, Class<T> type) {
        // A null configuration adapts to nothing, so canAdaptTo is false for it.
        if (cfg == null) {
            return null;
        }
        // The configuration decides. It may return null when it cannot be adapted.
        return cfg.adaptTo(type);
    }

}
