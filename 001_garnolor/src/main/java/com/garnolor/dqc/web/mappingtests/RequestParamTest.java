/*
 * Matches a request by the value of one request parameter, by full regular-expression match or
 * exact equality, optionally inverted. init compiles the regexp and logs a missing parameter name,
 * an invalid pattern, or a value ignored in favour of the regexp. matches delegates to
 * matchesInternal and negates its result when negativeTest is set.
 */
package com.garnolor.dqc.web.mappingtests;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IMappingTest;
import com.garnolor.dqc.web.IWebRequest;

import java.util.regex.Pattern;

/**
 * Compares HTTP parameter value with the defined one.
 * <p>
 * Request:
 * <pre>
 *     &lt;web:request urlPattern="..."&gt;
 *         &lt;mappingTest handler="param" paramName="type" [negativeTest="true"] [value="value"] [regexp="regexp"]/&gt;
 *         …
 *     &lt;/web:request&gt;
 * </pre>
 *
 */

@Implementation(IMappingTest.class)
@Deprecated
public class RequestParamTest implements IMappingTest {
    private boolean negativeTest = false;
    private String paramName;
    private String value;
    private String regexp;
    /**
     * Compiled from regexp in init; while it is non-null, value is ignored.
     */
    private Pattern pattern;

    public boolean isNegativeTest() {
        return negativeTest;
    }

    public void setNegativeTest(boolean negative) {
        negativeTest = negative;
    }

    /**
     * @return the paramName
     */
    public String getParamName() {
        return paramName;
    }

    /**
     * @param headerName the paramName to set
     */
    public void setParamName(String headerName) {
        paramName = headerName;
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
        if (paramName == null)
            logger.fatal("paramName attribute must be defined.");

        if (regexp != null) {
            if (value != null)
                logger.warn("Both value and regexp are defined! Regular expression will be used.");
            // Compilation errors are caught and reported through logger.fatal; pattern then
            // remains null and value, if set, is used instead.
            try {
                pattern = Pattern.compile(regexp);
                pattern.matcher("");
            } catch (Exception e) {
                logger.fatal("Invalid regexp pattern: " + regexp + " (" + e.getMessage() + ")");
            }

        } else {
            if (value == null) {
            }
        }
    }

    /**
     * Test if matches.
     */
    @Override
    public boolean matches(IWebRequest request) {
        boolean matches = matchesInternal(request);
        // An absent parameter yields false from matchesInternal, so with negativeTest a request
        // lacking the parameter matches.
        if (negativeTest) {
            return !matches;
        } else {
            return matches;
        }
    }

    public boolean matchesInternal(IWebRequest request) {
        String paramValue = request.getParameter(paramName);

        if (paramValue == null) {
            return false;
        }

        // Precedence is pattern first, then value; if neither was configured, any present
        // parameter value, including an empty one, counts as a match.
        if (pattern != null) {
            // For example regexp [0-9]+ accepts 42 but rejects 42a, since the whole value must
            // match.
            return pattern.matcher(paramValue).matches();
        } else if (value != null) {
            return paramValue.equals(value);
        }

        return paramValue != null;
    }
}
