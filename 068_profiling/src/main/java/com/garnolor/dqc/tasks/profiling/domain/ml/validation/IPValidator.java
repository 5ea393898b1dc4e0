/*
 * Accepts an IP sample if the IPv4 or the IPv6 validator's checks hold, joining their validateImpl
 * results with or. In its own strict mode it adds the Guava literal check with and.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.google.common.net.InetAddresses;

public class IPValidator extends ValidatorBase {

    /**
     * Private instances called through validateImpl directly. Nothing here calls setStrict on
     * them, so their own strict branches follow whatever flag those instances hold.
     */
    private final IP4Validator ip4Validator = new IP4Validator();
    private final IP6Validator ip6Validator = new IP6Validator();

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = ip4Validator.validateImpl(bundle, domainResult);
        ValidationResult result6 = ip6Validator.validateImpl(bundle, domainResult);
        result.or(result6);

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
