/*
 * Builds a component step's end points and parameter compilers from its configuration. Inputs are
 * created in a first pass, so that outputs in a second pass can find the input they refer to by
 * name and follow its record format. getEndPoints returns the model end points in that order,
 * inputs first. findEndPointRef lets ComponentStepMappings resolve end points by name.
 * getCompilerFor maps a property path to a parameter and returns its compiler, which exists only
 * when the parameter's expression has dot sources.
 */
package com.garnolor.dqc.tasks.common.usersteps.interfaces;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The component step interface which is instantiated based on a configuration
 */
public class ComponentStepInterface {
    /**
     * Holds inputs first, then outputs, each group in configuration order.
     */
    private final Collection<ComponentStepEndPointReference> endPointRefs = new ArrayList<ComponentStepEndPointReference>();
    /**
     * Keyed by property name; a later parameter with the same name replaces an earlier one.
     */
    private final Map<String, Parameter> parameters = new HashMap<String, Parameter>();

    public ComponentStepInterface(ComponentStepInterfaceConfig config, IProcessStepConfig step){
        // Only input references go in here, so an output can only refer to an input, never to
        // another output.
        Map<String, ComponentStepEndPointReference> inputEndPointRefs = new HashMap<String, ComponentStepEndPointReference>();

        // First create input end points
        for (ComponentStepEndPoint ep : config.getEndPoints()){
            if (ep.isInput()){
                ComponentStepEndPointReference epRef = new ComponentStepEndPointReference(step, ep, null);
                inputEndPointRefs.put(ep.getName(), epRef);
                endPointRefs.add(epRef);
            }
        }

        // And now output end points referring to these inputs
        for (ComponentStepEndPoint ep : config.getEndPoints()){
            if (!ep.isInput()) {
                ComponentStepEndPointReference referredInputEndPoint = null;
                if (ep.getReferredInputEndPointName() != null){
                    referredInputEndPoint = inputEndPointRefs.get(ep.getReferredInputEndPointName());
                    // Fails when the referred name matches no input end point.
                    AssertUtil.assertNotNull(referredInputEndPoint, "Referred input end point '" + ep.getReferredInputEndPointName() + "' not found.");
                }
                ComponentStepEndPointReference epRef = new ComponentStepEndPointReference(step, ep, referredInputEndPoint);
                endPointRefs.add(epRef);
            }
        }

        // A null parameter array means the step has no parameters.
        if (config.getParameters() != null){
            for (ComponentStepParameter parConfig : config.getParameters())
                parameters.put(parConfig.getPropertyName(), new Parameter(parConfig));
        }
    }

    /**
     * Compares each reference's name with equals and returns the first match; an unknown name
     * throws instead of returning null.
     */
    ComponentStepEndPointReference findEndPointRef(String endPointName) {
        for (ComponentStepEndPointReference epRef : endPointRefs)
            if (epRef.getName().equals(endPointName))
                return epRef;
        throw new IllegalStateException("End point '" + endPointName + "' not found.");
    }

    public EndPoint[] getEndPoints() {
        // Sized to the reference list, so the array keeps its inputs-first order.
        EndPoint[] eps = new EndPoint[endPointRefs.size()];
        int i = 0;
        for (ComponentStepEndPointReference epRef : endPointRefs){
            eps[i] = epRef.getEndPoint();
            i++;
        }
        return eps;
    }

    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPath == null)
            return null;

        String parName;
        // One leading slash is dropped, so "/limit" and "limit" both find parameter "limit", while
        // "//limit" looks up "/limit".
        if (propertyPath.startsWith("/"))
            parName = propertyPath.substring(1);
        else
            parName = propertyPath;

        Parameter parameter = parameters.get(parName);
        // Null covers both an unknown parameter and a parameter that has no compiler.
        if (parameter == null)
            return null;
        else
            return parameter.compiler;
    }


    private static class Parameter {
        private IExpressionCompiler compiler;

        public Parameter(ComponentStepParameter parConfig) {
            // A compiler is created only when the expression exists and has at least one dot
            // source; otherwise it stays null.
            if (parConfig.getExpression() != null &&
                    parConfig.getExpression().getDotSources() != null &&
                    parConfig.getExpression().getDotSources().length > 0){
                IDotSourceProvider dsp = new DotSourceProvider(createDotSources(parConfig.getExpression().getDotSources()));
                compiler = new ExpressionCompiler(dsp);
            } else {
                compiler = null;
            }
        }

        /**
         * Builds one dot source per configured end point, with a locked format whose columns are
         * all read-only. Each source reports itself as an input and takes its name from the
         * configuration.
         */
        private IDotSource[] createDotSources(ComponentStepEndPoint[] dotSources) {
            IDotSource[] dss = new IDotSource[dotSources.length];
            for (int i = 0; i < dss.length; i++){
                final ComponentStepEndPoint dsConfig = dotSources[i];
                final StandardRecordFormat fmt = new StandardRecordFormat();
                for (ComponentStepColumn c : dotSources[i].getColumns())
                    fmt.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.READ));
                fmt.lock();

                // The format is built once in the loop and captured, so every call on this source
                // returns that same object.
                dss[i] = new IDotSource() {
                    public boolean isInput() {
                        return true;
                    }

                    @Override
                    public String getSourceIdentificationName() {
                        return dsConfig.getName();
                    }

                    @Override
                    public IRecordFormat getRecordFormat() {
                        return fmt;
                    }
                };
            }
            return dss;
        }
    }
}
