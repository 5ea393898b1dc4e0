package com.garnolor.dqc.commons.jmx.ibm;

import com.garnolor.dqc.commons.util.reflect.mapper.IMappedInterface;

/**
 * <p/>
 * Reflection interface to IBM platform beans
 * <p/>
 */
public interface IIBMOperatingSystemMXBean extends IMappedInterface {

    /**
     * IBM SDK only: processing capacity
     */
    public int getProcessingCapacity();
}
