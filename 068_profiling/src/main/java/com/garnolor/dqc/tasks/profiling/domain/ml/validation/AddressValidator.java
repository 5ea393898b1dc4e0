/*
 * Accepts an address sample only when three checks all hold: containsNumber, containsLetter and
 * notMatches against FORBIDDEN. The number result is the accumulator, and the other two results
 * are joined onto it with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class AddressValidator extends ValidatorBase {

    /**
     * Matches any value holding one of these punctuation marks. Space, comma, hyphen, slash,
     * apostrophe and parentheses stay allowed.
     */
    private static final String FORBIDDEN = ".*[\\\\!\"#$%&\\*+.:;<=>?@\\[\\]^_{|}~\"].*";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.containsNumber(bundle.getValidationSample(), result);

        ValidationResult resultLetter = createResult();
        ValidatorHelper.containsLetter(bundle.getValidationSample(), resultLetter);

        ValidationResult resultForbidden = createResult();
        ValidatorHelper.notMatches(bundle.getValidationSample(), resultForbidden, FORBIDDEN);

        result.and(resultLetter);
        result.and(resultForbidden);
        return result;
    }
}
