/*
 * Accepts every sample for the empty domain by overriding validate itself. That override returns a
 * positive result sized to the sample count and never calls validateImpl.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class EmptyValidator extends ValidatorBase {

    @Override
    public ValidationResult validate(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        return createPositiveResult(bundle.getValidationSample().size());
    }

    @Override
    protected ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        return null;
    }
}
