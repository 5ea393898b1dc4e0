package com.garnolor.dqc.web.mappingtests;

import com.garnolor.dqc.commons.annotations.Implementation;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.web.IMappingTest;
import com.garnolor.dqc.web.IWebRequest;

import java.util.regex.Pattern;

/**
 * Compares SOAP Action value with the specified one. Uses following methods to
 * get the SOAP Action:
 * <ul>
 * <li>Header <i>SOAPAction</i></li>
 * <li><i>action</i> parameter of <i>application/soap+xml</i> content-type</li>
 * </ul>
 * <p>
 * Request:
 * <pre>
 *     &lt;web:request urlPattern="..."&gt;
 *         &lt;mappingTest handler="soapAction" [value="value"] [regexp="regexp"]/&gt;
 *         …
 *     &lt;/web:request&gt;
 * </pre>
 *
 */

@Implementation(IMappingTest.class)
@Deprecated
public class SoapActionTest implements IMappingTest {
    private static final String SOAP_ACTION_HEADER = "soapAction";

    private String value;
    private String regexp;
    private Pattern pattern;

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
        if (regexp != null) {
            if (value != null)
                logger.warn("Both value and regexp are defined! Regular expression will be used.");

            try {
                pattern = Pattern.compile(regexp);
                // The empty matcher call keeps pattern errors within the try block.
                pattern.matcher("");
            } catch (Exception e) {
                logger.fatal("Invalid regexp pattern: " + regexp + " (" + e.getMessage() + ")");
            }
        } else {
            // At least one of value or regexp is required; a missing one is logged as fatal only.
            if (value == null)
                logger.fatal("value or regexp attributes must be defined.");
        }
    }

    /**
     * Test if matches.
     */
    @Override
    public boolean matches(IWebRequest request) {

        // Requests carrying no SOAP action by either route never match.
        String soapAction = extractSoapAction(request);

        if (soapAction == null)
            return false;

        if (pattern != null)
            return pattern.matcher(soapAction).matches();
        else
            return soapAction.equals(value);
    }

    private String extractSoapAction(IWebRequest request) {
        // The SOAPAction header is checked first; the content-type action parameter is consulted
        // only when the header is absent.
        String soapAction = request.getRequestHeader(SOAP_ACTION_HEADER);

        if (soapAction == null) {
            MimeType mime = request.getContentType();

            // Only application/soap+xml content types carry the action parameter read here.
            if (mime != null && mime.isOfType("application", "soap+xml")) {
                soapAction = mime.getParam("action");
            }
        }
        // Quotes around the action are stripped before comparison, for both sources.
        soapAction = StringUtil.trimFillChars(soapAction, '"');
        return soapAction;
    }
}
