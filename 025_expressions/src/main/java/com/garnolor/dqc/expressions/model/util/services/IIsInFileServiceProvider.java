package com.garnolor.dqc.expressions.model.util.services;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.validation.IExpressionValidationContext;

/**
 * Resolves named value files for the is-in-file check; validate runs during validation, getService
 * during execution, and the file may be registered in validate.
 */
public interface IIsInFileServiceProvider {

    /**
     * Get service to evaluate value if is in file with given name
     *
     * @param name file name
     * @param context execution context
     * @return service
     */
    IIsInFileService getService(String name, IExpressionExecutionContext context);

    /**
     * Validate runtime type of input value and if some file is registered for given name. Provider could register file
     * here.
     *
     * @param name file name
     * @param context validation context
     * @param runtimeDataType type of evaluated value
     */
    void validate(String name, IExpressionValidationContext context, RuntimeDataType runtimeDataType);

}
