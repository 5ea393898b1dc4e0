package com.garnolor.dqc.hadoop.plan;

/**
 * Marks the step a file reader or writer.
 *
 * <p>It provides access to file name configuration.</p>
 */
public interface IMRFileEndPointStep extends IMREndPointStep
{

    /**
     * Get the name of the file we read or write using this step.
     *
     * @return the file we read or write using this step
     */
    public String fileName();
    
    /**
     * Whether the file is handled per partition.
     * 
     * @return {@code true} if the file is partitioned, {@code false} by default
     */
    public default boolean partitioned()
    {
        // Per-partition handling is off unless an implementation overrides this.
        return false;
    }

}
