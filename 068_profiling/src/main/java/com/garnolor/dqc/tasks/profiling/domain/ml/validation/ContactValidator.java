/*
 * Accepts every contact sample. validateImpl runs no checks and returns a positive result built
 * from the number of values in the validation sample.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public class ContactValidator extends ValidatorBase {

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        return createPositiveResult(bundle.getValidationSample().size());
    }
}
