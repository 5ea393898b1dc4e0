package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

/**
 * Represents a branch point in GDR.
 */
@DisplayExpression("${name}")
public class Choice extends StructuredMemberBase {
    /**
     * Creates a new member.
     */
    public Choice() {
        // The wrapper owns a fresh delegate; every property below reads and writes that delegate,
        // so this object keeps no state of its own.
        super(new com.garnolor.dqc.gdr.member.Choice());
    }

    /**
     * The cast holds because the constructor always passes a Choice delegate.
     */
    private com.garnolor.dqc.gdr.member.Choice dlg() {
        return (com.garnolor.dqc.gdr.member.Choice) delegate;
    }

    /**
     * Returns the name of the determinant field.
     *
     * @return determinant field name
     */
    public String getDeterminant() {
        return dlg().getDeterminant();
    }

    /**
     * Sets the determinant field name.
     *
     * @param determinant field name
     */
    public void setDeterminant(String determinant) {
        // The determinant names the field whose value selects a branch among the entries.
        dlg().setDeterminant(determinant);
    }

}
