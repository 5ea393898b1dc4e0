/*
 * Accepts a city sample only when it passes noNumber, containsLetter and camelNotation and stays
 * clear of FORBIDDEN. The last three results are joined onto the number result with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class CityValidator extends ValidatorBase {

    /**
     * Same character set as the address check. "Saint-Denis" or "Val d'Or" match none of it, while
     * "St. Louis" matches through its period.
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
