package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.hadoop.DisposeRegistry;
import com.garnolor.dqc.hadoop.plan.FileReaderWrap;
import com.garnolor.dqc.hadoop.plan.FileWriterWrap;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.hadoop.plan.InputStepWrap;
import com.garnolor.dqc.hadoop.plan.OutputStepWrap;
import com.garnolor.dqc.hadoop.plan.SingleInputWrap;
import com.garnolor.dqc.hadoop.plan.StreamReaderWrap;
import com.garnolor.dqc.hadoop.plan.XmlReaderWrap;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IComponentStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.environment.IAbortableContext;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.RequestContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl;
import com.garnolor.dqc.model.internal.modelimpl.ProcessContextInternal;
import com.garnolor.dqc.model.internal.refs.WhenConditionHandler;
import com.garnolor.dqc.model.memory.MemoryManagerFactory;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.spark.steps.IGenericSparkStep;
import com.garnolor.dqc.spark.steps.ModelWrappingStep;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;
import com.garnolor.dqc.tasks.common.usersteps.io.OutputStep;
import com.garnolor.dqc.tasks.common.usersteps.jar.AbstractClassLoaderComponentStepBase;
import com.garnolor.dqc.tasks.io.text.read.FileReaderBase;
import com.garnolor.dqc.tasks.io.text.write.TextFileWriter;
import com.garnolor.dqc.tasks.io.xml.reader.XmlReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SparkPlanModel implements DisposeRegistry.IDispose {

    /**
     * prefix to delimit a group of multiple levels in a composite id
     */
    public final static String FULLID_DELIM = "\u0001";

    private final Collection<IStepReference> stepRefs = new ArrayList<>();
    private final Collection<IDataConnectionConfig> stepConns = new ArrayList<>();

    private final Map<String, IProcessStepConfig> stepMap = new HashMap<>();
    private final Map<String, SparkPlanModel> compMap = new HashMap<>();
    private final Map<String, IFilterStep> filterMap = new HashMap<>();

    private final SparkProcessContext processContext;
    private final IMemoryManager memoryManager;

    private boolean disposed = false;

    public SparkPlanModel(IModel model, IProcessContextSpi pcSpi, IAbortableContext abortableContext) {

        model = adjustModel(model);

        ProcessContextInternal pci = new ProcessContextInternal(pcSpi, abortableContext, model.getModelContext());
        pci.setRequestContext(new RequestContext(pcSpi.getLogger()));

        processContext = new SparkProcessContext(pci, pcSpi.getStorage());

        memoryManager = MemoryManagerFactory.getInstance().getMemoryManager(model.getId());

        for (IStepReference sr : model.getSteps()) {
            stepRefs.add(sr);

            IProcessStepConfig step = sr.getStep();
            String id = step.getId();
            stepMap.put(id, step);

            if (step instanceof IComponentStepConfig) {
                compMap.put(id, new SparkPlanModel(((IComponentStepConfig) step).componentModel(), pcSpi, abortableContext));
            }
        }

        for (IDataConnectionConfig dc : model.getConnections()) {
            stepConns.add(dc);
        }

        DisposeRegistry.addHandler(this);
    }

    public Collection<IStepReference> getStepRefs() {
        return stepRefs;
    }

    public Collection<IDataConnectionConfig> getStepConns() {
        return stepConns;
    }

    public SparkPlanModel getComponentModel(String id) {
        String[] ids = splitId(id);

        if (ids == null) {
            return compMap.get(id);
        } else {
            return compMap.get(ids[0]).getComponentModel(ids[1]);
        }
    }

    public ISparkRuntime getRuntime(String id) {
        String[] ids = splitId(id);

        if (ids == null) {
            return createRuntime(stepMap.get(id));
        } else {
            return compMap.get(ids[0]).getRuntime(ids[1]);
        }
    }

    public IFilterStep.IFilterStepFilter getFilter(String id) throws Exception {
        String[] ids = splitId(id);

        if (ids == null) {
            IFilterStep fs = filterMap.get(id);
            if (fs == null) {
                filterMap.put(id, fs = createFilter(stepMap.get(id)));
            }

            return fs.createPerThreadInstance();
        } else {
            return compMap.get(ids[0]).getFilter(ids[1]);
        }
    }

    public IProcessStepConfig getStep(String id) {
        String[] ids = splitId(id);

        if (ids == null) {
            return stepMap.get(id);
        } else {
            return compMap.get(ids[0]).getStep(ids[1]);
        }
    }

    public IProcessContext getProcessContext() {
        return processContext;
    }

    public IAlgorithmContext getAlgorithmContext(String id) {
        String[] ids = splitId(id);

        if (ids == null) {
            return getAlgorithmContext1(id);
        } else {
            return compMap.get(ids[0]).getAlgorithmContext(ids[1]);
        }
    }

    private IAlgorithmContext getAlgorithmContext1(String id) {
        return new DefaultAlgorithmContext(id, processContext, new CounterGroup(new StepCounterId("step", id)), memoryManager, DefaultPerformanceSettings.INSTANCE);
    }

    @Override
    public void dispose() {
        if (!disposed) {
            for (SparkPlanModel spm : compMap.values()) {
                spm.dispose();
            }
            processContext.stop();
            disposed = true;
        }
    }

    /**
     * splits the passed id into the id of the component step and the id inside that component
     * (which may itself be composite)
     *
     * @param id input id (composite id surrogate - more levels of ids)
     * @return array with component id and subid.
     * Returns null if no component id included.
     */
    private static String[] splitId(String id) {
        int p = id.indexOf(FULLID_DELIM);
        if (p < 0) {
            return null;
        } else {
            return new String[]{id.substring(0, p), id.substring(p + FULLID_DELIM.length())};
        }
    }

    private static IModel adjustModel(IModel model) {
        ((com.garnolor.dqc.model.internal.modelimpl.DefaultModelImpl) model).unlock();

        for (IDataConnectionConfig dcc : model.getConnections()) {
            if (dcc.isDisabled()) {
                model.removeConnection(dcc);
            }
        }

        for (IStepReference sr : model.getSteps()) {
            if (sr.isDisabled()) {
                model.removeStep(sr);
            } else if (sr.getMode() == StepMode.NORMAL) {
                adjustAndReplace(model, sr);
            }
        }

        model.lock();

        return model;
    }

    private static IStepReference replaceStep(IModel model, IStepReference sr, IProcessStepConfig nstep) {
        model.removeStep(sr);
        IStepReference nsr = model.addStep(nstep);

        nsr.setDisabled(sr.isDisabled());
        nsr.setMode(sr.getMode());

        for (IEndPointReference epr : sr.getEndpoints()) {
            for (IEndPointReference nepr : nsr.getEndpoints()) {
                if (nepr.getName().equals(epr.getName())) {
                    for (IDataConnectionConfig dcc : epr.getAssociatedConnections()) {
                        epr.removeConnection(dcc);
                        nepr.addConnection(dcc);
                    }
                }
            }
        }

        return nsr;
    }

    private static void adjustAndReplace(IModel model, IStepReference sr) {
        IProcessStepConfig pstep = sr.getStep();

        if (pstep instanceof ComponentStep) {
            ComponentStep.SparkOptions so = ((ComponentStep) pstep).getSparkOptions();
            if (so != null && so.isRunAsMap()) {
                ModelWrappingStep.replace(sr);
            }
            return;
        } else if (pstep instanceof AbstractClassLoaderComponentStepBase) {
            ModelWrappingStep.replace(sr);
            return;
        } else if (pstep.adaptTo(ISparkStep.class) != null) {
            return;
        } else if (pstep.adaptTo(IGenericSparkStep.class) != null) {
            return;
        } else if (!(pstep instanceof IComplexStepConfig)) {
            return;
        }

        IComplexStepConfig adjusted = adjustStep((IComplexStepConfig) pstep);

        if (adjusted != null) {
            replaceStep(model, sr, adjusted);
        }
    }

    private static IComplexStepConfig adjustStep(IComplexStepConfig step) {

        IComplexStepConfig adapted = (IComplexStepConfig) step.adaptTo(IMREndPointStep.class);
        if (adapted != null) {
            return adapted;
        }

        adapted = (IComplexStepConfig) step.adaptTo(IMRStreamReaderStep.class);
        if (adapted != null) {
            return new StreamReaderWrap((IMRStreamReaderStep) adapted);
        }

        if (step instanceof FileReaderBase) {
            return new FileReaderWrap((FileReaderBase) step);
        } else if (step instanceof InputStep) {
            return new InputStepWrap((InputStep) step);
        } else if (step instanceof XmlReader) {
            return new XmlReaderWrap((XmlReader) step);
        } else if (step instanceof TextFileWriter) {
            return new FileWriterWrap((TextFileWriter) step);
        } else if (step instanceof OutputStep) {
            return new OutputStepWrap((OutputStep) step);
        }

        boolean inp = true;
        for (EndPoint ep : step.getEndpoints()) {
            if (ep.isInputEndPoint()) {
                inp = false;
                break;
            }
        }

        if (inp) {
            return new SingleInputWrap(step);
        }

        return null;
    }

    private ISparkRuntime createRuntime(IProcessStepConfig step) {
        IGenericSparkStep genericSparkStep = (IGenericSparkStep) step.adaptTo(IGenericSparkStep.class);

        if (genericSparkStep != null) {
            try {
                return genericSparkStep.createSparkRuntime(getAlgorithmContext(step.getId()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        ISparkStep sparkStep = (ISparkStep) step.adaptTo(ISparkStep.class);

        if (sparkStep != null) {
            try {
                return sparkStep.createSparkRuntime(getAlgorithmContext(step.getId()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        throw new IllegalStateException("cannot get ISparkRuntime for step '" + step + "'");
    }

    private IFilterStep createFilter(IProcessStepConfig step) throws Exception {

        if (step instanceof IFilterStepConfig) {
            return WhenConditionHandler.createFilterStep((IFilterStepConfig) step, new EndPointMapping[0], getAlgorithmContext(step.getId()));
        }

        throw new IllegalStateException("cannot create IFilterStep for step '" + step + "'");
    }
}
