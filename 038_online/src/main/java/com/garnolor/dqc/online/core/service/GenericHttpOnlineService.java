/*
 * Serves a service over HTTP under a path taken from the service bean. start adds an inner handler
 * for that path to the listener proxy and stop removes it. The handler sends POST requests to
 * model execution, and also GET requests with a query string when the input format is the params
 * format. Other GET requests return a WSDL, a JSON schema description or an info page. A WSDL can
 * only be built when both input and output formats are JSON; in every other case a not-found page
 * is sent.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.csv.CsvInputFormat;
import com.garnolor.dqc.online.cfg.csv.CsvOutputFormat;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.params.ParamsInputFormat;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.wsdl.BaseWsdlBuilder;
import com.garnolor.dqc.online.wsdl.JsonHttpWsdlBuilder;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;
import com.garnolor.dqc.web.AuthorizationException;
import com.garnolor.dqc.web.IListenerProxy;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.WebServerUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * Online service that executes DataQ models using generic HTTP method.
 */
public class GenericHttpOnlineService extends OnlineServiceBase {

    /**
     * Created once and reused, so every start adds, and every stop removes, the same handler
     * object.
     */
    private HttpRequestHandler requestHandler;
    /**
     * Fixed at construction; it is the key under which the handler is registered and the path part
     * of the service URI.
     */
    private String location;

    /**
     * Create a new instance of a service.
     *
     * @param serviceGroup the parent app group
     * @param serviceBean the service bean
     * @param fsh file system handle the service is associated with
     * @param parentContext the context the service is created in
     */
    public GenericHttpOnlineService(
        final ServiceGroup serviceGroup,
        final ServiceBean serviceBean,
        final IVfsHandle fsh,
        final OnlineServiceContext parentContext) {
        super(serviceGroup, serviceBean, fsh, parentContext);
        // Checks the method type before the casts in this class, which would otherwise fail with a
        // ClassCastException.
        AssertUtil.assertTrue(
            serviceBean.getMethod() instanceof GenericHttpMethod,
            "Expecting GenericHttpMethod");
        this.requestHandler = new HttpRequestHandler();
        this.location = ((GenericHttpMethod)serviceBean.getMethod()).getLocation();
    }

    @Override
    public boolean canBeUpdated(final ServiceBean serviceBean) {
        // A bean with a different method type cannot replace this service in place.
        if (!(serviceBean.getMethod() instanceof GenericHttpMethod)) {
            return false;
        }

        final String newLocation = ((GenericHttpMethod)serviceBean.getMethod()).getLocation();

        // The location must stay the same, because the running handler is registered under the old
        // path and canBeUpdated keeps that registration.
        return newLocation.equals(this.location);
    }

    @Override
    public synchronized void start() {
        final IListenerProxy listenerProxy = this.context.getOnlineComponent().getListenerProxy();
        listenerProxy.addHandler(this.location, false, this.requestHandler);
        this.started = true;
    }

    @Override
    public synchronized void stop() {
        final IListenerProxy listenerProxy = this.context.getOnlineComponent().getListenerProxy();
        listenerProxy.removeHandler(this.location);
        this.started = false;
    }

    @Override
    protected void checkAccess(final IRequest request, final IResponse response) throws AuthorizationException {
        // Without a required role, every caller gets access, including one with no identity.
        final String requiredRole = this.serviceBean.getRequiredRole();
        if (requiredRole != null) {
            final IIdentity ui = request.getUserIdentity();
            // A request with no user identity is refused in the same way as one that lacks the
            // role.
            if (ui == null || !ui.hasRole(requiredRole)) {
                throw new AuthorizationException(this.serviceBean.getName());
            }
        }
    }

    private class HttpRequestHandler implements IWebRequestHandler {

        @Override
        public boolean handleRequest(final IWebRequest request) throws Exception {
            final String method = request.getMethod();
            if ("POST".equals(method)) {
                GenericHttpOnlineService.this.handleServiceRequest(request);
            } else if ("GET".equals(method)) {
                final IInputFormat inputFormat = GenericHttpOnlineService.this.serviceBean.getMethod().getInputFormat();
                // With the params input format, any non-blank query string, even "?wsdl", counts
                // as a service call. The wsdl, jsd and info pages are reached only with an empty
                // query string or with another input format.
                if (inputFormat instanceof ParamsInputFormat && StringUtil.trimToNull(request.getQueryString()) != null) {
                    GenericHttpOnlineService.this.handleServiceRequest(request);
                } else {
                    if (request.getParameter("wsdl") != null) {
                        GenericHttpOnlineService.this.handleWsdlRequest(request);
                    } else if (request.getParameter("jsd") != null) {
                        GenericHttpOnlineService.this.handleJsdRequest(request);
                    } else {
                        GenericHttpOnlineService.this.handleInfoRequest(request);
                    }
                }
            } else {
                // Returning false tells the listener that this handler did not handle the request;
                // every other branch returns true.
                return false;
            }

            return true;
        }
    }

