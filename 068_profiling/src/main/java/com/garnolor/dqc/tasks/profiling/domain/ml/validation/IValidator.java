/*
 * Contract for the per-domain validators. BusinessDomainValidator calls setStrict(true) and
 * isNullValid(false) on a validator, then calls validate with the bundle and the guess.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

public interface IValidator {

    ValidationResult validate(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult);

    void setStrict(boolean strict);

    void isNullValid(boolean isValid);
}
