package com.garnolor.dqc.resources;

import java.io.File;

/**
 * Resource backed by a file of the local file system. Obtained from any resource by
 * <code>res.adaptTo(ILocalResource.class)</code>, which gives <code>null</code> for remote ones.
 */
public interface ILocalResource extends IResource {

    /**
     * Returns the local file of this resource.
     *
     * @return file, never <code>null</code>
     */
    File getFile();

}