    private void handleServiceRequest(final IWebRequest request) throws Exception {
        try {
            // The web request acts as both the request and the response of the execution.
            execute(request, request);
        } catch (final ServiceExecutionException e) {
            // Only ServiceExecutionException is passed to the executor, which writes it into the
            // response; any other exception propagates out of handleRequest.
            this.executor.reportError(request, e);
        }
    }

    private void handleInfoRequest(final IWebRequest request) throws IOException {
        // The info handler is given only this one bean, so the page describes just this service.
        final ServiceInfoHandler infoHandler = new ServiceInfoHandler(this.serviceBean.getName());
        infoHandler.addService(this.serviceBean);
        infoHandler.handleRequest(request);
    }

    private void handleJsdRequest(final IWebRequest request) throws IOException {
        final String serviceUri = createServiceUri(request);
        final ServiceInfoHandler infoHandler = new ServiceInfoHandler(this.serviceBean.getName());
        infoHandler.addService(this.serviceBean);
        infoHandler.handleJsd(request, serviceUri);
    }

    private void handleWsdlRequest(final IWebRequest request) throws IOException {
        final String serviceUri = createServiceUri(request);

        // The optional "op" parameter selects the operation name; createWsdl returns null when no
        // WSDL builder exists for the formats.
        final Element wsdl = createWsdl(serviceUri, request.getParameter("op"));
        if (wsdl != null) {
            displayXml(request, wsdl);
        } else {
            WebServerUtil.pageNotFound(request, null);
        }
    }

    private Element createWsdl(final String serviceUri, final String op) {
        final WebServiceInfo wsi = createWebServiceInfo();
        // For example, "?wsdl&op=check" names the WSDL service "check", while without "op" it
        // takes the group name.
        final String serviceName = op != null ? op : this.serviceGroup.getName();
        return wsi != null ? wsi.createWsdl(serviceUri, serviceName, op) : null;
    }

    @Override
    protected XmlOperationInfo createOperationInfo(final ServiceBean serviceBean) {
        final GenericHttpMethod method = (GenericHttpMethod)serviceBean.getMethod();
        final IInputFormat inputFormat = method.getInputFormat();
        final IOutputFormat outputFormat = method.getOutputFormat();

        final XmlOperationInfo operation = new XmlOperationInfo();
        operation.setDescription(serviceBean.getDescription());
        operation.setName(serviceBean.getName());

        // The input part is named after the bean, and the output part, added only when an output
        // format is set, takes a "Response" suffix. For example, "check" gives "check" and
        // "checkResponse".
        operation.setInput(inputFormat, serviceBean.getName());

        if (outputFormat != null) {
            operation.setOutput(outputFormat, serviceBean.getName() + "Response");
        }

        return operation;
    }

    @Override
    protected BaseWsdlBuilder createWsdlBuilder() {
        final GenericHttpMethod method = (GenericHttpMethod)this.serviceBean.getMethod();

        final IInputFormat inputFormat = method.getInputFormat();
        final IOutputFormat outputFormat = method.getOutputFormat();

        BaseWsdlBuilder wsdlBuilder = null;

        // Only a JSON input with a JSON output gets a builder. A CSV pair and every other
        // combination leave it null, which ends in a not-found page for WSDL requests.
        if (inputFormat instanceof JsonInputFormat && outputFormat instanceof JsonOutputFormat) {
            wsdlBuilder = new JsonHttpWsdlBuilder();
        } else if (inputFormat instanceof CsvInputFormat && outputFormat instanceof CsvOutputFormat) {
            // TODO - pridat implementaci
        }

        return wsdlBuilder;
    }

    private String createServiceUri(final IWebRequest request) {
        final StringBuffer sb = new StringBuffer();

        // The scheme follows the request, so a service reached over SSL advertises an https URI
        // with the same host, port and location path.
        sb.append(request.isSsl() ? "https://" : "http://");
        sb.append(request.getHostAndPort());
        sb.append(this.location);

        return sb.toString();
    }

    private void displayXml(final IWebRequest request, final Element elem) throws IOException {
        // The content type is set before any body bytes are written.
        request.setResponseHeader("Content-Type", "text/xml");
        final BufferedOutputStream bos = new BufferedOutputStream(request.getOutputStream());
        try {
            XmlDomUtil.writeXml(elem, bos);
        } finally {
            // Flushing before closing pushes any buffered XML out, and the close also closes the
            // response stream.
            bos.flush();
            bos.close();
        }
    }
}
