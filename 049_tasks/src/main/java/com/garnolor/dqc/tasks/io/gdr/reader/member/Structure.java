package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

/**
 * Represents a simple fully-statically structured member of a GDR definition.
 */
@DisplayExpression("${name}")
public class Structure extends StructuredMemberBase {
    /**
     * Creates a new member.
     */
    public Structure() {
        // This adds nothing to StructuredMemberBase; it only fixes the delegate type to a plain
        // structure.
        super(new com.garnolor.dqc.gdr.member.Structure());
    }
}
