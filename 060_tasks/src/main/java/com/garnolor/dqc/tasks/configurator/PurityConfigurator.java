package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.CycleInModelDetectedException;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.tasks.common.usersteps.FatalError;
import com.garnolor.dqc.tasks.common.usersteps.FilePlanSource;
import com.garnolor.dqc.tasks.common.usersteps.FilePlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider;
import com.garnolor.dqc.tasks.common.usersteps.IPlanSource;
import com.garnolor.dqc.tasks.common.usersteps.IPlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.InputStepColsComments;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMappings;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Configurator for Purity model files.
 */
public class PurityConfigurator {

    /**
     * Optional child of a plan root; when it is absent, the property mappings stay at their
     * defaults.
     */
    private static final String COMPONENT_MAPPINGS_EL = "component-mappings";

    /**
     * Name of the root element.
     */
    public static final String ELEM_ROOT = "purity-config";

    public static final String CIF_CONFIG_ELEM_ROOT = "cif-config";


    /**
     * Name of the connection element.
     */
    public static final String ELEM_CONNECTION = "connection";

    public static final String ELEM_SOURCE = "source";

    /**
     * Name of the target element.
     */
    public static final String ELEM_TARGET = "target";

    /**
     * Name of an step/component element.
     */
    public static final String ELEM_STEP = "step";

    /**
     * Name of the step/component properties element.
     */
    public static final String ELEM_PROPERTIES = "properties";

    /**
     * Name of the step/component mappings element.
     */
    public static final String ELEM_MAPPINGS = "mappings";

    /**
     * Name of the componentFile element.
     */
    public static final String ELEM_COMPONENT_FILE = "componentFile";

    /**
     * Name of the binding element.
     */
    public static final String ELEM_BINDING = "binding";

    /**
     * Element with references to other purity plans
     */
    public static final String ELEM_REFERENCES = "references";

    /**
     * Single reference to a plan
     */
    public static final String ELEM_REFERENCE = "reference";

    /**
     * Referenced-node node in component, which contains reference to the node
     */
    public static final String ELEM_MD_REFERENCED_NODE = "referenced-node";

    /**
     * visual-constraints child element of component
     */
    public static final String ELEM_MD_VISUAL_CONSTRAINTS = "visual-constraints";

    /**
     * Name of the component element.
     */
    public static final String ELEM_COMPONENT = "component";

    /**
     * Attribute for the <binding> element - the binding name.
     */
    public static final String ATT_BINDING_NAME = "name";

    /**
     * Attribute for the <binding> element - the column name.
     */
    public static final String ATT_BINDING_COLUMN = "column";

    /**
     * Paht attribute.
     */
    public static final String ATT_PATH = "path";

    /**
     * Id attribute for steps
     */
    public static final String ATT_ID = "id";

    public static final String ATT_CLASS_NAME = "className";

    /**
     * Step attribute.
     */
    public static final String ATT_STEP = "step";

    /**
     * Endpoint attribute.
     */
    public static final String ATT_ENDPOINT = "endpoint";

    /**
     * File name attribute.
     */
    public static final String ATTR_FILE_NAME = "fileName";

    /**
     * Mode attribute. The value is used to set the mode of the step.
     */
    public static final String ATT_MODE = "mode";

    /**
     * Disabled attribute.
     *  "true" or "false". 
     */
    public static final String ATT_DISABLED = "disabled";

    /**
     * Id of component.
     */
    private static final String COMPONENT_ID = "component-id";

    /**
     * Null for top-level configuration; non-null only for the instance that createModel builds,
     * which switches creation to the failure-resistant strategy.
     */
    private final PropertyMappings mappings;

    public PurityConfigurator() {
        this(null);
    }
    
    /**
     * 
     * @param mappings mapping created for purity
     */
    private PurityConfigurator(PropertyMappings mappings) {
    	this.mappings = mappings;
    }

    /**
     * Creates the model configured according to the supplied config file.
     *
     * @param file        config file
     * @param modelContext model context
     * @return model configured for the config file
     * @throws SAXException
     * @throws IOException
     * @throws CycleInModelDetectedException
     */
    public IModel configure(File file, IModelContext modelContext) throws SAXException, IOException, CycleInModelDetectedException {
        IPlansSourcesProvider plansSourcesProvider = new FilePlansSourcesProvider(modelContext.getFileSystem());
        // Level 0 marks the top-level plan; components add levels through nestedLevel.
        ConfigureMessenger result = configure(new FilePlanSource(file), 0, modelContext, plansSourcesProvider);
        if (result.model == null) {
            throwConfiguratorException(result);
        }
        return result.model;
    }

