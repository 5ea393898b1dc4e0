package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.one2.client.config.IOne2Resource;
import com.garnolor.one2.client.config.IOne2Support;

import java.util.Map;

/**
 * Interface for step using One Server
 */
public interface One2ClientStep {

    /**
     * Create a new wrapper for {@link IOne2Resource}
     *
     * @param name                - name of resource
     * @param currentResource     - old resource
     * @param modelContext
     */
    default One2ResourceWrapper createClient(String name, IOne2Resource currentResource, IModelContext modelContext) {
        //get the "One" service and retrieve the One resource defined by the input model parameter
        IOne2Support one2Support = modelContext.getContributedSupportRegistry().getSupport(IOne2Support.class);
        // With no One support registered, the result is always a null resource marked unchanged.
        if (one2Support != null) {
            Map<String, IOne2Resource> resources = one2Support.getOneResources();

            //get the configured resource
            IOne2Resource resource = resources.get(name);
            // A missing resource counts as a change only if one was set before, which signals
            // removal.
            if (resource == null) {
                return new One2ResourceWrapper(null, currentResource != null);
            }
            //the resource configuration changed in this step
            if (!resource.equals(currentResource)) {
                // An equal resource falls through to the unchanged result below, so callers can
                // skip reconnecting.
                return new One2ResourceWrapper(resource, true);
            }
        }
        return new One2ResourceWrapper(null, false);
    }
}
