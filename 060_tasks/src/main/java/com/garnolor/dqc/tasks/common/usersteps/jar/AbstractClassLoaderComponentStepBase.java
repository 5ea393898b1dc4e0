/*
 * Builds a user-defined process step whose plans come from class-path sources, using an XML
 * interface description stored next to the concrete subclass. The constructor reads that
 * description at once. Configuration is only recorded until the first createComponentStep call. On
 * that call the nested creator runs the subclass's configureStep, which fills its maps and column
 * mappings through the protected map and add methods. It then builds one shared ComponentStepBase,
 * validates it and applies the recorded parameters. Every later call reuses that shared base, and
 * a fatal validation result makes calls abort execution instead.
 */
package com.garnolor.dqc.tasks.common.usersteps.jar;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.Tuple;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComponentStep;
import com.garnolor.dqc.model.elements.steps.IComponentStepCreator;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.internal.modelimpl.PlanFileModelContext;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.garnolor.dqc.tasks.common.usersteps.ClassLoaderPlansSourcesProvider;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStepBase;
import com.garnolor.dqc.tasks.common.usersteps.IModelConfiguratorProvider;
import com.garnolor.dqc.tasks.common.usersteps.Parameter;
import com.garnolor.dqc.tasks.common.usersteps.interfaces.ComponentStepInterface;
import com.garnolor.dqc.tasks.common.usersteps.interfaces.ComponentStepInterfaceConfig;
import com.garnolor.dqc.tasks.common.usersteps.interfaces.ComponentStepMappings;
import com.garnolor.dqc.tasks.configurator.ModelConfiguratorProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base class for user-defined Process steps whose classes are in a jar.
 * Extend this class in binary component step implementations.
 */
public abstract class AbstractClassLoaderComponentStepBase extends GeneralStepConfigBase implements IComponentStepCreator {

    /**
     * Collects what configureStep records and owns the single ComponentStepBase built from it;
     * each outer step instance has exactly one creator.
     */
    private static class ComponentInstanceCreator {

        /**
         * Stays null until the first init completes its setup; after that init returns at once, so
         * configureStep and model setup run only once.
         */
        private ComponentStepBase sharedComponentStepBase;
        /**
         * Keyed by parameter name; mapping the same name twice keeps only the last value, since
         * HashMap.put replaces it.
         */
        private final Map<String, Object> parametersMappings = new HashMap<String, Object>();
        private final Map<String, File> pathVariables = new HashMap<String, File>();
        private final Map<String, String> classPathVariables = new HashMap<String, String>();
        /**
         * Set only when validation finds fatal messages; init never runs again, so the flag never
         * resets.
         */
        private boolean failed = false;
        private final ComponentStepMappings mappings;
        private final String sourceName;
        private final String plansBasePackage;

        public ComponentInstanceCreator(ComponentStepMappings componentStepMappings, String sourceName, String plansBasePackage) {
            this.mappings = componentStepMappings;
            this.sourceName = sourceName;
            this.plansBasePackage = plansBasePackage;
        }

        // first-run initialization
        private synchronized void init(String sourceName, AbstractClassLoaderComponentStepBase step, String plansBasePackage, IAlgorithmContext context) throws PathException {
            // Together with the synchronized modifier, this check lets concurrent first calls
            // build the shared step only once.
            if (sharedComponentStepBase != null) {
                return;
            }
            // Must run before the lines below, because it fills the variable maps and column
            // mappings that they read.
            step.configureStep();

            IProcessContext processContext = context.getProcessContext();
            
            IFileSystem fs = processContext.getFileSystem();
            // The process file system resolves ".", and the result is the base directory for both
            // the class-path plan sources and the plan-file model context.
            File workingDir = fs.getFile(".");

            IModelContext modelCtx = processContext.getModelContext();
            IModelConfiguratorProvider modelConfiguratorProvider = new ModelConfiguratorProvider(
                    new ClassLoaderPlansSourcesProvider(workingDir, classPathVariables, plansBasePackage),
                    new PlanFileModelContext(modelCtx, workingDir, pathVariables), 
                    null,
                    0);

            sharedComponentStepBase = new ComponentStepBase(modelConfiguratorProvider, step);
            sharedComponentStepBase.setFileName(sourceName);
            // Column mappings are taken only now, so the ones configureStep added are included.
            sharedComponentStepBase.setMappings(mappings.createMappings());
            sharedComponentStepBase.onPropertiesChanged(step.getEndpoints());

            // Validation runs before parameters are applied; on a fatal result the recorded
            // parameters are never set.
            if (!validate(context.getProcessContext().getModelContext(), processContext.getErrorProcessingSupport())) {
                failed = true;
                return;
            }

            // Each recorded parameter must name a parameter of the built step, and AssertUtil
            // checks this with the name in its message.
            for (Map.Entry<String, Object> e : parametersMappings.entrySet()) {
                String parName = e.getKey();
                Parameter parameter = sharedComponentStepBase.getParameter(parName);
                AssertUtil.assertNotNull(parameter, "Parameter '" + parName + "' not found.");
                parameter.setValue(e.getValue());
            }
        }

