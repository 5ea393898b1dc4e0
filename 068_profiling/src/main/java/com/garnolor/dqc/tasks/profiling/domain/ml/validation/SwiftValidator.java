/*
 * Scores SWIFT/BIC codes: every value must pass onlyAlphanumericAscii with a space allowed. In
 * strict mode it must also fully match PATTERN, and the two flag lists are and-ed per value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class SwiftValidator extends ValidatorBase {
  private static final String ALLOWED = " ";
  /**
   * Takes 8 or 11 characters: four letters, two letters, two alphanumerics, then three
   * alphanumerics. The last group is optional in this pattern.
   */
  private static final String PATTERN = "^([a-zA-Z]){4} ?([a-zA-Z]){2} ?([a-zA-Z0-9]){2}(?: ?([a-zA-Z0-9]){3})?$";

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult result = createResult();

    ValidatorHelper.onlyAlphanumericAscii(bundle.getValidationSample(),result, ALLOWED);

    if (isStrict()) {
      ValidationResult strictResult = validateStrict(bundle);
      result.and(strictResult);
    }
    return result;
  }

  /**
   * Single spaces are allowed only between the groups, so "ABCD EF GH 123" and "ABCDEFGH" match.
   * "ABCDEFGH12" does not, because its last group has only two characters.
   */
  private ValidationResult validateStrict(BusinessDomainProcessBundle bundle) {
    ValidationResult result = createResult();
    for (String s : bundle.getValidationSample()) {
      result.addResult(s.matches(PATTERN));
    }
    return result;
  }
}
