/*
 * Root of an output structure tree: it starts as SINGLE_REQUIRED, refuses any parent, and hides
 * its name and parent reference from display.
 */
package com.garnolor.dqc.online.cfg.json;

import com.garnolor.dqc.commons.annotations.Invisible;

/**
 * Root output section definition. Cannot have parent section definition.
 */
public class JsonRootOutputStruct extends JsonOutputStruct {

    public JsonRootOutputStruct() {
        strategy = JsonStructStrategy.SINGLE_REQUIRED;
    }

    @Override
    public void doSetParent(JsonStruct parent) {
        // Throws, so passing a root to a parent's setStructs fails instead of linking it.
        throw new UnsupportedOperationException("cannot set parent structure of root structure");
    }

    @Override
    @Invisible
    public String getName() {
        return super.getName();
    }

    @Override
    @Invisible
    public String getParentReference() {
        // Returns null to callers whatever setParentReference stored.
        return null;
    }
}