        /**
         * Validates the shared step against a fresh attribute-only context and renders all
         * messages into one string. It returns false only for fatal messages. A warning as the
         * highest severity is reported but still returns true, and lower severities are not
         * reported.
         */
        private boolean validate(IModelContext modelContext, IRuntimeErrorProcessingSupport errorSupport) {
            ModelMessages msgs = new ModelMessages();
            MyModelValidateContext validateContext = new MyModelValidateContext(modelContext);
            sharedComponentStepBase.validate(msgs, validateContext);
            StringWriter sw = new StringWriter();
            try {
                // Normal and error output share one StringWriter, so the report holds both in
                // order.
                msgs.printMessages(PluginConfiguration.getInstance().getMessageResources(), sw, sw);
            } catch (IOException e) {
            }
            String msgsToString = sw.toString();
            if (msgs.isFatal()) {
                //fatal errors
                errorSupport.reportError(RuntimeErrorSeverity.ERROR, msgsToString, "runtime.error.error_in_component_model", new Object[0]);
                return false;
            } else if (Severity.WARNING.equals(msgs.getHighestSeverity())) {
                //warnings
                errorSupport.reportError(RuntimeErrorSeverity.WARNING, msgsToString, "runtime.warning.warning_in_component_model", new Object[0]);
            }
            return true;
        }

        /**
         * Runs init on every call, but only the first one does any work. After a failed
         * validation, if the run is not already exiting, this aborts execution and returns an
         * empty step.
         */
        public IComponentStep createComponentStep(EndPointMapping[] epm, IAlgorithmContext context, IRuntimeContainerProvider containerProvider, AbstractClassLoaderComponentStepBase step) throws Exception {
            init(sourceName, step, plansBasePackage, context);
            if (failed) {
                IRuntimeErrorProcessingSupport errorSupport = context.getProcessContext().getErrorProcessingSupport();
                if (!errorSupport.isExiting()) {
                    errorSupport.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.execution_aborted", "", new Object[0]);
                    // An anonymous class with an empty body compiles here, so IComponentStep has
                    // no abstract methods to implement.
                    return new IComponentStep() { };
                }
            }
            return sharedComponentStepBase.createComponentStep(epm, context, containerProvider);
        }

        public void mapParameter(String parName, Object value) {
            parametersMappings.put(parName, value);
        }

        public void addPathVariable(String name, File path) {
            pathVariables.put(name, path);
        }

        public void addClassPathVariable(String name, String path) {
            classPathVariables.put(name, path);
        }

        public void mapColumn(String endPointName, String toColumn, String fromColumn) {
            mappings.mapColumn(endPointName, toColumn, fromColumn);
        }
    }

    private final ComponentInstanceCreator componentInstanceCreator;
    private final ComponentStepInterface componentStepInterface;

    /**
     * The interface is parsed in the constructor, so a missing or unreadable resource makes
     * construction fail rather than the first run.
     */
    public AbstractClassLoaderComponentStepBase(String interfaceResource, String sourceName, String plansBasePackage, String moduleNames) {
        super(moduleNames);
        componentStepInterface = init(interfaceResource, this);
        componentInstanceCreator = new ComponentInstanceCreator(new ComponentStepMappings(componentStepInterface), sourceName, plansBasePackage);
    }

