/*
 * Abstract base that keeps the component passed to its constructor and returns it from
 * getComponent. Subclasses may read the protected field directly, and a null argument is stored as
 * is.
 */
package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;

public abstract class AddressComponentInstanceBase implements IAddressComponentInstance {

    protected final IAddressComponentRuntime component;

    public AddressComponentInstanceBase(IAddressComponentRuntime comp) {
        this.component = comp;
    }

    @Override
    public IAddressComponentRuntime getComponent() {
        return this.component;
    }
}
