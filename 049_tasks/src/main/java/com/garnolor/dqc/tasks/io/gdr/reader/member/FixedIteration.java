package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

/**
 * Represents a fixed-count array of a structure in GDR.
 */
@DisplayExpression("${name}")
public class FixedIteration extends StructuredMemberBase {
    /**
     * Creates a new member.
     */
    public FixedIteration() {
        // The wrapper owns a fresh delegate, and the count lives only there.
        super(new com.garnolor.dqc.gdr.member.FixedIteration());
    }

    /**
     * The cast holds because the constructor always passes a FixedIteration delegate.
     */
    private com.garnolor.dqc.gdr.member.FixedIteration dlg() {
        return (com.garnolor.dqc.gdr.member.FixedIteration) delegate;
    }

    /**
     * Returns count of iterations.
     *
     * @return iteration count
     */
    public long getCount() {
        return dlg().getCount();
    }

    /**
     * Sets the iteration count.
     *
     * @param count iteration count
     */
    public void setCount(long count) {
        // The count is a long, so values beyond the int range are accepted here; the delegate
        // decides how they are handled.
        dlg().setCount(count);
    }

}
