/*
 * Scores surnames with the same four helper checks as the state check, and-ed per value so that a
 * value passes only when all four pass. There is no word-count limit, and unlike the state
 * pattern, its symbol class leaves out the comma.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class SurnameValidator extends ValidatorBase {

  /**
   * A value matches when it contains any listed symbol; "Smith-Jones" and "O'Brien" do not match,
   * since the hyphen and apostrophe are absent.
   */
  private static final String FORBIDDEN = ".*[\\\\!\"#$%&\\*+./:;<=>?@\\[\\]^_{|}~\"].*";

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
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
