package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;

/**
 * Per-run state of an address component.
 */
public interface IAddressComponentInstance {

    /**
     * The component this per-run state belongs to.
     */
    public IAddressComponentRuntime getComponent();
}
