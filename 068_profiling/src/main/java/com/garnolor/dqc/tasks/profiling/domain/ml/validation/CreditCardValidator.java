/*
 * Accepts a card number sample when it passes containsNumber and stays clear of FORBIDDEN. In
 * strict mode, which checkSample in BusinessDomainValidator switches on, each value must also pass
 * the Apache Commons Validator credit card routine. That per-value result is joined on with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class CreditCardValidator extends ValidatorBase {

    private static final String FORBIDDEN = ".*[\\\\!\"#$%&()\\*+,.:;<=>?@\\[\\]^_{|}~\"].*";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.containsNumber(bundle.getValidationSample(), result);

        ValidationResult resultForbidden = createResult();
        ValidatorHelper.notMatches(bundle.getValidationSample(), resultForbidden, FORBIDDEN);

        result.and(resultForbidden);

        if (isStrict()) {
            ValidationResult strictResult = validateStrict(bundle);
            result.and(strictResult);
        }

        return result;
    }

    /**
     * Builds a fresh library validator with its default card types on each call. It records one
     * boolean per sample value, in sample order.
     */
    private ValidationResult validateStrict(final BusinessDomainProcessBundle bundle) {
        ValidationResult result = createResult();

        org.apache.commons.validator.routines.CreditCardValidator validator = new org.apache.commons.validator.routines.CreditCardValidator();
        for (String val : bundle.getValidationSample()) {
            result.addResult(validator.isValid(val));
        }

        return result;
    }
}
