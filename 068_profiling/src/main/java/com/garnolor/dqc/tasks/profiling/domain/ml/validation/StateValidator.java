/*
 * Scores state names with the helper chain used for names (noNumber, containsLetter,
 * camelNotation, notMatches), and-ed per value, with no word-count limit.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class StateValidator extends ValidatorBase {
  /**
   * Unlike the name patterns, this class also contains the comma, so a value such as "Bonaire,
   * Sint Eustatius" matches it.
   */
  private static final String FORBIDDEN = ".*[\\\\!\"#$%&\\*+,./:;<=>?@\\[\\]^_{|}~\"].*";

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
