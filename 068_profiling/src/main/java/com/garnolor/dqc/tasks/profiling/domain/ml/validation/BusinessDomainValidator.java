/*
 * Confirms or rejects the domain guesses for a column by running a type-specific validator over
 * the bundle's validation sample. checkResults looks at the top guess, then at most the second
 * one, and returns the guesses to keep or null. checkSample takes the validator from the static
 * VALIDATORS map and runs it strictly, with nulls counted invalid. The map and its instances are
 * shared by every BusinessDomainValidator object, so the settings checkSample makes stay on those
 * instances afterwards.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.garnolor.profiling.results.model.BusinessDomainType;

import java.util.HashMap;
import java.util.Map;

public class BusinessDomainValidator {

    static final double VALIDATION_THRESHOLD = 0.5;

    /**
     * Because the loop starts at index 1, a value of 2 means only the second guess is ever tried
     * as a fallback.
     */
    private static final int MAX_RESULTS_TO_TRY = 2;
    private static final Map<BusinessDomainType, IValidator> VALIDATORS = new HashMap<>();

    /**
     * Percent the first guess must exceed. A null here or in maxPercentView makes the comparison
     * in checkResults throw NullPointerException on unboxing.
     */
    protected Double maxPercentViewFirst;
    /**
     * Percent a fallback guess must exceed.
     */
    protected Double maxPercentView;

    static {

        VALIDATORS.put(BusinessDomainType.ADDRESS, new AddressValidator());
        VALIDATORS.put(BusinessDomainType.BANK_ACCOUNT, new BankAccountValidator());
        VALIDATORS.put(BusinessDomainType.CITY, new CityValidator());
        VALIDATORS.put(BusinessDomainType.CONTACT, new ContactValidator());
        VALIDATORS.put(BusinessDomainType.COUNTRY, new CountryValidator());
        VALIDATORS.put(BusinessDomainType.CREDIT_CARD, new CreditCardValidator());
        VALIDATORS.put(BusinessDomainType.EMAIL, new EmailValidator());
        VALIDATORS.put(BusinessDomainType.FILENAME, new FilenameValidator());
        VALIDATORS.put(BusinessDomainType.GENDER, new GenderValidator());
        VALIDATORS.put(BusinessDomainType.IBAN, new IbanValidator());
        VALIDATORS.put(BusinessDomainType.IP_ADDRESS, new IPValidator());
        VALIDATORS.put(BusinessDomainType.IP_ADDRESS_V4, new IP4Validator());
        VALIDATORS.put(BusinessDomainType.IP_ADDRESS_V6, new IP6Validator());
        VALIDATORS.put(BusinessDomainType.MAC_ADDRESS, new MACValidator());
        VALIDATORS.put(BusinessDomainType.NAME, new NameValidator());
        VALIDATORS.put(BusinessDomainType.NAME_SURNAME, new NameSurnameValidator());
        VALIDATORS.put(BusinessDomainType.NUMBER, new NumberValidator());
        VALIDATORS.put(BusinessDomainType.PHONE, new PhoneValidator());
        VALIDATORS.put(BusinessDomainType.POSTAL_CODE, new PostalCodeValidator());
        VALIDATORS.put(BusinessDomainType.STATE, new StateValidator());
        VALIDATORS.put(BusinessDomainType.SURNAME, new SurnameValidator());
        VALIDATORS.put(BusinessDomainType.SWIFT, new SwiftValidator());
        VALIDATORS.put(BusinessDomainType.URL, new URLValidator());
        VALIDATORS.put(BusinessDomainType.EMPTY, new EmptyValidator());

    }

    public BusinessDomainValidator(final Double maxPercentViewFirst, final Double maxPercentView) {
        this.maxPercentViewFirst = maxPercentViewFirst;
        this.maxPercentView = maxPercentView;
    }

    /**
     * Returns results unchanged if the first guess clears its bar, or a copy without the first
     * guess if the second one clears the fallback bar; otherwise, including for an empty array, it
     * returns null. Example: percents [A 0.4, B 0.7, C 0.1] with thresholds 0.5 and 0.3 give [B,
     * C] when B's sample validates.
     */
    public BusinessDomainResultBean[] checkResults(final BusinessDomainProcessBundle bundle,
                                                   final BusinessDomainResultBean[] results) {

        if (results.length > 0) {

            BusinessDomainResultBean actualResult = results[0];
            // The && keeps checkSample from running when the percent is already too low.
            if (actualResult.getPercent() > maxPercentViewFirst && checkSample(bundle, actualResult)) {
                return results;
            }

            int maxIndex = Math.min(MAX_RESULTS_TO_TRY, results.length);
            for (int resultIndex = 1; resultIndex < maxIndex; resultIndex++) {
                actualResult = results[resultIndex];
                if (actualResult.getPercent() > maxPercentView && checkSample(bundle, actualResult)) {
                    // Only the first element is dropped, so the passing guess moves to the front
                    // and later guesses keep their order.
                    BusinessDomainResultBean[] newResults = new BusinessDomainResultBean[results.length - 1];
                    System.arraycopy(results, 1, newResults, 0, results.length - 1);
                    return newResults;
                }
            }
        }

        return null;
    }

    /**
     * A domain with no entry in VALIDATORS gets null from the map, and the call below then throws
     * NullPointerException.
     */
    private boolean checkSample(final BusinessDomainProcessBundle bundle, final BusinessDomainResultBean result) {
        IValidator validator = VALIDATORS.get(result.getDomain());
        validator.setStrict(true);
        validator.isNullValid(false);

        ValidationResult validationResult = validator.validate(bundle, result);
        return validationResult.getResult();
    }

}
