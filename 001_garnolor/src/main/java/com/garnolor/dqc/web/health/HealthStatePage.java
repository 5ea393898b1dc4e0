/*
 * Renders a web-console page showing the health service's sensor hierarchy and handles the page's
 * two buttons. doGet walks the root sensor group recursively. It writes a state icon plus the name
 * and optional message for every group and sensor, then adds refresh and reset submit buttons and
 * a reload script. doPost refreshes the root group, or resets and then refreshes it, and redirects
 * back to the same path so the next GET shows the updated states.
 */
package com.garnolor.dqc.web.health;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.ISensor;
import com.garnolor.dqc.server.health.ISensorGroup;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.IRenderable;
import com.garnolor.dqc.web.page.elements.Image;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.ReloadPageScript;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Text;
import com.garnolor.dqc.web.page.elements.Tree;

import java.io.IOException;

/**
 * Show health state web page.
 */
public class HealthStatePage implements IPageHandler {

    /** name of this page */
    public static final String PATH_ROOT = "healthstate";

    /** actions of the page buttons */
    private static final String RESET_ACTION = "reset";
    /**
     * These action ids are sent as the actionId by the buttons created in doGet and matched again
     * in doPost, so both sides must change together.
     */
    private static final String REFRESH_ACTION = "refresh";

    /** sensor hierarchy */
    private final IHealthStatusService hss;

    /**
     * Create state page.
     */
    public HealthStatePage(IHealthStatusService hss) {
        // Only the service is kept, and every render and post asks it for the root group again
        // rather than caching the tree.
        this.hss = hss;
    }

    @Override
    public void doGet(IWebRequest request, Container container, IMessageResources res) {
        Section section = container.addSection("$#web.page.health.title#$",
                new Paragraph("$#web.page.health.description#$"));
        Tree t = new Tree();
        t.addCssClass("noBullets");
        // The tree root itself shows the root group's own status, and everything else is nested
        // beneath it.
        addSensorGroup(t.getRoot(), hss.getRootSensorGroup(), res);
        section.getContainer().add(t);
        section.getContainer().add(new FormSubmitButton(REFRESH_ACTION, "$#web.page.health.refresh#$"));
        section.getContainer().add(new FormSubmitButton(RESET_ACTION, "$#web.page.health.reset#$"));
        container.add(new ReloadPageScript(10000));
    }

    /**
     * Create sensor element.
     */
    private void renderSensorStatus(Tree.TreeChild t, ISensor sensor, IMessageResources res) {
        t.getContainer().add(createImageFor(sensor.getState()));
        String text = sensor.getMessage(res);
        // With no message only the name is shown; otherwise the text is " name: message", and the
        // leading space separates it from the icon.
        if (text == null){
            t.getContainer().add(new Text(" " + sensor.getName()));
        } else {
            t.getContainer().add(new Text(" " + sensor.getName() + ": " + text));
        }
    }

    /**
     * Create icon representing the state.
     */
    private IRenderable createImageFor(HealthState state) {
        String file;
        // WARNING and MINOR_FAILURE share the warning icon, and MAJOR_FAILURE, CRITICAL_FAILURE
        // and FATAL_ERROR share the error icon. Any other state falls to the unknown icon, and the
        // alt text is the state name followed by its code in parentheses.
        switch (state) {
            case UNKNOWN: file = "status_unknown.svg"; break;
            case OK: file = "status_ok.svg"; break;
            case WARNING:
            case MINOR_FAILURE: file = "status_warning.svg"; break;
            case MAJOR_FAILURE:
            case CRITICAL_FAILURE:
            case FATAL_ERROR: file = "status_error.svg"; break;
            default: file = "status_unknown.svg";
        }
        return new Image("/images/" + file, state.toString() + " (" + state.getCode() + ")");
    }

    /**
     * Recursively add from a group of sensors.
     */
    private void addSensorGroup(Tree.TreeChild t, ISensorGroup group, IMessageResources res) {
        // The group is rendered as a sensor on the current node, then each subgroup recurses into
        // a new child node before the plain sensors are added as leaf children, so the tree's
        // depth mirrors the group hierarchy.
        renderSensorStatus(t, group, res);
        for (ISensorGroup subGroup: group.getSubGroups()) {
            addSensorGroup(t.createChild(), subGroup, res);
        }
        for (ISensor sensor : group.getSensors()) {
            renderSensorStatus(t.createChild(), sensor, res);
        }
    }

    @Override
    public void doPost(IWebRequest request, String actionId, Container container, IMessageResources res)
            throws IOException {
        // An unrecognised actionId changes nothing but still redirects. Reset is followed by
        // refresh so the redirected page shows fresh readings, and redirecting after the post
        // keeps a browser reload from resubmitting the form.
        if (REFRESH_ACTION.equals(actionId)) {
            hss.getRootSensorGroup().refresh();
        } else if (RESET_ACTION.equals(actionId)) {
            hss.getRootSensorGroup().reset();
            hss.getRootSensorGroup().refresh();
        }
        request.sendRedirect(request.getPath());
    }
}
