package com.garnolor.dqc.gdr.output;

/**
 * Interface for data tracking their input position and size.
 */
public interface ITrackedPositionData {
    /**
     * Returns input data offset.
     * @return offset
     */
    public long getOffset();
    
    /**
     * Returns input data size.
     * @return size
     */
    public long getSize();
}
