/*
 * Factory for address components, building an AddressComponentBase for a given process context.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

public interface IAddressComponentCreator {
    AddressComponentBase createInstance(IProcessContext ctx);
}
