/*
 * Accepts an IPv4 sample when two checks both hold: the onlyNumber check, given the period as its
 * extra argument, and the contains check for the period. In strict mode each value must also be an
 * IP literal according to Guava's InetAddresses.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.google.common.net.InetAddresses;

public class IP4Validator extends ValidatorBase {

    private static final String MANDATORY = ".";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.onlyNumber(bundle.getValidationSample(), result, MANDATORY);

        ValidationResult resultMandatory = createResult();
        ValidatorHelper.contains(bundle.getValidationSample(), resultMandatory, MANDATORY);

        result.and(resultMandatory);

        if (isStrict()) {
            ValidationResult strictResult = validateStrict(bundle);
            result.and(strictResult);
        }

        return result;
    }

    private ValidationResult validateStrict(final BusinessDomainProcessBundle bundle) {
        ValidationResult result = createResult();

        for (String val : bundle.getValidationSample()) {
            result.addResult(InetAddresses.isInetAddress(val));
        }

        return result;
    }
}
