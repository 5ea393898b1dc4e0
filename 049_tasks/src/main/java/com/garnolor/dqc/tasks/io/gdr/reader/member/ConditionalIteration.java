package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.io.gdr.reader.condition.ICondition;

/**
 * Represents a conditionally iterated structure in GDR.
 */
@DisplayExpression("${name}")
public class ConditionalIteration extends StructuredMemberBase {
    /**
     * Creates a new member.
     */
    public ConditionalIteration() {
        // The wrapper owns a fresh delegate, and the condition and reverse flag are stored only
        // there.
        super(new com.garnolor.dqc.gdr.member.ConditionalIteration());
    }

    /**
     * The cast holds because the constructor always passes a ConditionalIteration delegate.
     */
    private com.garnolor.dqc.gdr.member.ConditionalIteration dlg() {
        return (com.garnolor.dqc.gdr.member.ConditionalIteration) delegate;
    }

    /**
     * Returns the iteration condition.
     *
     * @return condition
     */
    public ICondition getCondition() {
        // The delegate stores the condition under its own type, so reading it back assumes an
        // ICondition was set; any other stored type fails this cast.
        return (ICondition) dlg().getCondition();
    }

    /**
     * Sets the condition.
     *
     * @param condition condition
     */
    public void setCondition(ICondition condition) {
        dlg().setCondition(condition);
    }

    /**
     * Returns whether the condition is reversed (loop while condition false).
     *
     * @return reverse flag
     */
    public boolean isReverseCondition() {
        return dlg().isReverseCondition();
    }

    /**
     * Sets whether the condition is reversed.
     *
     * @param reverseCondition reverse flag
     */
    public void setReverseCondition(boolean reverseCondition) {
        // When true, the loop runs while the condition is false instead of while it is true.
        dlg().setReverseCondition(reverseCondition);
    }

}
