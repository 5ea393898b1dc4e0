package com.garnolor.dqc.model.environment.contribution;

import com.garnolor.dqc.commons.url.IUrlResource;

/**
 * URL resource support
 */
public interface IUrlResourceSupport extends IContributedSupport {
    /**
     * Gets URL by name
     * 
     * @param name
     * @return
     */
    IUrlResource getUrlByName(String name);
}
