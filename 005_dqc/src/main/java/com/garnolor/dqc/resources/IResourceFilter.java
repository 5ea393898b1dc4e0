package com.garnolor.dqc.resources;

import java.io.IOException;

/**
 * Filter for {@link IResource#listResources(IResourceFilter)}.
 */
public interface IResourceFilter {

    /**
     * Tests whether the resource is to be listed.
     *
     * @param resource listed resource
     * @return <code>true</code> to keep the resource
     * @throws IOException if the resource cannot be examined
     */
    boolean accept(IResource resource) throws IOException;

}
