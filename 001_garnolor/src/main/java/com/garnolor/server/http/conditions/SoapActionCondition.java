/*
 * Matches a SOAP request by its action. The action comes from a soapAction header or, failing
 * that, from the action parameter of an application/soap+xml Content-Type, and is compared with a
 * compiled regexp or else an exact value. validate compiles the regexp and reports an error on
 * both properties when neither is given; regexp matching depends on validate having run. There is
 * no negative mode, and a request carrying no action never matches.
 */
package com.garnolor.server.http.conditions;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.server.http.IFilterChainCondition;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Condition testing if SOAP action header on HTTP matches given value or regexp.
 */
@Implementation(IFilterChainCondition.class)
public class SoapActionCondition implements IFilterChainCondition, IValidatedConfigElement {

    /**
     * Looked up with getHeader, which servlet containers match case-insensitively, so a SOAPAction
     * header is found as well.
     */
    private static final String SOAP_ACTION_HEADER = "soapAction";

    /**
     * Msg code: both value and regexp are defined.
     */
    public static final String VALUE_REGEXP_DEFINED = "soapActionCondition.value.regexpDefined";
    /**
     * Msg code: invalid regexp.
     */
    public static final String REGEXP_INVALID = "soapActionCondition.regexp.invalid";
    /**
     * Msg code: neither value nor regexp is defined (reported on value).
     */
    public static final String VALUE_EMPTY = "soapActionCondition.value.empty";
    /**
     * Msg code: neither value nor regexp is defined (reported on regexp).
     */
    public static final String REGEXP_EMPTY = "soapActionCondition.regexp.empty";

    private String value;

    private String regexp;

    /**
     * Compiled only in validate; when non-null, value is ignored during matching.
     */
    private Pattern pattern;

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
        // Here a missing value together with a missing regexp is an error, reported once against
        // each property.
        if (regexp != null) {
            if (value != null) {
                ctx.addMessage(Severity.WARNING, VALUE_REGEXP_DEFINED, null, path.addProperty("value"));
            }
            try {
                pattern = Pattern.compile(regexp);
                pattern.matcher(""); // probe the compiled pattern
            } catch (Exception e) {
                ctx.addMessage(Severity.ERROR, REGEXP_INVALID, new Object[] { regexp, e.getMessage() }, path.addProperty("regexp"));
            }
        } else {
            if (value == null) {
                ctx.addMessage(Severity.ERROR, VALUE_EMPTY, null, path.addProperty("value"));
                ctx.addMessage(Severity.ERROR, REGEXP_EMPTY, null, path.addProperty("regexp"));
            }
        }

    }

    @Override
    public boolean matches(HttpServletRequest request) {
        String soapAction = extractSoapAction(request);
        if (soapAction == null) {
            // action not defined
            return false;
        }

        if (pattern != null) {
            return pattern.matcher(soapAction).matches();
        }

        // Reached only without a pattern; if value is also null, equals yields false, so nothing
        // matches.
        return soapAction.equals(value);
    }

    private String extractSoapAction(HttpServletRequest request) {
        String soapAction = request.getHeader(SOAP_ACTION_HEADER);
        if (soapAction == null) {
            // SOAP 1.2 carries the action as a parameter of the Content-Type instead of a separate
            // header.
            String contentType = request.getHeader("Content-Type");
            if (contentType != null) {
                MimeType mime = new MimeType(contentType);
                if (mime != null && mime.isOfType("application", "soap+xml")) {
                    soapAction = mime.getParam("action");
                }
            }
        }

        // The quote-character trim runs on the action from either source before any comparison.
        soapAction = StringUtil.trimFillChars(soapAction, '"');

        return soapAction;
    }

    @Override
    public String toString() {
        return "SoapActionCondition{" +
                "value='" + value + '\'' +
                ", regexp='" + regexp + '\'' +
                '}';
    }
}
