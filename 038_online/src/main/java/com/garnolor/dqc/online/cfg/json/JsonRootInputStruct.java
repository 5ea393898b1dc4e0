/*
 * Root of an input structure tree: it starts as SINGLE_REQUIRED, refuses any parent, and hides its
 * name and references from display through @Invisible overrides.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.Invisible;

/**
 * Root input section definition. Cannot have parent section definition.
 */
public class JsonRootInputStruct extends JsonInputStruct {

    public JsonRootInputStruct() {
        strategy = JsonStructStrategy.SINGLE_REQUIRED;
    }

    @Override
    public void doSetParent(JsonStruct parent) {
        // Throws, so a root cannot be attached as a child; a parent's setter passing it here
        // fails.
        throw new UnsupportedOperationException("cannot set parent structure of root structure");
    }

    @Override
    @Invisible
    public String getName() {
        return super.getName();
    }

    @Override
    @Invisible
    public JsonReferencedColumn[] getReferences() {
        return super.getReferences();
    }
}
