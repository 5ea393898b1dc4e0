/*
 * Applies the same four checks as the city validator to a country sample: noNumber,
 * containsLetter, camelNotation and notMatches against FORBIDDEN. All of them are joined onto the
 * number result with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class CountryValidator extends ValidatorBase {

    /**
     * Forbids the same marks as the city pattern. A value written with periods, such as "U.S.A.",
     * matches it, whereas hyphens and spaces pass.
     */
    private static final String FORBIDDEN = ".*[\\\\!\"#$%&\\*+.:;<=>?@\\[\\]^_{|}~\"].*";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.noNumber(bundle.getValidationSample(), result);

        ValidationResult resultLetter = createResult();
        ValidatorHelper.containsLetter(bundle.getValidationSample(), resultLetter);

        ValidationResult resultCamel = createResult();
        ValidatorHelper.camelNotation(bundle.getValidationSample(), resultCamel);

        ValidationResult resultForbidden = createResult();
        ValidatorHelper.notMatches(bundle.getValidationSample(), resultForbidden, FORBIDDEN);

        result.and(resultForbidden);
        result.and(resultLetter);
        result.and(resultCamel);
        return result;
    }
}
