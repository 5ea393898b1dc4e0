/*
 * Collects the step, component and connection elements of a plan's root element and of every plan
 * it references, gathering them into one set of maps and one list. Referenced plans are visited
 * depth-first before the referencing plan's own elements, so their entries are registered first.
 * Each plan source is recorded in a visited map before its references are followed, so a plan
 * reached twice, even through a cycle, is processed only once. Step and component ids share one id
 * space across all visited plans. Callers read the results through the getters after visit
 * returns.
 */
package com.garnolor.dqc.tasks.configurator;

import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ATT_ID;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ATT_PATH;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.CIF_CONFIG_ELEM_ROOT;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_COMPONENT;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_CONNECTION;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_REFERENCE;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_REFERENCES;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_ROOT;
import static com.garnolor.dqc.tasks.configurator.PurityConfigurator.ELEM_STEP;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.tasks.common.usersteps.IPlanSource;
import com.garnolor.dqc.tasks.common.usersteps.IPlansSourcesProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

class PurityConfigVisitor {

    public PurityConfigVisitor(IPlansSourcesProvider plansSourcesProvider) {
        this.plansSourcesProvider = plansSourcesProvider;
    }

    private final IPlansSourcesProvider plansSourcesProvider;

    /**
     * Maps each plan source already entered to its root element; only the keys are checked, and
     * they stop repeated or cyclic visits.
     */
    private final Map<IPlanSource, Element> visited = new HashMap<>();

    /**
     * Steps and components are kept apart but checked together, so one id may appear in only one
     * of the two maps.
     */
    private Map<String, Element> steps = new HashMap<>();

    private Map<String, Element> components = new HashMap<>();

    /**
     * Connection elements in visiting order, those of referenced plans first.
     */
    private List<Element> connections = new ArrayList<>();


    public void visit(Element elem, IPlanSource planSource) throws SAXException, IOException {
        if (visited.containsKey(planSource)) {
            return;
        }
        // Marked before any reference is followed, so a plan that refers back to this one returns
        // at the check above instead of recursing without end.
        visited.put(planSource, elem);
        checkRootElement(elem);

        // find and process all references
        processReferences(XmlDomUtil.getSingleChild(elem, ELEM_REFERENCES, false), planSource);

        // now the main part
        processConfig(elem);
    }

    /**
     * The getters return the collections held in these fields, which keep filling while visit
     * runs.
     */
    public List<Element> getConnections() {
        return connections;
    }

    public Map<String, Element> getSteps() {
        return steps;
    }

    public Map<String, Element> getComponents() {
        return components;
    }

    private void processReferences(Element refsElem, IPlanSource planSource) throws SAXException, IOException {
        // A plan without a references element contributes nothing here.
        if (refsElem == null) {
            return;
        }

        for (Element el : XmlDomUtil.getChildElementsByTagName(refsElem, ELEM_REFERENCE)) {
            // referenced file path
            String path = XmlDomUtil.getAttributeValueNotNull(el, ATT_PATH);
            IPlanSource tabPlanSource = plansSourcesProvider.getSource(path);
            // An unavailable plan throws an IOException subtype, aborting the whole visit,
            // including plans already partly collected.
            if (!tabPlanSource.isAvailable()) {
                throw new TabPlanNotFoundException(tabPlanSource.getName());
            }

            // process all referenced files

            Element rootElem = tabPlanSource.getRoot();
            // Recursing here makes the referenced plan's elements register before the referencing
            // plan's.
            visit(rootElem, tabPlanSource);
        }
    }

    private void processConfig(Element root) {
        // steps
        prepareSteps(XmlDomUtil.getChildElementsByTagName(root, ELEM_COMPONENT), true);
        // Components go in before steps; the duplicate check covers both maps regardless of order.
        prepareSteps(XmlDomUtil.getChildElementsByTagName(root, ELEM_STEP), false);

        // connections config
        prepareConnections(XmlDomUtil.getChildElementsByTagName(root, ELEM_CONNECTION));
    }

    /*
     * Iterate over all <step> and <component> elements and register them by their id; ids must be unique
     */
    private void prepareSteps(Element[] stepElems, boolean prepareComponents) {
        for (int i = 0; i < stepElems.length; i++) {
            Element step = stepElems[i];
            String stepId = XmlDomUtil.getAttributeValueNotNull(step, ATT_ID);
            // For example, if plan A references plan B, B declares step "s1" and A declares
            // component "s1", B is processed first, so A's component throws "Duplicate step id:
            // s1".
            if (this.steps.containsKey(stepId) || this.components.containsKey(stepId)) {
                throw new IllegalStateException("Duplicate step id: " + stepId);
            }
            if (prepareComponents) {
                this.components.put(stepId, step);
            } else {
                this.steps.put(stepId, step);
            }
        }
    }

    private void prepareConnections(Element[] connElems) {
        for (int i = 0; i < connElems.length; i++) {
            this.connections.add(connElems[i]);
        }
    }

    private void checkRootElement(Element root) throws IOException {
        // The older root name is accepted with a printed warning; any other name must equal the
        // purity-config root or the assertion fails.
        if (CIF_CONFIG_ELEM_ROOT.equals(root.getLocalName())) {
            System.out.println("Root element cif-config has been deprecated. Use purity-config instead.");
        } else {
            AssertUtil.assertEquals(root.getLocalName(), ELEM_ROOT, "invalid config file: the root element must be <" + ELEM_ROOT + ">");
        }
        checkVersion(root.getAttribute("version"));
    }

    private void checkVersion(String fileVersion) throws IOException {
    }

}
