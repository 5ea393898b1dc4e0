/*
 * Checks each value of a random sample against one text rule and feeds one boolean per value, in
 * sample order, into a ValidationResult through addResult. Character-class rules are full-string
 * regex matches, and the inline (?U) flag makes \p{Alpha} and \p{Alnum} accept Unicode letters,
 * while onlyLetterAscii and onlyAlphanumericAscii use plain a-z, A-Z and 0-9 ranges. The
 * multi-part checks (containsAnd, containsOr, onlyAlphanumericOr) first preset the caller's result
 * for the sample size, then build one temporary result per part and combine it with and or or.
 * domains ignores the values and decides the whole result from the bundle's suggested domain type.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.dqc.tasks.profiling.runtime.RandomSampleList;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.Collection;

public class ValidatorHelper {

    /**
     * A value passes when an ASCII digit appears anywhere, since the surrounding .* lets matches()
     * cover the whole string; "ab1" passes and an empty value fails.
     */
    public static void containsNumber(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(val.matches(".*\\d+.*"));
        }
    }

    /**
     * The exact negation of containsNumber, so an empty value passes here.
     */
    public static void noNumber(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(!val.matches(".*\\d+.*"));
        }
    }

    public static void onlyNumber(RandomSampleList<String> sample, ValidationResult result) {
        onlyNumber(sample, result, "");
    }

    /**
     * allowed is removed as a whole substring, not as a set of characters: with "-", the value
     * "12-34" becomes "1234" and passes, but with "-/" only the sequence "-/" is removed. An empty
     * remainder fails because \d+ needs at least one digit, and allowed must not be null because
     * isEmpty is called on it.
     */
    public static void onlyNumber(RandomSampleList<String> sample, ValidationResult result, String allowed) {

        for (String val : sample) {
            String replaced;
            if (allowed.isEmpty()) {
                replaced = val;
            } else {
                replaced = val.replace(allowed, "");
            }
            result.addResult(replaced.matches("^\\d+$"));
        }
    }

    /**
     * A value passes when it holds at least one Unicode letter, so "ü1" passes.
     */
    public static void containsLetter(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(val.matches(".*(?U)[\\p{Alpha}]+.*"));
        }
    }

    public static void noLetter(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(!val.matches(".*(?U)[\\p{Alpha}]+.*"));
        }
    }

    public static void onlyLetter(RandomSampleList<String> sample, ValidationResult result) {
        onlyLetter(sample, result, "");
    }

    /**
     * Same substring removal as onlyNumber, then every remaining character must be a Unicode
     * letter; an empty remainder fails.
     */
    public static void onlyLetter(RandomSampleList<String> sample, ValidationResult result, String allowed) {

        for (String val : sample) {
            String replaced;
            if (allowed.isEmpty()) {
                replaced = val;
            } else {
                replaced = val.replace(allowed, "");
            }
            result.addResult(replaced.matches("^(?U)[\\p{Alpha}]+$"));
        }
    }

    public static void containsLetterAscii(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(val.matches(".*(?U)[\\p{Alpha}]+.*"));
        }
    }

    public static void onlyLetterAscii(RandomSampleList<String> sample, ValidationResult result) {
        onlyLetterAscii(sample, result, "");
    }

    /**
     * After removal only a-z and A-Z may remain, so a value with an accented letter such as "café"
     * fails here while onlyLetter accepts it.
     */
    public static void onlyLetterAscii(RandomSampleList<String> sample, ValidationResult result, String allowed) {

        for (String val : sample) {
            String replaced;
            if (allowed.isEmpty()) {
                replaced = val;
            } else {
                replaced = val.replace(allowed, "");
            }

            result.addResult(replaced.matches("^[a-zA-Z]+$"));
        }
    }

    /**
     * A value passes when it holds at least one Unicode letter or digit; a value of only spaces
     * and punctuation fails.
     */
    public static void containsAlphanumeric(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(val.matches(".*(?U)[\\p{Alnum}]+.*"));
        }
    }

    public static void noAlphanumeric(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            result.addResult(!val.matches(".*(?U)[\\p{Alnum}]+.*"));
        }
    }

    public static void onlyAlphanumeric(RandomSampleList<String> sample, ValidationResult result) {
        onlyAlphanumeric(sample, result, "");
    }

    /**
     * Same substring removal as onlyNumber, then the remainder must be non-empty Unicode letters
     * and digits only.
     */
    public static void onlyAlphanumeric(RandomSampleList<String> sample, ValidationResult result, String allowed) {

        for (String val : sample) {
            String replaced;
            if (allowed.isEmpty()) {
                replaced = val;
            } else {
                replaced = val.replace(allowed, "");
            }
            result.addResult(replaced.matches("^(?U)[\\p{Alnum}]+$"));
        }
    }

    /**
     * A value passes if onlyAlphanumeric accepts it for at least one of the allowed strings, each
     * removed on its own, never together. The result is preset negative for the sample size so the
     * ORs start from all false; an empty allowed array leaves every value failed.
     */
    public static void onlyAlphanumericOr(RandomSampleList<String> sample, ValidationResult result, String[] allowed) {

        ValidationResult.makeNegative(result, sample.size());

        for (String oneAllowed : allowed) {
            ValidationResult tmpResult = new ValidationResult(0.5);

            onlyAlphanumeric(sample, tmpResult, oneAllowed);

            result.or(tmpResult);
        }
    }

    public static void onlyAlphanumericAscii(RandomSampleList<String> sample, ValidationResult result) {
        onlyAlphanumericAscii(sample, result, "");
    }

    /**
     * Unlike the other overloads, replace runs even for an empty allowed; replacing "" with ""
     * leaves the value as it is, so the outcome matches the empty-string branch elsewhere.
     */
    public static void onlyAlphanumericAscii(RandomSampleList<String> sample, ValidationResult result, String allowed) {

        for (String val : sample) {
            String replaced = val.replace(allowed, "");
            result.addResult(replaced.matches("^[a-zA-Z0-9]+$"));
        }
    }

    public static void containsAnd(RandomSampleList<String> sample, ValidationResult result, String[] mandatoryParts) {
        contains(sample, result, mandatoryParts, true);
    }

    /**
     * Delegates with and set to false, so a value passes when it contains any one of the parts.
     */
    public static void containsOr(RandomSampleList<String> sample, ValidationResult result, String[] mandatoryParts) {
        contains(sample, result, mandatoryParts, false);
    }

    /**
     * The result starts all positive so an AND over the parts keeps only values containing every
     * part. With OR it starts all negative, so a value passes if it contains any part.
     */
    private static void contains(RandomSampleList<String> sample, ValidationResult result, String[] mandatoryParts, boolean and) {

        if (and) {
            ValidationResult.makePositive(result, sample.size());
        } else {
            ValidationResult.makeNegative(result, sample.size());
        }

        for (String part : mandatoryParts) {
            ValidationResult tmpResult = new ValidationResult(0.5);

            contains(sample, tmpResult, part);

            if (and) {
                result.and(tmpResult);
            } else {
                result.or(tmpResult);
            }
        }
    }

    /**
     * A plain substring test, not a regex, so characters such as "." in the part are matched
     * literally.
     */
    public static void contains(RandomSampleList<String> sample, ValidationResult result, String mandatoryPart) {

        for (String val : sample) {
            // The value is upper-cased before the lookup, so parts with letters must be upper case,
            // as the file name extensions are.
            result.addResult(val.toUpperCase().contains(mandatoryPart));
        }
    }

    /**
     * forbiddenPart is a regex that must match the entire value to fail it: "a.*" rejects "abc",
     * but "b" alone does not.
     */
    public static void notMatches(RandomSampleList<String> sample, ValidationResult result, String forbiddenPart) {

        for (String val : sample) {
            result.addResult(!val.matches(forbiddenPart));
        }
    }

    /**
     * The value is trimmed and upper-cased before the lookup, so exactWords needs upper-case
     * entries without surrounding spaces to ever match.
     */
    public static void equals(RandomSampleList<String> sample, ValidationResult result, Collection<String> exactWords) {

        for (String val : sample) {
            result.addResult(exactWords.contains(val.trim().toUpperCase()));
        }
    }

    /**
     * Each space-separated word must start with an upper-case character: "New York" passes, "New
     * york" fails. omitEmptyStrings guarantees charAt(0) exists, and an empty or all-space value
     * yields no words and passes.
     */
    public static void camelNotation(RandomSampleList<String> sample, ValidationResult result) {

        for (String val : sample) {
            boolean res = true;
            Iterable<String> words = Splitter.on(' ').trimResults().omitEmptyStrings().split(val);
            for (String word : words) {
                if (!Character.isUpperCase(word.charAt(0))) {
                    res = false;
                    break;
                }
            }
            result.addResult(res);
        }
    }

    /**
     * Length is taken after trimming and both bounds are inclusive, so " ab " counts as 2.
     */
    public static void length(RandomSampleList<String> sample, ValidationResult result, int minLength, int maxLength) {

        for (String val : sample) {
            int length = val.trim().length();
            result.addResult(length >= minLength && length <= maxLength);
        }
    }

    /**
     * Words are split on single spaces only; runs of spaces collapse through omitEmptyStrings, so
     * "a  b" counts 2, but tabs are not separators. Both bounds are inclusive.
     */
    public static void wordCnt(RandomSampleList<String> sample, ValidationResult result, int minCnt, int maxCnt) {

        for (String val : sample) {
            int cnt = Lists.newArrayList(Splitter.on(' ').omitEmptyStrings().split(val)).size();
            result.addResult(cnt >= minCnt && cnt <= maxCnt);
        }
    }

    public static void wordCntMin(RandomSampleList<String> sample, ValidationResult result, int minCnt) {

        for (String val : sample) {
            int cnt = Lists.newArrayList(Splitter.on(' ').omitEmptyStrings().split(val)).size();
            result.addResult(cnt >= minCnt);
        }
    }

    public static void wordCntMax(RandomSampleList<String> sample, ValidationResult result, int maxCnt) {

        for (String val : sample) {
            int cnt = Lists.newArrayList(Splitter.on(' ').omitEmptyStrings().split(val)).size();
            result.addResult(cnt <= maxCnt);
        }
    }

    /**
     * Every sample entry gets the same verdict: all negative, switched to all positive when any
     * listed domain is a substring of the suggested type. A null suggested type leaves it
     * negative, and the size comes from the bundle's validation sample.
     */
    public static void domains(BusinessDomainProcessBundle bundle, ValidationResult result, String[] domains) {

        String origDomains = bundle.getDomainResult().getSuggestType();
        ValidationResult.makeNegative(result, bundle.getValidationSample().size());

        if (origDomains == null) {
            return;
        }

        for (String domain : domains) {
            if (origDomains.contains(domain)) {
                ValidationResult.makePositive(result, bundle.getValidationSample().size());
            }
        }
    }
}