    private void throwConfiguratorException(ConfigureMessenger result) throws SAXException, IOException, CycleInModelDetectedException {
        // Only the first fatal error is rethrown, with its checked type kept when it is one of the
        // declared ones; any other throwable is rethrown unchecked.
        if (result.fatalErrors.length > 0) {
            Throwable t = result.fatalErrors[0].e;
            if (t instanceof SAXException) {
                throw (SAXException) t;
            } else if (t instanceof IOException) {
                throw (IOException) t;
            } else if (t instanceof CycleInModelDetectedException) {
                throw (CycleInModelDetectedException) t;
            }
            ExceptionUtil.throwUncheckedThrowable(t);
        } else {
            // No model and no recorded error; this should not happen, but it is reported instead
            // of returning null.
            throw new IllegalStateException("no model created!");
        }
    }

    /**
     * Configures the model from the root element of the given plan source.
     *
     * @param planSource
     * @param nestedLevel
     * @param modelContext
     * @return
     * @throws SAXException
     * @throws IOException
     * @throws CycleInModelDetectedException
     */
    private ConfigureMessenger configure(IPlanSource planSource, int nestedLevel, IModelContext modelContext,
            IPlansSourcesProvider plansSourcesProvider) throws SAXException, IOException, CycleInModelDetectedException {
        AssertUtil.assertNotNull(planSource, "null file! No config file?");
        Element root = planSource.getRoot();
        return configure(root, planSource, nestedLevel, plansSourcesProvider, modelContext);
    }
    
    public IModel configure(Element root, File file, IModelContext modelContext) throws SAXException, IOException, CycleInModelDetectedException {
    	IPlansSourcesProvider plansSourcesProvider = new FilePlansSourcesProvider(modelContext.getFileSystem());
    	ConfigureMessenger result = configure(root, new FilePlanSource(file), 0, plansSourcesProvider, modelContext);
    	if (result.model == null) {
    		throwConfiguratorException(result);
    	}
    	return result.model;
    }

    /**
     *
     * @param configFile
     * @param mappedParameters property names to values for the component parameters
     * @param modelContext
     * @return model for component of configFile
     * @throws IOException
     * @throws SAXException
     * @throws CycleInModelDetectedException
     */
    public IModel configureInlineComponent(File configFile, Map<String, String> mappedParameters, IModelContext modelContext)
            throws IOException, SAXException, CycleInModelDetectedException {
        // Builds a synthetic root/parameters document, so inline parameters take the same path as
        // those read from a plan file.
        Element props = createMappedParameters(mappedParameters);

        IPlansSourcesProvider plansSourcesProvider = new FilePlansSourcesProvider(modelContext.getFileSystem());
        IModelConfiguratorProvider.CreateModelMessenger result = createModel(new FilePlanSource(configFile), props, 0,
                modelContext, plansSourcesProvider);

        if (result.model == null) {
            // Reached when createModel caught a failure; it is turned into an exception here, so
            // callers of this public method never receive a null model.
            throwConfiguratorException(new ConfigureMessenger(result));
        }

        return result.model;
    }

