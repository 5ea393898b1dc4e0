/*
 * Exposes a dictionary component's matching value generator alongside the data descriptor access
 * inherited from IDataDescriptorProvider.
 */
package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.IDataDescriptorProvider;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

/**
 * Address component implementation for dictionary components.
 * 
 */
public interface IDictionaryAddressComponentRuntime extends IAddressComponentRuntime, IDataDescriptorProvider {

    public MatchingValueGenerator getMatchingValueGenerator();
}
