/*
 * Matches an HTTP request on one request parameter. Its value is tested against a compiled regular
 * expression if there is one, otherwise against an exact value, otherwise only for presence. The
 * regexp is compiled only in validate, so regexp matching depends on validate having run first.
 * negativeTest inverts the final answer, so a negative condition also matches requests in which
 * the parameter is absent. The value is compared as returned, with no quote trimming.
 */
package com.garnolor.server.http.conditions;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.server.http.IFilterChainCondition;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition testing if a request parameter contains given value. It also supports negative test (parameter must not be present / not contain provided value).
 */
@Implementation(IFilterChainCondition.class)
public class RequestParamCondition implements IFilterChainCondition, IValidatedConfigElement {

    /**
     * Msg code: parameter name not specified.
     */
    public static final String PARAM_NAME_EMPTY = "requestParamCondition.paramName.empty";
    /**
     * Msg code: specified value is ignored because regular expression 'regexp' was defined.
     */
    public static final String VALUE_REGEXP_DEFINED = "requestParamCondition.value.regexpDefined";

    /**
     * Msg code: Illegal regular expression
     */
    public static final String REGEXP_ERROR = "requestParamCondition.regexp.error";

    /**
     * When true, matches returns the opposite of matchesInternal.
     */
    private boolean negativeTest = false;

    private String paramName;

    private String value;

    private String regexp;

    /**
     * Set only by a successful compile in validate; when non-null it takes precedence over value.
     */
    private Pattern pattern;

    public boolean isNegativeTest() {
        return negativeTest;
    }

    public void setNegativeTest(boolean negativeTest) {
        this.negativeTest = negativeTest;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (paramName == null) {
            ctx.addMessage(Severity.ERROR, PARAM_NAME_EMPTY, null, path.addProperty("paramName"));
        }

        // A regexp outranks value, so a value set together with it draws only a warning.
        if (regexp != null) {
            if (value != null) {
                ctx.addMessage(Severity.WARNING, VALUE_REGEXP_DEFINED, null, path.addProperty("value"));
            }
            try {
                pattern = Pattern.compile(regexp);
                pattern.matcher(""); // probe the compiled pattern
            } catch (Exception e) {
                ctx.addMessage(Severity.ERROR, REGEXP_ERROR, new Object[] { regexp, e.getMessage() }, path.addProperty("regexp"));
            }
        } else {
            if (value == null) {
                // FIXME report error
            }
        }
    }

    @Override
    public boolean matches(final HttpServletRequest request) {
        // Example: with negativeTest true and no such parameter, matchesInternal gives false, so
        // the condition matches.
        final boolean matches = matchesInternal(request);
        if (negativeTest) {
            return !matches;
        } else {
            return matches;
        }
    }

    public boolean matchesInternal(final HttpServletRequest request) {
        // getParameter returns the first value of a repeated parameter, whether it came from the
        // query string or a form body.
        final String paramValue = request.getParameter(paramName);
        if (paramValue == null) {
            return false;
        }

        if (pattern != null) {
            // Whole-value match: regexp \d+ accepts 42 but not 42a.
            return pattern.matcher(paramValue).matches();
        }
        if (value != null) {
            // Exact, case-sensitive equality with the configured value.
            return paramValue.equals(value);
        }
        return paramValue != null;

    }

    @Override
    public String toString() {
        return "RequestParamCondition{" +
                "negativeTest=" + negativeTest +
                ", paramName='" + paramName + '\'' +
                ", value='" + value + '\'' +
                ", regexp='" + regexp + '\'' +
                '}';
    }
}
