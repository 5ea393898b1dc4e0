package com.garnolor.dqc.tasks.identify.matcher.runtime;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * Interface that must be implemented by each matcher function (definied test).
 */
public interface IMatcherFunction {
    /**
     * Method to test compatibility of the data type.
     *
     * @param type data type to check
     * @return whether matcher can accept values of the passed data type
     */
    boolean supportsInput(RuntimeDataType type);

    /**
     * This method is called to evaluate matcher function to get matching score.
     *
     * @param pivot pivot data source
     * @param follower candidate data source
     * @param relative use relative evaluation
     * @return evaluation
     */
    double evaluate(Object pivot, Object follower, boolean relative);
}
