/*
 * Gives run-time access to an address component's config, its usage settings, its congruity
 * detector and the factory that registered it; AddressComponentValue reads the config and its id
 * through this interface.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.runtime.congruity.ICongruityDetector;

/**
 * Runtime representation of an address component.
 */
public interface IAddressComponentRuntime {
    IAddressComponentFactory getRegistratingFactory();

    EntityComponent getConfig();

    EntityComponentUsage getComponentUsage();

    ICongruityDetector getCongruityDetector();
}
