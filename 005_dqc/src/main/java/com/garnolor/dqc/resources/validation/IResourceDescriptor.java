package com.garnolor.dqc.resources.validation;

/**
 * Describes how a validated resource is going to be used.
 */
public interface IResourceDescriptor {

    /**
     * @return <code>true</code> if the resource is written
     */
    boolean write();

    /**
     * @return <code>true</code> if the resource must exist
     */
    boolean existing();

    /**
     * @return comma separated allowed file extensions or <code>null</code> for any
     */
    String extensions();

    /**
     * @return <code>true</code> if the name may be a partitioning template
     */
    boolean partitionable();

    /**
     * @return <code>true</code> if problems that may disappear at run time are reported as soft errors
     */
    boolean softErrors();

    /**
     * @return <code>true</code> if a folder may be used in place of a file
     */
    boolean canBeFolder();

    /**
     * Returns additional information about the use as the given type (e.g. the descriptor of the
     * property holding the path).
     *
     * @param type requested type
     * @return the information or <code>null</code> if not available
     */
    <T> T adaptTo(Class<T> type);

}
