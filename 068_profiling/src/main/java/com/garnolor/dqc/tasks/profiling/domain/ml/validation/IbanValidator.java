package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

import org.apache.commons.validator.routines.IBANValidator;

/**
 * Checks IBANs: only ASCII letters, digits and spaces are allowed, and in strict mode each value,
 * without its spaces, must also pass the Apache Commons IBAN check.
 */
public class IbanValidator extends ValidatorBase {

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult result = createResult();

    ValidatorHelper.onlyAlphanumericAscii(bundle.getValidationSample(), result, " ");

    // Every value is still character-checked when not strict; the checksum check is only added in
    // strict mode.
    if (isStrict()) {
      ValidationResult strictResult = validateStrict(bundle);
      result.and(strictResult);
    }

    return result;
  }

  private ValidationResult validateStrict(BusinessDomainProcessBundle bundle) {
    ValidationResult result = createResult();
    IBANValidator validator = new IBANValidator();
    // Adds one entry per sample value, in sample order, so and() lines each entry up with the same
    // value.
    for (String val : bundle.getValidationSample()) {
      result.addResult(validator.isValid(val.replace(" ", "")));
    }
    return result;
  }
}
