/*
 * Configuration of an additional action that posts service output to an HTTP URL. It holds a name,
 * the target URL, a list of name/value headers and an output format, and the nested HttpHeader
 * type holds one header. createWriter hands the whole object to HttpPostWriter and wraps a
 * MalformedURLException thrown there in a ServiceCreationException.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.OnlineServicesComponentInstance;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.HttpPostWriter;
import com.garnolor.dqc.online.io.IAdditionalWriter;

import java.net.MalformedURLException;

public class HttpPostAction implements IAdditionalAction, IValidatedConfigElement {

    private String name;
    private String targetUrl;
    /**
     * Starts as an empty array, and setHeaders replaces null with an empty array, so getHeaders
     * never returns null.
     */
    private HttpHeader[] headers = new HttpHeader[0];
    private IOutputFormat outputFormat;

    @Required
    @DisplayPriority(priority = 5)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @DisplayPriority(priority = 15)
    public HttpHeader[] getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeader[] headers) {
        if (headers == null) {
            headers = new HttpHeader[0];
        }
        this.headers = headers;
    }

    @Required
    @DisplayPriority(priority = 20)
    public IOutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(IOutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * onlineComponent is not used here.
     */
    public IAdditionalWriter createWriter(OnlineServicesComponentInstance onlineComponent) throws ServiceCreationException {
        try {
            return new HttpPostWriter(this);
        } catch (MalformedURLException e) {
            // Keeps the original exception as the cause and appends its message, so the reported
            // error shows the URL problem.
            throw new ServiceCreationException("Could not create additional HTTP POST writer. " + e.getMessage(), e);
        }
    }

    /**
     * Performs no checks; no field of this action is inspected during validation.
     */
    public void validate(IValidationContext ctx, PathContext path) {
    }

    /**
     * Display template, so a header with name Accept and value text/xml shows as "Accept =
     * text/xml".
     */
    @DisplayExpression("${name} = ${value}")
    public static class HttpHeader {

        private String name;
        private String value;

        @Required
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Required
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
