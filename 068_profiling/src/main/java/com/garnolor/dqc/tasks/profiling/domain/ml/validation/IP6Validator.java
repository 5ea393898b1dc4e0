/*
 * Scores an IPv6 sample with two checks: onlyAlphanumericAscii, given the colon as its extra
 * argument, and the contains check for the colon. It combines the two with or, rather than the and
 * used by the IPv4 validator. Strict mode then joins a Guava InetAddresses literal check per value
 * with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.google.common.net.InetAddresses;

public class IP6Validator extends ValidatorBase {

    private static final String MANDATORY = ":";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.onlyAlphanumericAscii(bundle.getValidationSample(), result, MANDATORY);

        ValidationResult resultMandatory = createResult();
        ValidatorHelper.contains(bundle.getValidationSample(), resultMandatory, MANDATORY);

        result.or(resultMandatory);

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
