/*
 * Base of the validators: validate() first records, per value, whether it is null-like, then runs
 * the subclass's validateImpl and and-s the null flags into its result. A null-like value
 * therefore fails unless isNullValid(true) was called. Subclasses build every result through the
 * factory methods here, which fix the threshold at 0.5, and read isStrict(), on by default, to
 * decide whether to add their stricter checks.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

import java.util.ArrayList;
import java.util.List;

public abstract class ValidatorBase implements IValidator {

  private boolean strict = true;
  private boolean nullValid = false;

  @Override
  public ValidationResult validate(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult nullResult = createResult();
    checkNull(bundle, nullResult);

    ValidationResult result = validateImpl(bundle, domainResult);
    // The null flags are combined into the subclass result, so they only reach as many entries as
    // validateImpl produced.
    result.and(nullResult);
    return result;
  }

  protected abstract ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult);

  @Override
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  @Override
  public void isNullValid(boolean isNullValid) {
    this.nullValid = isNullValid;
  }

  protected boolean isStrict() {
    return strict;
  }

  protected ValidationResult createResult() {
    return new ValidationResult(0.5);
  }

  protected ValidationResult createPositiveResult(int size) {
    return ValidationResult.createPositive(size,0.5);
  }

  protected ValidationResult createNegativeResult(int size) {
    return ValidationResult.createNegative(size,0.5);
  }

  protected void checkNull(BusinessDomainProcessBundle bundle, ValidationResult result) {
    for (String val : bundle.getValidationSample()) {
      if (NullChecker.isNull(val)) {
        result.addResult(nullValid);
      } else {
        result.addResult(true);
      }
    }
  }

  private static class NullChecker {
    private static final List<String> NULL_VALUES = new ArrayList<>();

    static {
      NULL_VALUES.add("NULL");
      NULL_VALUES.add("NA");
      NULL_VALUES.add("N/A");
      NULL_VALUES.add("NONE");
      NULL_VALUES.add("NAN");
    }

    public static boolean isNull(String val) {
      if (val == null) {
        return true;
      }
      // Trimming and uppercasing make "  n/a ", "" and "NaN" all null-like, as is any value
      // holding only spaces or tabs.
      String cleaned = val.trim().toUpperCase();
      return (cleaned.isEmpty() || NULL_VALUES.contains(cleaned));
    }
  }

}
