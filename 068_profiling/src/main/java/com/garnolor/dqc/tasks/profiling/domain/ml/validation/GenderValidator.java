/*
 * Accepts a gender sample when the domains check on the bundle allows the "enum" domain and the
 * equals check finds the sample values in ALLOWED_STRINGS. The two results are joined with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GenderValidator extends ValidatorBase {

    private static final String[] ALLOWED_DOMAINS = {"enum"};
    /**
     * Filled once in the static block. The repeated "M" collapses in the HashSet, and every entry
     * is either upper case or a digit.
     */
    private static final Set<String> ALLOWED_STRINGS = new HashSet<>();
    static {
        ALLOWED_STRINGS.addAll(Arrays.asList("0", "1", "M", "F", "MALE", "FEMALE", "M", "Z", "MUZ", "ZENA", "MU\u017d", "\u017dENA"));
    }

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.domains(bundle, result, ALLOWED_DOMAINS);

        ValidationResult stringsResult = createResult();
        ValidatorHelper.equals(bundle.getValidationSample(), stringsResult, ALLOWED_STRINGS);

        result.and(stringsResult);
        return result;
    }
}
