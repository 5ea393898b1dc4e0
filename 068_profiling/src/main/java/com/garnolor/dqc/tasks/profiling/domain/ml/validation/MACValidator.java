package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;

/**
 * MAC address candidates may contain only alphanumerics and one kind of separator (colon, hyphen
 * or dot). Strict mode requires six hex pairs joined by colons or hyphens, or three dot-separated
 * groups of four hex digits.
 */
public class MACValidator extends ValidatorBase {

    private static final String[] ALLOWED = {":", "-", "."};
    /**
     * The backreference \2 repeats the first separator, so 01:23:45:67:89:AB passes but
     * 01:23-45:67:89:AB fails. Dots allow only three groups of four, as in 0123.4567.89AB.
     */
    private static final String PATTERN = "^([0-9A-Fa-f]{2}([:-])[0-9A-Fa-f]{2}(\\2[0-9A-Fa-f]{2}){4}|[0-9A-Fa-f]{4}\\.[0-9A-Fa-f]{4}\\.[0-9A-Fa-f]{4})$";

    @Override
    public ValidationResult validateImpl(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean domainResult) {
        ValidationResult result = createResult();
        ValidatorHelper.onlyAlphanumericOr(bundle.getValidationSample(), result, ALLOWED);

        if (isStrict()) {
            ValidationResult strictResult = validateStrict(bundle);
            result.and(strictResult);
        }

        return result;
    }

    private ValidationResult validateStrict(final BusinessDomainProcessBundle bundle) {
        ValidationResult result = createResult();

        for (String val : bundle.getValidationSample()) {
            // matches() requires the whole value to fit the pattern, and a null value throws
            // NullPointerException.
            result.addResult(val.matches(PATTERN));
        }

        return result;
    }
}
