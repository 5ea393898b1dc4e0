package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * One signature of a plain function, with typed arguments and evaluation over resolved argument
 * values.
 */
public interface IFunctionVariant {
    /**
     * Returns array of expected arguments based on a number and types of the actual
     * input arguments, or <code>null</code> if these actual arguments do not match
     * any signature of this function.
     *
     * @param actualArgs actual argument types
     * @return expected arguments
     */
    RuntimeDataType[] getArgTypes(RuntimeDataType[] actualArgs);

    /**
     * Returns function argument descriptions.
     *
     * @return function arguments
     */
    IFunctionArgument[] getArguments();

    /**
     * Returns value indicating if this variant can receive unlimited number of
     * input arguments on consecutive positions of this variant.
     *
     * @return value indicating if the variant can have unlimited number of input arguments
     */
    boolean hasEllipsis();

    /**
     * Returns type of value returned by this function variant.
     */
    RuntimeDataType getReturnType();

    /**
     * Evaluates the current value of this function or variable, reads data from given
     * input arguments or outputs evaluated value of this function. Used when this
     * variant is a function.
     *
     * @return evaluated value
     */
    Object evaluate(Object[] inputVars);

    /**
     * Describes one declared argument by name and type.
     */
    public interface IFunctionArgument {

        /**
         * Returns name of this input argument.
         *
         * @return input argument name
         */
        String getName();

        /**
         * Returns type of this input argument.
         *
         * @return input argument type
         */
        RuntimeDataType getType();
    }
}
