/*
 * Serves human-readable HTML pages and JSON service descriptions (JSD) for a set of services
 * collected through addService and kept sorted by name. handleRequest reads the "op" parameter and
 * renders either the service list, when op is missing or unknown, or a short test page for the
 * named service. handleJsd uses the same lookup and returns the JSD of one service, or a single
 * object wrapping the JSDs of all services. The static canCreateJsd tells callers which service
 * methods a JSD can be built for.
 */
package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.io.json.JsonBridge;
import com.garnolor.dqc.online.cfg.GenericHttpMethod;
import com.garnolor.dqc.online.cfg.GenericJmsMethod;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.IServiceMethod;
import com.garnolor.dqc.online.cfg.ISoapServiceMethod;
import com.garnolor.dqc.online.cfg.JsdBuilder;
import com.garnolor.dqc.online.cfg.ServiceBean;
import com.garnolor.dqc.online.cfg.json.JsonInputFormat;
import com.garnolor.dqc.online.cfg.json.JsonOutputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.WebServerUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Utility class used to display information about online services.
 *
 * Also provides a source for JSD files.
 */
public class ServiceInfoHandler {

    /**
     * Shown as the page title and heading on both HTML pages.
     */
    private String serviceName;

    /**
     * Keyed by service name, so a later bean with the same name replaces the earlier one.
     */
    private Map<String, ServiceBean> services;

    /**
     * Constructs the instance.
     *
     * @param serviceName service name
     */
    public ServiceInfoHandler(String serviceName) {
        this.serviceName = serviceName;
        // A TreeMap makes every iteration over services run in name order, which fixes the order
        // of the info page list and of the JSD "services" array.
        this.services = new TreeMap<>();
    }

    /**
     * Adds a service to display.
     *
     * @param serviceBean service bean
     */
    public void addService(ServiceBean serviceBean) {
        services.put(serviceBean.getName(), serviceBean);
    }

    /**
     * Processes the request.
     *
     * @param request request
     * @throws IOException thrown on error
     */
    public void handleRequest(IWebRequest request) throws IOException {
        // Caching is disabled so the page always reflects the services registered at the time of
        // the request.
        request.setCaching(IWebRequest.Caching.DISABLED);

        // Autoflush is on and the charset is UTF-8, which every JVM supports, so this
        // constructor's UnsupportedEncodingException is an IOException that in practice does not
        // occur here.
        PrintStream ps = new PrintStream(request.getOutputStream(), true, "UTF-8");
        try {
            String operation = request.getParameter("op");
            // A missing op and an op that names no registered service both yield null, so both
            // fall back to the info page.
            ServiceBean serviceBean = (operation != null) ? services.get(operation) : null;

            if (serviceBean == null) {
                renderInfoPage(ps, request);
            } else {
                renderTestPage(ps, request, serviceBean);
            }
        } finally {
            // Runs even when rendering throws; closing the PrintStream also closes the request's
            // output stream, so nothing can be written after this method returns.
            ps.flush();
            ps.close();
        }
    }

    /**
     * Creates and outputs content of the JSD.
     *
     * @param request request
     * @param serviceUri service URI
     * @throws IOException thrown on I/O error
     */
    public void handleJsd(IWebRequest request, String serviceUri) throws IOException {

        String operation = request.getParameter("op");
        // An unknown or missing op gives null, which createJsdInfo treats as a request for all
        // services rather than as an error.
        ServiceBean serviceBean = (operation != null) ? services.get(operation) : null;

        // For the all-services case the result is never null, so the not-found branch is reached
        // only when JsdBuilder returns null for a single named service.
        Map<String, Object> jsd = createJsdInfo(serviceBean, serviceUri);

        if (jsd != null) {
            displayJson(request, jsd);
        } else {
            WebServerUtil.pageNotFound(request, null);
        }
    }

    /**
     * Tells whether the specified service bean is supported JSD generator.
     *
     * @param serviceBean service bean
     *
     * @return <code>true</code> if JSD is supported
     */
    public static boolean canCreateJsd(ServiceBean serviceBean) {
        // SOAP methods are always accepted, while generic HTTP or JMS methods qualify only when
        // both input and output are JSON; for example, a GenericHttpMethod with JSON input and XML
        // output returns false.
        IServiceMethod method = serviceBean.getMethod();
        if (method instanceof ISoapServiceMethod) {
            return true;
        } else if (method instanceof GenericHttpMethod || method instanceof GenericJmsMethod) {
            IInputFormat inputFormat = method.getInputFormat();
            IOutputFormat outputFormat = method.getOutputFormat();
            if (inputFormat instanceof JsonInputFormat
                    && outputFormat instanceof JsonOutputFormat) {
                return true;
            }
        }

        return false;
    }

    private Map<String, Object> createJsdInfo(ServiceBean serviceBean, String serviceUri) {
        Map<String, Object> jsd;

        if (serviceBean != null) {
            jsd = JsdBuilder.createServiceJsd(serviceBean, serviceUri);
        } else {
            List<Map<String, Object>> serviceList = new ArrayList<>();
            for (ServiceBean bean : services.values()) {
                Map<String, Object> jsdService = JsdBuilder.createServiceJsd(bean, serviceUri);
                serviceList.add(jsdService);
            }

            // With no services registered this yields an object whose "services" entry is an empty
            // list.
            jsd = new HashMap<>();
            jsd.put("services", serviceList);
        }

        return jsd;
    }

