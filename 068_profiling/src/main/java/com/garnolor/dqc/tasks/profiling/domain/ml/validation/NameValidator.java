/*
 * Scores a sample as given names with the same helper chain as the name-and-surname check. The one
 * difference is that wordCntMax caps the word count at two instead of requiring at least two. Each
 * helper fills its own result, and the flags are and-ed per value into the first one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class NameValidator extends ValidatorBase {

  /**
   * Same symbol class as the other name checks: a value containing, say, '@' or '.' matches it,
   * while hyphens and apostrophes do not.
   */
  private static final String FORBIDDEN = ".*[\\\\!\"#$%&\\*+./:;<=>?@\\[\\]^_{|}~\"].*";

  private static final int MAX_WORDS = 2;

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

    ValidationResult resultMaxWords = createResult();
    ValidatorHelper.wordCntMax(bundle.getValidationSample(), resultMaxWords, MAX_WORDS);

    result.and(resultForbidden);
    result.and(resultLetter);

    result.and(resultCamel);
    result.and(resultMaxWords);
    return result;
  }
}
