/*
 * Accepts a bank account sample when it passes containsNumber, stays clear of FORBIDDEN and passes
 * the length check with bounds MIN_LENGTH and MAX_LENGTH. Each check fills its own result, and
 * each is joined onto the number result with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class BankAccountValidator extends ValidatorBase {

    /**
     * Like the address pattern, but it also forbids parentheses and the comma, so only space,
     * hyphen, slash and apostrophe remain allowed among the common marks.
     */
    private static final String FORBIDDEN = ".*[\\\\!\"#$%&()\\*+,.:;<=>?@\\[\\]^_{|}~\"].*";
    private static final int MIN_LENGTH = 10;
    private static final int MAX_LENGTH = 34;

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.containsNumber(bundle.getValidationSample(), result);

        ValidationResult resultForbidden = createResult();
        ValidatorHelper.notMatches(bundle.getValidationSample(), resultForbidden, FORBIDDEN);

        ValidationResult resultLength = createResult();
        ValidatorHelper.length(bundle.getValidationSample(), resultLength, MIN_LENGTH, MAX_LENGTH);

        result.and(resultForbidden);
        result.and(resultLength);
        return result;
    }
}
