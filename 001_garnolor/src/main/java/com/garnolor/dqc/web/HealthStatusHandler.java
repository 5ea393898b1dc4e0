package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.web.utils.WebUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

/**
 * A request handler for exposing system health.
 */
public class HealthStatusHandler implements IWebRequestHandler {
    /** location of the service */
    public static final String HEALTH_STATUS_LOCATION = "/health";

    /** a root sensor state */
    private final IHealthStatusService hss;
    /** message resource to be localized statuses */
    private final IMessageResources ress;

    /**
     * Creates a handler exposing health statuses.
     * @param hss sensor group
     */
    public HealthStatusHandler(IHealthStatusService hss) {
        this.hss = hss;
        // Message resources are taken once from the plugin configuration and used to localize
        // names and messages.
        this.ress = PluginConfiguration.getInstance().getMessageResources();
    }

    @Override
    public boolean handleRequest(IWebRequest req) throws Exception {
        String format = req.getParameter("format");

        // Only "xml" (any case) or no format parameter are accepted; any other value gets 400.
        if ("xml".equalsIgnoreCase(format)) {
            handleXmlRequest(req);
        } else if (format == null) {
            handlePlainRequest(req);
        } else {
            req.setResponseStatus(400, "Invalid format specified");
        }

        // Always true, even for the 400 response.
        return true;
    }

    /**
     * Handles requests for plain text format (default).
     * @param req a request
     * @throws IOException if cannot handle the request
     */
    private void handlePlainRequest(IWebRequest req) throws IOException {
        HealthState state = hss.getRootSensorGroup().getState();

        req.setResponseHeader("Content-Type", "text/plain");
        req.setCaching(IWebRequest.Caching.DISABLED);

        OutputStream os = req.getOutputStream();

        // Body is the state code and name, e.g. "0: OK" for a state with code 0 named OK.
        os.write(StringUtil.getUtf8Bytes((state.getCode() + ": " + state.name())));

        // Closing the stream ends the response body.
        os.close();
    }

    /**
     * Handles the requests for xml status data.
     * @param req a request
     * @throws IOException if cannot handle the request
     */
    private void handleXmlRequest(IWebRequest req) throws IOException {
        // creating the root element
        Element elem = XmlDomUtil.createSingleElementDocument("status");

        // recursive building of the tree
        ISensorGroup group = hss.getRootSensorGroup();
        renderGroupStatus(group, elem);

        // displaying the output itself
        displayXml(req, XmlDomUtil.getChildElements(elem)[0]);
    }

    /**
     * Renders a status of the group with all childs.
     * @param group a group
     * @param parent an output parent element
     */
    private void renderGroupStatus(ISensorGroup group, Element parent) {
        // Groups are rendered as sensors first, so each group element holds its own state before
        // its children.
        Element groupElem = renderSensorStatus(group, parent);

        // recursively add all subgroups
        for (ISensorGroup subGroup : group.getSubGroups()) {
            renderGroupStatus(subGroup, groupElem);
        }

        // add all child sensors
        for (ISensor sensor : group.getSensors()) {
            renderSensorStatus(sensor, groupElem);
        }
    }

    /**
     * Renders a status of the sensor.
     * @param sensor a sensor
     * @param parent an output parent element
     */
    private Element renderSensorStatus(ISensor sensor, Element parent) {
        Element elem = XmlDomUtil.appendNewElement(parent, "component");
        elem.setAttribute("id", sensor.getId());
        elem.setAttribute("name", WebUtils.localize(sensor.getName(), ress));
        elem.setAttribute("state", sensor.getState().name());
        elem.setAttribute("stateCode", Integer.toString(sensor.getState().getCode()));

        // The message attribute is written only when a message key exists.
        if (sensor.getMessageKey() != null) {
            elem.setAttribute("message", sensor.getMessage(ress));
        }

        return elem;
    }

    /**
     * Serializes and writes the element.
     * @param req a request
     * @param elem an output xml
     * @throws IOException if an I/O error occurs
     */
    private void displayXml(IWebRequest req, Element elem) throws IOException {
        req.setResponseHeader("Content-Type", "text/xml");
        req.setCaching(IWebRequest.Caching.DISABLED);

        BufferedOutputStream bos = new BufferedOutputStream(req.getOutputStream());

        try {
            XmlDomUtil.writeXml(elem, bos);
        } finally {
            // Flushed and closed even if writing fails, so partial output is still pushed to the
            // response.
            bos.flush();
            bos.close();
        }
    }
}
