/*
 * Scores phone numbers: every value must pass containsNumber and noLetter. In strict mode it must
 * also fully match at least one regex in PHONE_PATTERNS; the per-pattern flags are or-ed together
 * before being and-ed into the main result.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class PhoneValidator extends ValidatorBase {

  private static final String[] PHONE_PATTERNS = {"^((1[- ]?)?\\(?(\\d{3})\\)?[- ]?)?(\\d{3})[- ]?(\\d{4})$", "^((\\+|00)420)?(\\d{3}[- ]){2}\\d{3}$"};

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult result = createResult();
    ValidatorHelper.containsNumber(bundle.getValidationSample(), result);

    ValidationResult resultNoLetter = createResult();
    ValidatorHelper.noLetter(bundle.getValidationSample(), resultNoLetter);
    result.and(resultNoLetter);

    if (isStrict()) {
      ValidationResult strictResult = validateStrict(bundle);
      result.and(strictResult);
    }

    return result;
  }

  private ValidationResult validateStrict(BusinessDomainProcessBundle bundle) {
    // Starts all false so that or-ing in each pattern's flags yields true exactly where some
    // pattern matched. For example, "555-123-4567" fails the second pattern but matches the first,
    // so its entry ends true; "123 456 789" matches only the second.
    ValidationResult finalResult = createNegativeResult(bundle.getValidationSample().size());

    for (String pattern : PHONE_PATTERNS) {
      ValidationResult result = createResult();
      for (String s : bundle.getValidationSample()) {
        result.addResult(s.matches(pattern));
      }
      finalResult.or(result);
    }

    return finalResult;
  }
}
