package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.gdr.member.IChoiceEntry;

/**
 * Represents a branch in a choice for GDR.
 */
@DisplayExpression("${name}")
public class ChoiceEntry extends StructuredMemberBase implements IChoiceEntry {
    /**
     * Creates a new member.
     */
    public ChoiceEntry() {
        // The wrapper owns a fresh delegate; getValue, setValue and matches all forward to it.
        super(new com.garnolor.dqc.gdr.member.ChoiceEntry());
    }

    /**
     * The cast holds because the constructor always passes a ChoiceEntry delegate.
     */
    private com.garnolor.dqc.gdr.member.ChoiceEntry dlg() {
        return (com.garnolor.dqc.gdr.member.ChoiceEntry) delegate;
    }

    /**
     * Returns the value.
     *
     * @return value
     */
    public String getValue() {
        return dlg().getValue();
    }

    /**
     * Sets the value.
     *
     * @param value value
     */
    public void setValue(String value) {
        dlg().setValue(value);
    }

    /**
     * Checks whether a string value matches this entry.
     *
     * @param detVal value to match
     * @return true if values match, false otherwise
     */
    @Override
    public boolean matches(String detVal) {
        // The delegate decides the match; this wrapper adds no comparison logic of its own.
        return dlg().matches(detVal);
    }
}
