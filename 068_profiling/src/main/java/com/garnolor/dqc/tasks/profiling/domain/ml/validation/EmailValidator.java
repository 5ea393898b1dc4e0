/*
 * Accepts an email sample when the containsAnd check with both "@" and "." and the containsLetter
 * check hold, joined with and. In strict mode each value must also satisfy the Apache Commons
 * Validator email routine.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class EmailValidator extends ValidatorBase {

    /**
     * Both marks are passed together, so a value like "a@b" lacks the period this list asks for.
     */
    private static final String[] MANDATORY = {"@", "."};

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.containsAnd(bundle.getValidationSample(), result, MANDATORY);

        ValidationResult resultLetter = createResult();
        ValidatorHelper.containsLetter(bundle.getValidationSample(), resultLetter);

        result.and(resultLetter);

        if (isStrict()) {
            ValidationResult strictResult = validateStrict(bundle);
            result.and(strictResult);
        }

        return result;
    }

    private ValidationResult validateStrict(final BusinessDomainProcessBundle bundle) {
        ValidationResult result = createResult();

        // Uses the library's shared default instance; each value adds one boolean to the result.
        org.apache.commons.validator.routines.EmailValidator validator = org.apache.commons.validator.routines.EmailValidator.getInstance();
        for (String val : bundle.getValidationSample()) {
            result.addResult(validator.isValid(val));
        }

        return result;
    }
}
