/*
 * Builds the real model elements from configuration XML and throws IllegalStateException on any
 * inconsistency. Steps are created by reflection from their className, and their properties are
 * deserialized by a shared XmlBeanWriter. Components become ComponentStep objects whose nested
 * model comes from a ModelConfiguratorProvider one nesting level deeper, and connections are
 * created by reflection. Endpoints are registered per step in a Step2EndPointsMap, and connection
 * ends are later attached by looking up those endpoints and checking their direction. Optional
 * PropertyMappings are applied to each step and component after its properties are set.
 */
package com.garnolor.dqc.tasks.configurator;

import com.garnolor.dqc.commons.beanwriter.IXmlBeanWriterCustomizer;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyAccessor;
import com.garnolor.dqc.commons.beanwriter.ReflectionPropertyEncryptor;
import com.garnolor.dqc.commons.beanwriter.XmlBeanWriter;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.reflect.SimplePropertySelector;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.usersteps.IPlanSource;
import com.garnolor.dqc.tasks.common.usersteps.IPlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.InputStepColsComments;
import com.garnolor.dqc.tasks.common.usersteps.InputStepCommentsXmlCustomizer;
import com.garnolor.dqc.tasks.common.usersteps.MappingEndPoint;
import com.garnolor.dqc.tasks.common.usersteps.io.IInputStep;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMappings;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Normal implementation of model element creator - creates components, steps
 * etc.
 * 
 * 
 */
class NormalElementCreator implements IModelElementCreatorStrategy {
    private final IModelContext modelContext;
    private final PropertyMappings propertyMappings;
    private final XmlBeanWriter xmlWriter;
    /**
     * Shared by every step deserialization through xmlWriter; it holds the name of the step being
     * read, so prepareExtractionOfComments must set it before each step's properties are
     * deserialized.
     */
    private final InputStepCommentsXmlCustomizer xmlBeanWriterCustomizer;
    private final IPlansSourcesProvider plansSourceProvider;

    NormalElementCreator(IModel model, PropertyMappings propertyMappings, InputStepColsComments inputStepColsComments,
            IPlansSourcesProvider plansSourceProvider) {
        this.plansSourceProvider = plansSourceProvider;
        this.modelContext = model.getModelContext();
        this.propertyMappings = propertyMappings;
        this.xmlBeanWriterCustomizer = new InputStepCommentsXmlCustomizer(inputStepColsComments);
        this.xmlWriter = new XmlBeanWriter(new SimplePropertySelector(), new ReflectionPropertyAccessor(),
            new ReflectionPropertyEncryptor(), EncryptSupport.getInstance(),
            new IXmlBeanWriterCustomizer[] {xmlBeanWriterCustomizer});
    }

