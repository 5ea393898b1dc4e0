/*
 * Stand-in for the maker's metadata platform client (metadata server support), which cannot be had.
 */
package com.garnolor.one2.client.config;

import java.util.Map;

import com.garnolor.dqc.model.environment.contribution.IContributedSupport;
import com.garnolor.dqc.model.validation.IValidationContext;

/**
 * The metadata servers configured for a run, contributed to the support registry.
 */
public interface IOne2Support extends IContributedSupport {

    /**
     * @return the configured servers by name
     */
    Map<String, IOne2Resource> getOneResources();

    /**
     * @return the server of that name, or null
     */
    IOne2Resource getOneResource(String name);

    /**
     * @return the server of that name to validate a plan against, or null
     */
    IOne2Resource getValidationResource(IValidationContext ctx, String name);
}
