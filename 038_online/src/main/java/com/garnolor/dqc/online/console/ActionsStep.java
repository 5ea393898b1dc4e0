/*
 * Renders a console step that lists the actions of a step holder and runs a chosen one. doGet
 * takes an OnlineAppStepHolder and draws one table per action, each ending in a link whose target
 * is the action prefix, a dot and the action id. getCollectionObject turns that link id back into
 * an ActionPair of holder and matching action. For an item, doGetItem shows a parameter form built
 * from the action's config object, or runs the action at once when it has none. doPostItem fills a
 * fresh config object from the posted request parameters, runs the action against the step
 * instances the engine finds, then shows the result followed by the form again.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Button;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.bean.BeanViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Page step listing the actions available on a step and executing them.
 */
public class ActionsStep extends HierarchicalCollectionPageStepBase {


    /** online engine used to execute the actions */
    private IOnlineEngine onlineEngine;

    /** page id */
    public static final String PAGE_ID = "actions";

    /**
     * Prefix of every link target built in renderActions; getCollectionObject drops everything up
     * to the first dot, so "action.x" is looked up as action id "x".
     */
    public static final String ACTION_PFX = "action";

    /**
     * creates the step
     *
     * @param component the online engine
     */
    public ActionsStep(final IOnlineEngine component) {
        // Kept for findSteps, which asks it for the live instances of the holder's step.
        this.onlineEngine = component;
    }

    /**
     * Adds the heading paragraph, then one table per action with three rows: name, description,
     * and an execute link spanning both columns; an empty array yields only the heading. The
     * action's name and description are resolved through resources here, while the "$#...#$" keys
     * are passed to the page elements as they are.
     */
    private void renderActions(final IStepAction[] actions, final Container parent, final IMessageResources resources) {
        parent.addParagraph("$#web.page.apps.services.steps.actions.availableActions#$");

        for (int i = 0; i < actions.length; i++) {
            final Table t = parent.addTable();
            t.addCssClass("actionTable");

            Table.TableRow tr = t.addTableRow();
            Table.TableCell cell = tr.addHeaderCell("$#web.page.apps.services.steps.actions.name#$");
            Paragraph p = new Paragraph(resources.getMessage(actions[i].getLabelKey()));
            p.addCssClass("actionName");
            tr.addCell().getContainer().add(p);

            tr = t.addTableRow();
            cell = tr.addHeaderCell("$#web.page.apps.services.steps.actions.description#$");
            p = new Paragraph(resources.getMessage(actions[i].getDescriptionKey()));
            p.addCssClass("actionDescription");
            tr.addCell().getContainer().add(p);

            tr = t.addTableRow();
            cell = tr.addCell();
            // Spans the header and value columns used by the two rows above, so the link takes the
            // full table width.
            cell.setAttribute("colspan", "2");

            final Link link = cell.getContainer().addLink();
            link.setLabel("$#web.page.apps.services.steps.actions.execute#$");
            // For an action with id "purge" the target is "action.purge", which
            // getCollectionObject maps back to that action.
            link.setLinkTo(ACTION_PFX + "." + actions[i].getId());
            link.addCssClass("actionLink");
        }
    }

    /*
     * Writes heading section with action label and description.
     */
    private void displayActionHeader(final IStepAction action, final Container parent, final IMessageResources resources) {

        // The description may resolve to null; pDesc then stays null and the section is added with
        // the label and a null paragraph.
        String desc = resources.getMessage(action.getDescriptionKey());
        Paragraph pDesc = null;
        if (desc != null) {
            pDesc = new Paragraph(desc);
        }
        parent.addSection(resources.getMessage(action.getLabelKey()), pDesc);
    }

    /*
     * Construct GUI elements allowing user to set action parameters and submit the form.
     */
    private void displayParameters(final IStepAction action, final IWebRequest request, final Container container, final Object parameters, final boolean firstRun) {
        // First run shows the actionParams label with an execute button; later runs switch to
        // re-execute wording, choosing reexecuteAction when there were no parameters and
        // reexecuteParams when there were.
        String label = "$#web.page.apps.services.steps.actions.actionParams#$";
        String btnLabel = "$#web.page.apps.services.steps.actions.execute#$";
        if (!firstRun) {
            if (parameters == null) {
                label = "$#web.page.apps.services.steps.actions.reexecuteAction#$";
                btnLabel = "$#web.page.apps.services.steps.actions.reexecute#$";
            } else {
                label = "$#web.page.apps.services.steps.actions.reexecuteParams#$";
                btnLabel = "$#web.page.apps.services.steps.actions.reexecute#$";
            }
        }
        final Section s = container.addSection(label, null);
        Object params = parameters;
        // parameters is null on the first GET and after a post for an action without a config
        // object; a fresh config object is tried, and if that is also null only the submit button
        // is shown.
        if (parameters == null) {
            params = action.newConfigObject();
        }
        if (params != null) {
            BeanViewer bv = new BeanViewer(params);

            s.getContainer().add(bv);
        }

        Button btn = (Button) s.getContainer().add(new FormSubmitButton(btnLabel));
        btn.addCssClass("stepActionSubmitBtn");

    }


    /**
     * Asks the engine for every instance of the step under the given service and component path
     * and returns their steps in the same order.
     */
    @SuppressWarnings("unchecked")
    private IProcessStep[] findSteps(final IOnlineService service, final String stepId, final String[] componentPath) {

        Collection<IProcessStep> steps = new ArrayList<IProcessStep>();

        ProcessStepMessenger[] ms = onlineEngine.findStepInstances(service, stepId, componentPath);

        for (ProcessStepMessenger m : ms) {
            steps.add(m.getStep());
        }

        return steps.toArray(new IProcessStep[steps.size()]);
    }