    private Element createMappedParameters(Map<String, String> mappedParameters) {
        try {
            Element root = XmlDomUtil.createSingleElementDocument("root");
            Element parameters = XmlDomUtil.appendNewElement(root, "parameters");

            Set<Map.Entry<String, String>> entries = mappedParameters.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> e = iterator.next();
                // one child element per parameter, text is the value
                String propName = e.getKey();
                String value = e.getValue();

                // Each map key becomes a tag name with no namespace, so a key must be a legal XML
                // element name or the wrapped exception is thrown.
                Element prop = XmlDomUtil.appendNewElementNs(parameters, null, null, propName);
                XmlDomUtil.appendText(prop, value);
            }
            return root;
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }

    }

    private Element getPerfSettingsRootElement(IPlanSource modelPlanSource) throws SAXException, IOException {

        return modelPlanSource.getPerfSettings();
    }

    /**
     * Configures model for specific file.
     *
     * @param root
     * @param planSource    plan source file
     * @param nestedLevel
     * @param plansSourcesProvider
     * @return model configured for specific file
     * @throws SAXException
     * @throws IOException
     *
     */
    private ConfigureMessenger configure(Element root, IPlanSource planSource, int nestedLevel, IPlansSourcesProvider plansSourcesProvider,
            IModelContext modelContext) throws SAXException, IOException {
        FailureResistantElementCreator failureCreatorStrategy = null;
        InputStepColsComments inputStepsColsComments = new InputStepColsComments();

        IModel model = new DefaultModelImpl(modelContext, getPerfSettingsRootElement(planSource), planSource.getWorkingDir());
        setModelId(model, root, planSource.getWorkingDir());

        // The provider is rebuilt over the model's own file system, which may differ from the
        // caller's context. Other provider types are kept as they are.
        if (plansSourcesProvider instanceof FilePlansSourcesProvider)
            plansSourcesProvider = new FilePlansSourcesProvider(model.getModelContext().getFileSystem());

        IModelElementCreatorStrategy creatorStrategy;
        // Without mappings, element creation errors propagate. With mappings, they are gathered as
        // fatal errors, and the model is still returned.
        if (mappings == null)
            creatorStrategy = new NormalElementCreator(model, mappings, inputStepsColsComments, plansSourcesProvider);
        else
            creatorStrategy = failureCreatorStrategy = new FailureResistantElementCreator(model, mappings, planSource.getName(),
                    inputStepsColsComments, plansSourcesProvider);

        PurityConfigVisitor visitor = new PurityConfigVisitor(plansSourcesProvider);
        // Visiting must finish before any model element is created, so that all referenced plans'
        // steps are present when connections resolve.
        visitor.visit(root, planSource);

        configureModel(model, creatorStrategy, visitor.getSteps(), visitor.getConnections(), visitor.getComponents(),
                nestedLevel);

        if (failureCreatorStrategy != null) {
            // Only the failure-resistant strategy collects errors; the normal path always reports
            // an empty array.
            return new ConfigureMessenger(model,failureCreatorStrategy.getFatalErrors(), inputStepsColsComments);
        }
        else 
        	return new ConfigureMessenger(model, new FatalError[0], inputStepsColsComments);
    }
    
    /**
     * Carries a possibly null model together with the errors that explain why it is null or
     * incomplete.
     */
    private static class ConfigureMessenger {
    	final IModel model;
    	final FatalError[] fatalErrors;

        /**
         * Map from step id (from config file) to column name and comment retrieved from node meta datas
         */
        final InputStepColsComments inputColsComments;
    	
    	private ConfigureMessenger(IModel model, FatalError[] fatalErrors,
            InputStepColsComments inputColsComments) {
    		this.model = model;
			this.fatalErrors = fatalErrors;
			this.inputColsComments = inputColsComments;
		}
    	private ConfigureMessenger(IModelConfiguratorProvider.CreateModelMessenger msg) {
    		this(msg.model, msg.fatalErrors, msg.inputStepsComments);
    	}
    }

    /**
     * The model id is optional; when the child element is absent, the model keeps its default id.
     */
    private void setModelId(IModel model, Element root, File workingDir) {
        Element idEl = XmlDomUtil.getSingleChild(root, COMPONENT_ID, false);
        if (idEl == null) {
            return;
        }
        String id = XmlDomUtil.getTextFromChilds(idEl);
        model.setId(id, workingDir);
    }


    /**
     * Configure model for specific file.
     * @param model
     * @param creatorStrategy
     * @param steps
     * @param connections
     * @param components
     * @param nestedLevel
     */
    private void configureModel(IModel model, IModelElementCreatorStrategy creatorStrategy, Map steps, List connections, Map components,
                                int nestedLevel) {

        Step2EndPointsMap id2epMap = new Step2EndPointsMap(); // for connection configuration

        // steps...
        createSteps(model, steps, id2epMap, false, nestedLevel, creatorStrategy);
        createSteps(model, components, id2epMap, true, nestedLevel, creatorStrategy);
        // ...and connections
        createConnections(model, connections, id2epMap, creatorStrategy);
    }

    private void createSteps(IModel model, Map steps, Step2EndPointsMap id2epMap, boolean components, int nestedLevel,
                             IModelElementCreatorStrategy creatorStrategy) {

        Collection vals = steps.entrySet();

        Iterator iter = vals.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Element elem = (Element) entry.getValue();

            // Only the literal "true" (case-insensitive) disables a step; a missing or other value
            // keeps it enabled. A disabled step gets no endpoints, so connections to it fail to
            // attach and are dropped.
            boolean disabled = Boolean.valueOf(XmlDomUtil.getAttributeValue(elem, ATT_DISABLED));
            if (disabled) continue;

            String id = (String) entry.getKey();
            IProcessStepConfig cfg;
            if (components) {
                cfg = creatorStrategy.createComponent(elem, id, nestedLevel);
            } else {
                cfg = creatorStrategy.createStep(elem, id);
            }
            IStepReference stepReference = model.addStep(cfg);
            StepMode mode = StepMode.parse(XmlDomUtil.getAttributeValue(elem, ATT_MODE));
            // An unparsable or missing mode leaves the step's default mode.
            if (mode != null) {
                stepReference.setMode(mode);
            }
            // id -> step , id -> endpoints
            id2epMap.addStep(stepReference, id);
            // The step must be added to the map first, since endpoint registration looks up the
            // step's endpoint map by id.
            creatorStrategy.extractEndpoints(stepReference, id, id2epMap);
        }
    }

    private PropertyMappings createPropertyMappings(IPlanSource planSource) {
    	try {
	    	Element rootElem = planSource.getRoot();
	    	Element componentMapingsEl = XmlDomUtil.getSingleChild(rootElem, COMPONENT_MAPPINGS_EL, false);
	    	PropertyMappings pm = new PropertyMappings();
	    	if (componentMapingsEl != null) {
	    		BeanUtil.setUpBean(pm, componentMapingsEl);
	    	}
	    	return pm;
    	} catch (Exception e) {
    		// Any failure reading the mappings aborts model creation; it is not recorded as a
    		// fatal error.
    		throw new RuntimeException(e);
    	}
    }

    IModelConfiguratorProvider.CreateModelMessenger createModel(String configFile, int nestedLevel, IModelContext modelContext, IPlansSourcesProvider plansSourcesProvider) {
        return createModel(configFile, null, nestedLevel, modelContext, plansSourcesProvider);
    }

    /**
     * Creates model according to config file and component properties
     *
     * @param configFile       path to the config file where model will be retrieved from
     * @param props            properties for the component that will be used in case that provided model is a component
     * @param nestedLevel      number of component levels within model / component / subcomponent
     * @param modelContext     context of the model for which will be created this model
     * @param plansSourcesProvider
     * @return created model with all provided fatal errors that was encountered during the creation process
     */
    IModelConfiguratorProvider.CreateModelMessenger createModel(String configFile, Element props, int nestedLevel, IModelContext modelContext, IPlansSourcesProvider plansSourcesProvider) {
        IPlanSource planSource = plansSourcesProvider.getSource(configFile);
        if (!planSource.isAvailable()) {
            throw new IllegalStateException("Config file '" + configFile + "' doesn't exist");
        }
        return createModel(planSource, props, nestedLevel, modelContext, plansSourcesProvider);
    }

    private IModelConfiguratorProvider.CreateModelMessenger createModel(IPlanSource planSource, Element props, int nestedLevel, IModelContext modelContext, IPlansSourcesProvider plansSourcesProvider) {

        PropertyMappings propMappings = createPropertyMappings(planSource);
        // A separate instance holding mappings, so nested models use the failure-resistant
        // creator, and this instance's state is not touched.
        PurityConfigurator c = new PurityConfigurator(propMappings);

        if (props != null) {
            Element parameters = XmlDomUtil.getSingleChild(props, "parameters", false);
            if (parameters != null)
                propMappings.setProps(parameters);
        }

        ConfigureMessenger m;
        try {
            m = c.configure(planSource, nestedLevel, modelContext, plansSourcesProvider);
        } catch (Throwable e) {
            FatalError err = new FatalError(e, null, "(file)");
            return new IModelConfiguratorProvider.CreateModelMessenger(null, propMappings, new FatalError[]{err},new InputStepColsComments());
        }
        return new IModelConfiguratorProvider.CreateModelMessenger(m.model, propMappings, m.fatalErrors, m.inputColsComments);
    }

    /**
     * Creates connections and added them into the model.
     * @param model
     * @param conns
     * @param id2epMap
     */
    private void createConnections(IModel model, List conns, Step2EndPointsMap id2epMap, IModelElementCreatorStrategy creatorStrategy) {

        for (Iterator iter = conns.iterator(); iter.hasNext(); ) {
            Element connElem = (Element) iter.next();

            IDataConnectionConfig conn = creatorStrategy.createConnection(connElem);
            // A null connection means the strategy rejected the element; it is skipped without
            // being added.
            if (conn == null) {
                continue;
            }
            model.addConnection(conn);

            // Both ends are always attempted, even after the source fails, so that each failure is
            // reported before the connection is removed.
            boolean failed = false;

            if (!creatorStrategy.attachConnToEndPoint(conn, XmlDomUtil.getSingleChild(connElem, ELEM_SOURCE, true), id2epMap, true)) {
                failed = true;
            }
            if (!creatorStrategy.attachConnToEndPoint(conn, XmlDomUtil.getSingleChild(connElem, ELEM_TARGET, true), id2epMap, false)) {
                failed = true;
            }

            if (failed) {
                // The connection was added before the attach attempts, so a half-attached
                // connection is removed instead of being left in the model.
                model.removeConnection(conn);
            }
        }
    }

}
