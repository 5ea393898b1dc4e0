/*
 * Scores postal codes by and-ing, per value, two checks: onlyAlphanumeric with a space as the
 * extra allowed character, and a length check bounded by MIN_LENGTH 3 and MAX_LENGTH 10. Both
 * helper results cover the same sample, so their entries line up index by index.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class PostalCodeValidator extends ValidatorBase {

  private static final String ALLOWED = " ";
  private static final int MIN_LENGTH = 3;
  private static final int MAX_LENGTH = 10;

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult result = createResult();


    ValidatorHelper.onlyAlphanumeric(bundle.getValidationSample(), result, ALLOWED);

    ValidationResult resultLength = createResult();
    ValidatorHelper.length(bundle.getValidationSample(), resultLength, MIN_LENGTH, MAX_LENGTH);

    result.and(resultLength);

    return result;

  }
}
