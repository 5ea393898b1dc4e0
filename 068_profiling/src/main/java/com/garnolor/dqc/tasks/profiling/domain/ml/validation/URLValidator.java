/*
 * Scores URLs only through the Apache Commons UrlValidator with default settings, and only in
 * strict mode. Outside strict mode every value passes here, and only the null check done in
 * ValidatorBase can fail it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

import org.apache.commons.validator.routines.UrlValidator;

public class URLValidator extends ValidatorBase {

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    // Pre-filled with one true per sample value because and() walks only this list's entries; an
    // empty result would make the strict flags vanish.
    ValidationResult result = createPositiveResult(bundle.getValidationSample().size());

    if (isStrict()) {
      ValidationResult strictResult = validateStrict(bundle);
      result.and(strictResult);
    }

    return result;
  }

  private ValidationResult validateStrict(BusinessDomainProcessBundle bundle) {
    ValidationResult result = createResult();
    UrlValidator validator = new UrlValidator();

    for (String val : bundle.getValidationSample()) {
      result.addResult(validator.isValid(val));
    }

    return result;
  }
}
