package com.garnolor.dqc.resources.namedResources;

/**
 * Named resource configurations, looked up by name. Iterating gives all configurations.
 */
public interface INamedResourceConfigMap extends Iterable<INamedResourceConfig> {

    /**
     * Returns the configuration of the given name.
     *
     * @param name name of the resource
     * @return configuration or <code>null</code> if there is none of that name
     */
    INamedResourceConfig getResourceByName(String name);

}
