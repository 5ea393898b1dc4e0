/*
 * Configures JSON request input around a single root structure. The root starts as an empty
 * JsonRootInputStruct and can be replaced through setStructure. createParser builds a
 * JsonRequestParser from this object. validate only stores isInput as true in the context, so that
 * JsonInputStruct validation expects InputStep targets.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.json.JsonRequestParser;

/**
 * Configures input in JSON format.
 */
public class JsonInputFormat implements IInputFormat, IValidatedConfigElement {

    private JsonRootInputStruct rootStructure = new JsonRootInputStruct();

    public void setStructure(JsonRootInputStruct struct) {
        rootStructure = struct;
    }

    @Required
    @Expanded
    public JsonRootInputStruct getRootStructure() {
        return rootStructure;
    }

    @Override
    public IRequestParser createParser(String name) {
        return new JsonRequestParser(this);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The counterpart of CsvOutputFormat, which stores false under the same key.
        ctx.setAttribute(Boolean.class, "isInput", true);
    }

    @Override
    public String toString() {
        return "JsonInputFormat(rootStructure='" + rootStructure + "')";
    }
}
