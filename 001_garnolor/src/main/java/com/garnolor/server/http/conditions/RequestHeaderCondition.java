/*
 * Matches an HTTP request on one header, whose value first passes through StringUtil.trimFillChars
 * with the quote character. The result is tested against a compiled regular expression if there is
 * one, otherwise against an exact value, otherwise only for presence. The regexp is compiled only
 * in validate, so regexp matching depends on validate having run. negativeTest inverts the final
 * answer, including the missing-header case, so a negative condition matches requests that lack
 * the header.
 */
package com.garnolor.server.http.conditions;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.server.http.IFilterChainCondition;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition testing if a request header contains given value. It also supports negative test (request header must not be present / not contain provided value).
 */
@Implementation(IFilterChainCondition.class)
public class RequestHeaderCondition implements IFilterChainCondition, IValidatedConfigElement {

    /**
     * Msg code: header name not specified.
     */
    public static final String HEADER_NAME_EMPTY = "requestHeaderCondition.headerName.empty";
    /**
     * Msg code: specified value is ignored because regular expression 'regexp' was defined.
     */
    public static final String VALUE_REGEXP_DEFINED = "requestHeaderCondition.value.regexpDefined";

    /**
     * Msg code: Illegal regular expression
     */
    public static final String REGEXP_ERROR = "requestHeaderCondition.regexp.error";

    /**
     * When true, matches returns the opposite of matchesInternal.
     */
    private boolean negativeTest = false;

    private String headerName;

    private String value;

    /**
     * Source text only; matching consults the compiled pattern, never this string.
     */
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

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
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
        if (headerName == null) {
            ctx.addMessage(Severity.ERROR, HEADER_NAME_EMPTY, null, path.addProperty("paramName"));
        }

        // A regexp outranks value, so a value given alongside it draws only a warning.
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
        // Example: with negativeTest true and the header absent, matchesInternal gives false, so
        // this returns true.
        final boolean matches = matchesInternal(request);
        if (negativeTest) {
            return !matches;
        } else {
            return matches;
        }
    }

    /**
     * Result before negation; a missing header always yields false here.
     */
    public boolean matchesInternal(final HttpServletRequest request) {
        final String paramValue = extractHeader(request);
        if (paramValue == null) {
            return false;
        }

        if (pattern != null) {
            // matches() requires the whole value to fit, so regexp a.c accepts abc but rejects
            // xabc.
            return pattern.matcher(paramValue).matches();
        }
        if (value != null) {
            // Exact, case-sensitive comparison against the trimmed header value.
            return paramValue.equals(value);
        }
        return paramValue != null;

    }

    private String extractHeader(final HttpServletRequest request) {
        // getHeader returns the first value when the header is repeated, and servlet containers
        // match header names case-insensitively.
        String headerValue = request.getHeader(this.headerName);

        headerValue = StringUtil.trimFillChars(headerValue, '"');

        return headerValue;
    }

    @Override
    public String toString() {
        return "RequestHeaderCondition{" +
                "negativeTest=" + negativeTest +
                ", headerName='" + headerName + '\'' +
                ", value='" + value + '\'' +
                ", regexp='" + regexp + '\'' +
                '}';
    }
}
