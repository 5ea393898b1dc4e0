/*
 * Stands in for an address component that has a name but cannot be built. Its creator accepts
 * configuration like any other but throws once an instance is requested, so the failure shows up
 * at instantiation rather than at configuration.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components.config;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase;

/**
 * Placeholder that represents an address component that cannot be
 * instantiated. Trying to do that results in exception.
 */
public class MissingComponentInfo extends AddressComponentInfoBase {
    public MissingComponentInfo(String name) {
        super(name);
    }

    @Override
    public IAddressComponentCreator createComponent(boolean requiresMatch, Object data) {
        // The match flag and data are ignored; the creator only keeps a link back to this info, so
        // the name stays reachable through getComponent.
        return new MissingComponentCreator(this);
    }

    public static class MissingComponentCreator implements IAddressComponentCreator {
        private final MissingComponentInfo component;

        public MissingComponentCreator(MissingComponentInfo component) {
            this.component = component;
        }

        @Override
        public AddressComponentBase createInstance(IProcessContext ctx) {
            throw new IllegalStateException("Cannot instantiate missing component!");
        }

        public MissingComponentInfo getComponent() {
            return component;
        }
    }
}
