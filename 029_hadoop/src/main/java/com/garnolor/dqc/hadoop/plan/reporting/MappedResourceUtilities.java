/*
 * Resolves the path to show a client for a resource: a mapped resource's original path first, then
 * a local resource's file path, else the resource's own path.
 */
package com.garnolor.dqc.hadoop.plan.reporting;

import com.garnolor.dqc.hadoop.fs.IMappedResource;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;

public class MappedResourceUtilities {
    private MappedResourceUtilities() {
    }

    public static String getClientPath(IResource resource) {
        IMappedResource mappedResource = resource.adaptTo(IMappedResource.class);
        if (mappedResource != null) {
            return mappedResource.getOriginalPath();
        }

        // Reached only when adapting to a mapped resource yields null.
        ILocalResource localResource = resource.adaptTo(ILocalResource.class);
        if (localResource != null) {
            return localResource.getFile().getPath();
        }

        return resource.getPath().getPath();
    }
}