    @Override
    public IProcessStepConfig createComponent(Element elem, String componentId, int nestedLevel) {
        // The XML id must equal the expected id, and a <properties> child is required; its
        // fileName attribute may be absent.
        String id = XmlDomUtil.getAttributeValueNotNull(elem, "id");
        AssertUtil.assertEquals(componentId, id, "Expected component id doesn't match the component id from the config XML.");
        Element props = XmlDomUtil.getSingleChild(elem, "properties", false);
        AssertUtil.assertNotNull(props, "Component must have properties.");
        String configFileName = XmlDomUtil.getAttributeValue(props, "fileName");

        // The provider keeps the component's properties element and builds the nested model one
        // level deeper than this component.
        ModelConfiguratorProvider modelConfiguratorProvider = new ModelConfiguratorProvider(plansSourceProvider, modelContext, props, nestedLevel + 1);
        ComponentStep component = new ComponentStep(modelConfiguratorProvider);
        component.setFileName(configFileName);
        // Spark options are optional; a property that BeanUtil cannot set becomes an
        // IllegalStateException naming the component.
        Element sparkOptionsElm = XmlDomUtil.getSingleChild(props, "sparkOptions", false);
        if (sparkOptionsElm != null) {
            ComponentStep.SparkOptions sparkOptions = new ComponentStep.SparkOptions();
            try {
                BeanUtil.setUpBean(sparkOptions, sparkOptionsElm);
                component.setSparkOptions(sparkOptions);
            } catch (ReflectionException e) {
                throw new IllegalStateException("Component id: " + componentId + " has invalid sparkOptions (" + e.getMessage()
                        + ")!");
            }
        }

        // The component file must be available in the plan sources; the error reports both the
        // configured name and the name the source resolves to.
        if (modelConfiguratorProvider.checkFile() == null) {
            IPlanSource ps = plansSourceProvider.getSource(configFileName);
            String fullFileName = ps.getName();
            throw new IllegalStateException("Component file '" + configFileName + "' (" + fullFileName + ") doesn't exist.");
        }

        Element mappings = XmlDomUtil.getSingleChild(props, "mappings", false);
        if (mappings != null) {
            try {
                // A null result from deserializing the mappings leaves the component without
                // mappings.
                Object mappingsArray = xmlWriter.deserializeArray(MappingEndPoint.class, mappings);
                if (mappingsArray != null)
                    component.setMappings((MappingEndPoint[])mappingsArray);
            } catch (Exception e) {
                throw new IllegalStateException("Component id: " + componentId + " has invalid mappings (" + e.getMessage()
                        + ")!");
            }
        }
        
        // The id and the properties-changed call come before the property mappings, which are
        // looked up by the XML id. The child-element check runs last, so a disallowed child fails
        // only after everything else is built.
        component.setId(componentId);
        component.onPropertiesChanged();
        if (propertyMappings != null) {
            propertyMappings.apply(id, component);
        }
        if (!checkElements(XmlDomUtil.getChildElements(elem), new String[] {"binding", "properties", "mappings",
                "componentFile", "visual-constraints"})) {
            throw new IllegalStateException("error in definition of component " + componentId
                    + ": only <properties>, <binding> and <visual-constraints> elements are supported!");
        }
        return component;
    }

    /**
     * Checks child elements by local name against the allowed set; an empty element list passes.
     * Example: children properties, binding and foo give false because foo is not in the set.
     */
    private boolean checkElements(Element[] elements, String[] names) {
        Set<String> allowed = new HashSet<String>();
        for (int i = 0; i < names.length; i++) {
            allowed.add(names[i]);
        }
        for (int i = 0; i < elements.length; i++) {
            Element el = elements[i];
            if (!allowed.contains(el.getLocalName()))
                return false;
        }
        return true;
    }

