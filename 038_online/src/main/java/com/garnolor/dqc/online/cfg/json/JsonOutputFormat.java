/*
 * Configures JSON output for a service by holding the root output structure and building a
 * JsonResponseWriter bound to this format. During validation it stores isInput=false in the
 * context, which JsonOutputStruct.validate reads to require that referenced steps are output
 * steps.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.json.JsonResponseWriter;

/** Json response writer generator. */
public class JsonOutputFormat implements IOutputFormat, IValidatedConfigElement {

    /**
     * Starts with an empty root so getRootStructure returns a structure before any configuration
     * is applied; setStructure replaces it.
     */
    private JsonRootOutputStruct rootStructure = new JsonRootOutputStruct();

    /** Sets root structure. */
    public void setStructure(JsonRootOutputStruct struct) {
        this.rootStructure = struct;
    }

    /** Returns defined root structure definition. */
    @Required
    @Expanded
    public JsonRootOutputStruct getRootStructure() {
        return rootStructure;
    }

    @Override
    public IResponseWriter createWriter(String serviceName) {
        // The writer receives this whole format object, so it reaches the root structure through
        // it.
        return new JsonResponseWriter(this);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Shared context flag: JsonOutputStruct.validate reads isInput to decide whether a
        // section's step must be an InputStep or an OutputStep.
        ctx.setAttribute(Boolean.class, "isInput", false);
    }

    @Override
    public String toString() {
        return "JsonOutputFormat(rootStructure='" + rootStructure + "')";
    }
}
