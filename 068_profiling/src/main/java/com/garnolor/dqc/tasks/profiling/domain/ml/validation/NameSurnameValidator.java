/*
 * Scores a sample as full names: each value goes through noNumber, containsLetter, camelNotation,
 * wordCntMin with at least two words, and notMatches against a symbol pattern. Each check fills
 * its own result, and the flags are and-ed per value, so a value passes only if it passes every
 * check.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class NameSurnameValidator extends ValidatorBase {

  private static final int MIN_WORDS = 2;

  /**
   * Matches any value that contains one of these ASCII symbols. Hyphen, apostrophe, comma and
   * parentheses are not in the class, so "Anne-Marie O'Neil" does not match it.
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

    ValidationResult resultMinWords = createResult();
    ValidatorHelper.wordCntMin(bundle.getValidationSample(), resultMinWords, MIN_WORDS);

    ValidationResult resultForbidden = createResult();
    ValidatorHelper.notMatches(bundle.getValidationSample(), resultForbidden, FORBIDDEN);

    result.and(resultForbidden);
    result.and(resultLetter);

    result.and(resultCamel);
    result.and(resultMinWords);
    return result;
  }
}