    @Override
    public IProcessStepConfig createStep(Element elem, String stepId) {
        String id = XmlDomUtil.getAttributeValueNotNull(elem, "id");
        AssertUtil.assertEquals(stepId, id, "Expected step id doesn't match the step id from the config XML.");

        // The step class is created first so the comment customizer can be prepared for it before
        // its properties are deserialized.
        String className = XmlDomUtil.getAttributeValueNotNull(elem, "className");
        IProcessStepConfig step = createStep(className);
        prepareExtractionOfComments(step, stepId);

        Element props = XmlDomUtil.getSingleChild(elem, "properties", false);
        if (props != null) {
            try {
                // Any failure while deserializing properties or applying mappings is wrapped with
                // the step id and keeps the original cause.
                xmlWriter.deserializeProperties(step, props);
                if (propertyMappings != null) {
                    propertyMappings.apply(id, step);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Step id:" + stepId + " has invalid properties (" + e.getMessage()
                        + ")!", e);
            }
        }
        if (!checkElements(XmlDomUtil.getChildElements(elem), new String[] {"binding", "properties", "visual-constraints"})) {
            throw new IllegalStateException("error in definition of step " + stepId
                    + ": only <properties>, <binding> and <visual-constraints> elements are supported!");
        }
        // The id is set after deserialization, so the XML id takes precedence over any id set
        // while reading properties.
        step.setId(stepId);
        return step;
    }

    /**
     * Loads the class by name and creates an instance as an IProcessStepConfig; reflection
     * failures become IllegalStateException with the class name.
     */
    private IProcessStepConfig createStep(String className) {
        try {
            Class<? extends IProcessStepConfig> stepClass = ReflectionUtil.loadClass(className);
            return ReflectionUtil.createClassInstance(stepClass,
                IProcessStepConfig.class);
        } catch (ReflectionException e) {
            throw new IllegalStateException("Cannot create step " + className + " (" + e.getMessage() + ")!");
        }
    }

    /**
     * Input steps get their id set on the customizer; every other step sets it to null, so the
     * name of an earlier input step is not carried over.
     */
    private void prepareExtractionOfComments(IProcessStepConfig step, String stepId) {
        if (step instanceof IInputStep) {
            xmlBeanWriterCustomizer.setInputStepName(stepId);
        } else {
            xmlBeanWriterCustomizer.setInputStepName(null);
        }
    }

    @Override
    public boolean attachConnToEndPoint(IDataConnectionConfig conn, Element element, Step2EndPointsMap id2epMap, boolean source) {

        String stepId = XmlDomUtil.getAttributeValueNotNull(element, "step");
        String epName = XmlDomUtil.getAttributeValueNotNull(element, "endpoint");

        IEndPointReference ep = id2epMap.getEndPoint(stepId, epName);
        if (ep == null) {
            throw new IllegalStateException("endpoint not found: stepId= '" + stepId + "', endpoint= '" + epName + "'");
        } else {
            // A <target> element must name an input endpoint, and any other element a non-input
            // one. Example: <source step="s1" endpoint="in"/> on an input endpoint compares true
            // != false and throws.
            if (ep.isInputEndPoint() != element.getLocalName().equals("target")) {
                throw new IllegalStateException("inproper endpoint use: stepId ='" + stepId + "', endpoint= '" + epName
                        + "'");
            }
            ep.addConnection(conn);
        }
        // Returns true whenever it does not throw.
        return true;
    }

    @Override
    public IDataConnectionConfig createConnection(Element element) {
        String className = XmlDomUtil.getAttributeValueNotNull(element, "className");
        try {
            IDataConnectionConfig out = ReflectionUtil.createClassInstance(className,
                IDataConnectionConfig.class);
            
            // Boolean.valueOf yields true only for "true" in any letter case, so a missing
            // attribute leaves the connection enabled; a disabled connection is still created, but
            // null is returned.
            boolean disabled = Boolean.valueOf(XmlDomUtil.getAttributeValue(element, "disabled"));
            if (!disabled) {
                return out;
            } else {
                return null;
            }
        } catch (ReflectionException e) {
            throw new IllegalStateException("Cannot create connection " + className + " (" + e.getMessage() + ")!");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void extractEndpoints(IStepReference stepRef, String stepId, Step2EndPointsMap id2epMap) {
        extractEndpoints(stepRef, stepId, id2epMap, true);
    }

    /**
     * Registers each endpoint of the step under stepId; a non-null result from addEndPoint counts
     * as a duplicate name, and with throwError set it stops the loop and leaves the earlier
     * endpoints registered.
     */
    @SuppressWarnings("unchecked")
    static void extractEndpoints(IStepReference stepRef, String stepId, Step2EndPointsMap id2epMap, boolean throwError) {
        IEndPointReference eps[] = stepRef.getEndpoints();
        for (int j = 0; j < eps.length; j++) {
            IEndPointReference old = id2epMap.addEndPoint(stepId, eps[j]);
            if (throwError && old != null) {
                throw new IllegalStateException("step " + stepRef.getStep().getClass().getName()
                        + " declares multiple endpoints named '" + eps[j].getName() + "'");
            }
        }
    }
}
