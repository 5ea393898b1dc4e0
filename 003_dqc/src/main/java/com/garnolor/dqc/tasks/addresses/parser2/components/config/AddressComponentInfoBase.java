package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

/**
 * Base class for modules that are able to instantiate address components.
 */
public abstract class AddressComponentInfoBase {
    private final String name;


    public AddressComponentInfoBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The returned creator may be built here and asked for component instances later; mandatory is
     * passed on to the component constructor.
     */
    public abstract IAddressComponentCreator createComponent(boolean mandatory, Object info) throws CifConfigException;
}