    /**
     * Resolves service, step id and container component path from the holder, finds the live step
     * instances, and passes them with the parameters to the action's run; the returned value is
     * what displayResult shows.
     */
    private Object processAction(final ActionPair act, final Object params) {

        OnlineAppStepHolder ctx = act.ctx;
        IOnlineService sr = ctx.getService();
        String stepId = ctx.getId();
        String[] componentPath = ctx.getContainerComponentPath();


        IProcessStep[] steps = findSteps(sr, stepId, componentPath);

        return act.action.run(params, steps);
    }

    /**
     * A null result is shown as the emptyValue text inside the results section; anything else is
     * shown through a BeanViewer.
     */
    private void displayResult(final Object result, final Container parent) {
        Section s = parent.addSection("$#web.page.apps.services.steps.actions.actionResults#$", null);

        if (result == null) {
            s.getContainer().addText("$#web.page.apps.services.steps.actions.emptyValue#$");
            return;
        }

        BeanViewer bv = new BeanViewer(result);
        s.getContainer().add(bv);
    }

    /**
     * Builds a "parameters" root with one child element per request parameter key, holding
     * getParameter(key) as text; posting name=x and limit=5 gives children name "x" and limit "5",
     * which BeanUtil.setUpBean then maps onto the config object.
     */
    private Element createXmlFromPost(final IWebRequest request) {

        Element root = XmlDomUtil.createSingleElementDocument("parameters");

        Set<String> keys = request.getParameters().keySet();

        for (String key : keys) {
            String value = request.getParameter(key);

            Element el = XmlDomUtil.appendNewElement(root, key);

            XmlDomUtil.appendText(el, value);
        }
        return root;
    }


    /**
     * {@inheritDoc}.
     */
    public void doPostItem(final Object element, final IWebRequest request, final String actionId, final Container container, final IMessageResources res) {
        // element must be an ActionPair from getCollectionObject. A new config object is created
        // on each post, so its values come only from the request; a ReflectionException from
        // filling it is rethrown unchecked.
        final ActionPair act = (ActionPair)element;
        displayActionHeader(act.action, container, res);

        Object parameters = act.action.newConfigObject();
        if (parameters != null) {
            try {
                BeanUtil.setUpBean(parameters, createXmlFromPost(request));
            } catch (ReflectionException e) {
                throw new WrappingRuntimeException("Error setting up bean", e);
            }
        }

        // The result is rendered before the form, and the form shows the posted parameters with
        // firstRun false, so the page offers re-execution with the same values.
        displayResult(processAction(act, parameters), container);
        displayParameters(act.action, request, container, parameters, false);
    }

    /**
     * {@inheritDoc}.
     */
    public void doGetItem(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {

        ActionPair act = (ActionPair)element;

        // An action with no config object needs no form, so opening its page runs it immediately
        // through doPostItem with a null action id.
        if (act.action.newConfigObject() == null) {
            doPostItem(element, request, null, container, res);
            return;
        }
        displayActionHeader(act.action, container, res);
        displayParameters(act.action, request, container, null, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doPost(final Object element, final IWebRequest request, final String actionId, final Container container, final IMessageResources res) throws IOException {
        // Delegates unchanged to the base class, which routes posts for this step.
        super.doPost(element, request, actionId, container, res);
    }

    /**
     * {@inheritDoc}.
     */
    public void doGet(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {

        // element must be an OnlineAppStepHolder; a different type fails the cast.
        OnlineAppStepHolder psc = (OnlineAppStepHolder)element;
        IStepAction[] stepActions = psc.getStepActions();
        renderActions(stepActions, container, res);
    }

    /**
     * {@inheritDoc}.
     */
    public String getLabel(final Object element, final IMessageResources res) {
        // The holder is labelled with PAGE_ID and an action item with its action id; any other
        // type, including null, raises IllegalArgumentException naming the class or "null".
        if (element instanceof OnlineAppStepHolder) {
            return PAGE_ID;
        } else if (element instanceof ActionPair) {
            return ((ActionPair)element).action.getId();
        } else {
            throw new IllegalArgumentException("Unsupported type " + (element != null ? element.getClass().toString() : "null"));
        }
    }


    /**
     * {@inheritDoc}.
     */
    public Object getObject(final Object parentObject) {
        // The cast makes a non-holder parent fail with ClassCastException.
        return (OnlineAppStepHolder)parentObject;
    }

    /**
     * {@inheritDoc}.
     */
    public Object getCollectionObject(final Object parentObject, final String id) {
        OnlineAppStepHolder ctx = (OnlineAppStepHolder)parentObject;
        for (IStepAction act : ctx.getStepActions()) {

            // With no dot, indexOf gives -1 and substring starts at 0, so the whole id is
            // compared. The first action whose id matches wins; null is returned when none does.
            String val = id.substring(id.indexOf(".") + 1);

            if (act.getId().equals(val)) {
                return new ActionPair(ctx, act);
            }
        }

        return null;
    }

    /**
     * Immutable pairing of a step holder and one of its actions, used as the item object this step
     * passes between getCollectionObject, doGetItem and doPostItem.
     */
    private static class ActionPair {

        /** step context */
        public final OnlineAppStepHolder ctx;

        /** action */
        public final IStepAction action;

        public ActionPair(final OnlineAppStepHolder ctx, final IStepAction act) {
            this.ctx = ctx;
            this.action = act;
        }
    }

}
