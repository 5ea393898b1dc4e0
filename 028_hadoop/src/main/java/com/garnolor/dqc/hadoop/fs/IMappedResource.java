package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.resources.ILocalResource;

/**
 * Marks mapped resources, exposing original path.
 */
public interface IMappedResource extends ILocalResource {
    /**
     * The path before mapping; the meaning of the local path comes from ILocalResource.
     */
    String getOriginalPath();
}
