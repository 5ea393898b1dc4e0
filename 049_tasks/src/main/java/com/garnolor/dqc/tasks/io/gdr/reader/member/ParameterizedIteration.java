package com.garnolor.dqc.tasks.io.gdr.reader.member;

import com.garnolor.dqc.commons.annotations.DisplayExpression;

/**
 * Represents a runtime-parameterized array of a structure in GDR.
 */
@DisplayExpression("${name}")
public class ParameterizedIteration extends StructuredMemberBase {
    /**
     * Creates a new member.
     */
    public ParameterizedIteration() {
        // The wrapper owns a fresh delegate, and all bounds and the parameter name are stored only
        // there.
        super(new com.garnolor.dqc.gdr.member.ParameterizedIteration());
    }

    /**
     * The cast holds because the constructor always passes a ParameterizedIteration delegate.
     */
    private com.garnolor.dqc.gdr.member.ParameterizedIteration dlg() {
        return (com.garnolor.dqc.gdr.member.ParameterizedIteration) delegate;
    }

    /**
     * Returns minimum allowed bound of the structure.
     *
     * @return minimum count
     */
    public long getMinCount() {
        return dlg().getMinCount();
    }

    /**
     * Sets minimum count.
     *
     * @param minCount minimum allowed count
     */
    public void setMinCount(long minCount) {
        // minCount and maxCount bound the count supplied at runtime, and minCount should not
        // exceed maxCount.
        dlg().setMinCount(minCount);
    }

    /**
     * Returns maximum allowed bound of the structure.
     *
     * @return maximum count
     */
    public long getMaxCount() {
        return dlg().getMaxCount();
    }

    /**
     * Sets maximum count.
     *
     * @param maxCount maximum allowed count
     */
    public void setMaxCount(long maxCount) {
        dlg().setMaxCount(maxCount);
    }

    /**
     * Returns name of runtime count parameter.
     *
     * @return runtime parameter name
     */
    public String getCountParameter() {
        return dlg().getCountParameter();
    }

    /**
     * Sets name of runtime count parameter.
     *
     * @param countParameter name of runtime parameter
     */
    public void setCountParameter(String countParameter) {
        // This names the runtime parameter that supplies the actual iteration count.
        dlg().setCountParameter(countParameter);
    }
}
