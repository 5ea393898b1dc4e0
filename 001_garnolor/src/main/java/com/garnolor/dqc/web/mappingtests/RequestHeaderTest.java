/*
 * Matches a request by the value of one HTTP header, either by exact equality or by a full
 * regular-expression match, optionally inverted. Setters fill the configuration, and init compiles
 * the pattern and reports missing or conflicting attributes through the logger. matches delegates
 * to matchesInternal and flips the result when negativeTest is set.
 */
package com.garnolor.dqc.web.mappingtests;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IMappingTest;
import com.garnolor.dqc.web.IWebRequest;

import java.util.regex.Pattern;

/**
 * Compares HTTP header value with the defined one.
 * <p>
 * Request:
 * <pre>
 *     &lt;web:request urlPattern="..."&gt;
 *         &lt;mappingTest handler="header" headerName="type" [negativeTest="true"] [value="value"] [regexp="regexp"]/&gt;
 *         …
 *     &lt;/web:request&gt;
 * </pre>
 *
 */

@Implementation(IMappingTest.class)
@Deprecated
public class RequestHeaderTest implements IMappingTest {
    /**
     * When true, matches returns the opposite of matchesInternal.
     */
    private boolean negativeTest = false;
    private String headerName;
    private String value;
    private String regexp;
    /**
     * Compiled from regexp in init; when non-null it takes precedence over value.
     */
    private Pattern pattern;

    public boolean isNegativeTest() {
        return negativeTest;
    }

    public void setNegativeTest(boolean negative) {
        negativeTest = negative;
    }

    /**
     * @return the headerName
     */
    public String getHeaderName() {
        return headerName;
    }

    /**
     * @param headerName the headerName to set
     */
    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the regexp
     */
    public String getRegexp() {
        return regexp;
    }

    /**
     * @param regexp the regexp to set
     */
    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    public void init(IServerConfig serverConfig, ILogger logger) {
        if (headerName == null)
            logger.fatal("headerName attribute must be defined.");

        if (regexp != null) {
            if (value != null)
                logger.warn("Both value and regexp are defined! Regular expression will be used.");
            // A syntax error in regexp is caught here and reported via logger.fatal rather than
            // thrown to the caller; pattern then stays null, so matching falls back to comparing
            // with value.
            try {
                pattern = Pattern.compile(regexp);
                pattern.matcher("");
            } catch (Exception e) {
                logger.fatal("Invalid regexp pattern: " + regexp + " (" + e.getMessage() + ")");
            }

        } else {
            if (value == null)
                logger.fatal("value or regexp attributes must be defined.");
        }
    }

    /**
     * Test if matches.
     */
    @Override
    public boolean matches(IWebRequest request) {
        boolean matches = matchesInternal(request);
        // A missing header makes matchesInternal false, so a negative test treats a request
        // without the header as a match.
        if (negativeTest) {
            return !matches;
        } else {
            return matches;
        }
    }

    public boolean matchesInternal(IWebRequest request) {
        String headerValue = extractHeader(request);

        if (headerValue == null)
            return false;

        if (pattern != null) {
            // matches() requires the whole trimmed value to fit the pattern, e.g. regexp text/.*
            // accepts text/xml but not application/text/xml.
            return pattern.matcher(headerValue).matches();
        } else {
            return headerValue.equals(value);
        }
    }

    private String extractHeader(IWebRequest request) {
        String headerValue = request.getRequestHeader(headerName);
        // The raw header value is passed through StringUtil.trimFillChars with the double-quote
        // character before any comparison.
        headerValue = StringUtil.trimFillChars(headerValue, '"');
        return headerValue;
    }
}
