package com.garnolor.dqc.model.internal.transaction;

import java.io.Serializable;

/**
 * Persistable form of resource parameters for transactional resource with similar structure and no need of extending
 * {@link ITransactionResource}.
 */
public class InitializationData implements Serializable {

    /**
     * Instances are serialized when persisted, so the layout must stay readable by later loads.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the ITransactionObjectFactory class that turns data back into a resource.
     */
    private String factoryClass;

    /**
     * The array is stored and returned as given, so callers share it.
     */
    private byte[] data;

    public InitializationData(String factoryClass, byte[] data) {
        this.factoryClass = factoryClass;
        this.data = data;
    }

    public String getFactoryClass() {
        return factoryClass;
    }

    public byte[] getData() {
        return data;
    }
}