    /**
     * Sets the headers before fetching the output stream and writes the map through JsonBridge in
     * UTF-8.
     */
    private void displayJson(IWebRequest request, Map<String, Object> json) throws IOException {
        request.setResponseHeader("Content-type", "text/plain; charset=utf-8");
        request.setCaching(IWebRequest.Caching.DISABLED);

        OutputStream os = request.getOutputStream();
        JsonBridge.write(json, os, "utf-8", true);
    }

    private void renderInfoPage(PrintStream ps, IWebRequest request) {
        // list the services
        ps.println("<HTML>");
        ps.println("<style type='text/css'>");
        ps.println("	body { font-family: Verdana; font-size: 12px; }");
        ps.println("	.title { color: #ffffff; background-color: #003366; font-size: 26px; padding-top: 10px; padding-bottom: 5px; padding-left: 15px; }");
        ps.println("</style>");
        ps.println("<title>" + serviceName + "</title>");
        ps.println("<body>");
        ps.println("	<p class='title'>" + serviceName + "</p>");
        ps.println("    <div>");
        ps.println("	<span>The following services are deployed</span>");
        ps.println("	<ul>");
        // A set is used so that a namespace shared by several services gets one schema link; its
        // iteration order, not the name order, decides the order of those links.
        Set<String> nsSet = new HashSet<>();
        for (ServiceBean serviceBean : services.values()) {

            // collect the unique namespaces from the request/response objects
            IInputFormat inputFormat = serviceBean.getMethod().getInputFormat();
            if (inputFormat instanceof XmlInputFormat) {
                nsSet.add(((XmlInputFormat) inputFormat).getNamespace());
            }
            IOutputFormat outputFormat = serviceBean.getMethod().getOutputFormat();
            if (outputFormat instanceof XmlOutputFormat) {
                nsSet.add(((XmlOutputFormat) outputFormat).getNamespace());
            }

            // write out the info
            ps.println("		<li>" + serviceBean.getName());
            // The link points back to this same path with op set, which handleRequest turns into
            // the test page for that service.
            ps.println("		<span><br><a href='" + escapeHtml(request.getPath()) + "?op=" + serviceBean.getName() + "'>Test the operation</a></span>");
            // These relative links keep the current path and only replace the query, so they reach
            // the WSDL and JSD endpoints of the same service.
            ps.println("		<span>(<a href='?wsdl&op=" + serviceBean.getName() + "'>WSDL Service Description</a>, <a href='?jsd&op=" + serviceBean.getName() + "'>JSON Service Description</a>)</span>");
            ps.println("		</li>");
        }
        ps.println("	</ul>");
        ps.println("    </div>");

        ps.println("    <br/>");

        // WSDL
        ps.println("	<div>");
        ps.println("	<span>For formal definition of services download</span>");
        ps.println("	<ul>");
        ps.println("		<li><a href='?wsdl'>Service Description (WSDL)</a></li>");
        // The schema item appears only when at least one service uses an XML input or output
        // format.
        if (!nsSet.isEmpty()) {
            ps.print("		<li>Xml Schema for ");

            // The flag puts a comma before every link except the first, for example "'a', 'b'".
            boolean first = true;
            for (String nsUri : nsSet) {
                try {
                    if (!first) {
                        ps.print(", ");
                    }
                    first = false;

                    // The namespace is URL-encoded in the query string but shown unencoded as the
                    // link text.
                    ps.print("<a href='?xsd&namespace=" + URLEncoder.encode(nsUri, "UTF-8") + "'>'" + nsUri + "'</a>");
                } catch (UnsupportedEncodingException e) {
                    // nop
                }
            }

            ps.println("</li>");
        }

        // JSD
        ps.println("		<li><a href='?jsd'>Json Service Description (JSD)</a></li>");

        ps.println("	</ul>");
        ps.println("</body>");
        ps.println("</HTML>");
    }

    /**
     * Apart from the names and the back link, the page body is a fixed sample request that does
     * not depend on the service's formats.
     */
    private void renderTestPage(PrintStream ps, IWebRequest request, ServiceBean serviceBean) {
        ps.println("<HTML>");
        ps.println("<style type='text/css'>");
        ps.println("	body { font-family: Verdana; font-size: 12px; }");
        ps.println("	.title { color: #ffffff; background-color: #003366; font-size: 26px; padding-top: 10px; padding-bottom: 5px; padding-left: 15px; }");
        ps.println("</style>");
        ps.println("<title>" + serviceBean.getName() + "</title>");
        ps.println("<body>");
        ps.println("	<p class='title'>" + serviceName + " test</p>");
        // The link drops the query, so following it leads handleRequest back to the info page.
        ps.println("	<p>Click <a href='" + escapeHtml(request.getPath()) + "'>here</a> for a complete list of operations.");
        ps.println("	<pre>");
        ps.println("&lt;request&gt;");
        ps.println("  &lt;item&gt;");
        ps.println("    data data data");
        ps.println("  &lt;/item&gt;");
        ps.println("&lt;/request&gt;");
        ps.println("	</pre>");
        ps.println("</body>");
        ps.println("</HTML>");
    }

    /**
     * Escapes the five HTML-special characters one at a time in a single pass, so "a<b&c" becomes
     * "a&lt;b&amp;c"; null is returned unchanged.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