    private ComponentStepInterface init(String interfaceResource, IProcessStepConfig step) {
        // Class.getResourceAsStream resolves a relative name against the concrete subclass's
        // package, and a name with a leading slash against the class-path root.
        InputStream is = step.getClass().getResourceAsStream(interfaceResource);
        AssertUtil.assertNotNull(is, "Interface not found.");

        ComponentStepInterfaceConfig interfaceConfig = new ComponentStepInterfaceConfig();
        try {
            Element configEl = XmlDomUtil.createRootElementFromStream(is);
            // Fills the config bean from the parsed root element; parse, I/O and reflection
            // failures are all rethrown below as RuntimeException.
            BeanUtil.setUpBean(interfaceConfig, configEl);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (ReflectionException e) {
            throw new RuntimeException(e);
        } finally {
            // Closing in finally releases the stream whether or not parsing succeeded.
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return new ComponentStepInterface(interfaceConfig, step);
    }

    /**
     * Passes this so the creator can call configureStep and getEndpoints on the first run.
     */
    public IComponentStep createComponentStep(EndPointMapping[] epm, IAlgorithmContext context, IRuntimeContainerProvider containerProvider) throws Exception {
        return componentInstanceCreator.createComponentStep(epm, context, containerProvider, this);
    }

    /**
     * Configure your step implemented in a jar. You must pass all mappings.
     */
    protected abstract void configureStep();

    /**
     * Validation context backed by an in-memory map keyed by attribute class and name; it exists
     * only for one validate call.
     */
    private static class MyModelValidateContext implements IModelValidateContext {

        private final IModelContext modelContext;
        private final Map<Tuple, Object> attributes = new HashMap<Tuple, Object>();

        public Object getAttribute(Class attributeClass, String name) { //NOSONAR
            AssertUtil.assertNotNull(attributeClass, "no class specified");
            // Returns null for a class and name pair never set.
            return attributes.get(new Tuple(attributeClass, name));
        }

        public Object setAttribute(Class attributeClass, String name, Object value) { //NOSONAR
            AssertUtil.assertNotNull(attributeClass, "no class specified");
            // Returns the value previously stored under the same pair, or null.
            return attributes.put(new Tuple(attributeClass, name), value);
        }

        public MyModelValidateContext(IModelContext modelContext) {
            this.modelContext = modelContext;
        }

        public IModelContext getModelContext() {
            return modelContext;
        }

        public boolean reportSoftErrors() {
            return false;
        }
    }

    public EndPoint[] getEndpoints() {
        return componentStepInterface.getEndPoints();
    }

    /**
     * Map data column to any endpoint column. All endpoint columns must be mapped.
     * @param endPointName endpoint name
     * @param toColumn column name in ComponentStepInterface
     * @param fromColumn column name in data profile model. This column and its domain type will be used in the plan.
     */
    protected void mapColumn(String endPointName, String toColumn, String fromColumn) {
        // When StringUtil.trimToNull gives null for fromColumn, nothing is recorded and that
        // endpoint column stays unmapped.
        if (StringUtil.trimToNull(fromColumn) != null) {
            componentInstanceCreator.mapColumn(endPointName, toColumn, fromColumn);
        }
    }

    /**
     * Map parameter value. All parameters must be configured.
     * @param parName parameter name in component step interface
     * @param value parameter value
     */
    protected void mapParameter(String parName, Object value) {
        // Parameters are applied only during the first createComponentStep, so values mapped after
        // that have no effect.
        componentInstanceCreator.mapParameter(parName, value);
    }

    /**
     * Add path variable.
     * @param name variable name
     * @param path absolute path of the variable
     */
    protected void addPathVariable(String name, File path) {
        componentInstanceCreator.addPathVariable(name, path);
    }

    /**
     * Add classpath variable.
     * @param name variable name
     * @param path absolute path of the variable
     */
    protected void addClassPathVariable(String name, String path) {
        componentInstanceCreator.addClassPathVariable(name, path);
    }

    /**
     * A compiler from the interface description takes precedence, and the superclass is asked only
     * when it returns null.
     */
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        IExpressionCompiler compiler = componentStepInterface.getCompilerFor(propertyPath);
        if (compiler != null) {
            return compiler;
        }
        return super.getCompilerFor(propertyPath);
    }

    /**
     * The boolean becomes the literal expression true or false, bound to this step at the given
     * property path.
     */
    protected void mapExpressionLiteralParameter(String parName, boolean value, String path) {
        ExpressionWrapper ex;
        if (value) {
            ex = new ExpressionWrapper("true");
        } else {
            ex = new ExpressionWrapper("false");
        }
        ex.setPropertyContext(this, path);
        componentInstanceCreator.mapParameter(parName, ex);
    }

    /**
     * Null becomes the null literal; any other value is wrapped in single quotes, so abc becomes
     * 'abc'.
     */
    protected void mapExpressionLiteralParameter(String parName, String value, String path) {
        ExpressionWrapper ex;
        if (value == null) {
            ex = new ExpressionWrapper("null");
        } else {
            ex = new ExpressionWrapper("'" + value + "'");
        }
        ex.setPropertyContext(this, path);
        componentInstanceCreator.mapParameter(parName, ex);
    }

}
