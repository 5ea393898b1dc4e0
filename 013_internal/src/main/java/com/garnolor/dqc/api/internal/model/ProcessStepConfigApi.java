/*
 * Adapts a core process step for API callers and keeps a map from the step's core endpoint
 * references to API endpoint wrappers. The map is rebuilt from the step reference whenever
 * endpoints are read, and each rebuild is reported to the owning ModelImpl so its model-wide
 * lookup stays current. Mode and disabled flags are held locally and pushed to the step reference
 * once one is set, so they may be changed before the step is added to a model.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.api.IAdaptedObject;
import com.garnolor.dqc.api.enums.IStepModeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.internal.expressions.ExpressionCompilerApi;
import com.garnolor.dqc.api.internal.ext.UnifyEngineApi;
import com.garnolor.dqc.api.internal.patterns.PatternCompilerApi;
import com.garnolor.dqc.api.internal.steps.DictionaryBasedEtalonProviderApi;
import com.garnolor.dqc.api.model.IEndPointApi;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IPatternCompilerApi;
import com.garnolor.dqc.api.model.IProcessStepConfigApi;
import com.garnolor.dqc.api.model.IUnifyEngineApi;
import com.garnolor.dqc.api.steps.IDictionaryBasedEtalonProviderApi;
import com.garnolor.dqc.commons.util.ListMap;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.IUnifyEngine;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;
import com.garnolor.dqc.tasks.common.listValuesProviders.ListValuesManager;

import java.util.Collection;
import java.util.Map;

public class ProcessStepConfigApi implements IProcessStepConfigApi {
    protected IProcessStepConfig coreStep;
    private IStepReference ref;
    private StepMode mode=StepMode.NORMAL;
    private boolean disabled = false;
    private ModelImpl model;
    /**
     * Keys are core endpoint references, values the API wrappers handed out for them; empty until
     * a step reference exists.
     */
    private Map coreEpsToGuiEps = createMap();

    public ProcessStepConfigApi(IProcessStepConfig coreStep) {
        this.coreStep = coreStep;
        // No reference or model is set yet at this point, so this leaves the map empty and
        // notifies nobody.
        synchronizeEps();
    }

    /**
     * Without a reference the new map is empty and every wrapper is dropped. Wrappers for
     * endpoints already in the old map are reused, so an endpoint keeps its API object across
     * calls: if the reference reports A and C after A and B, A keeps its wrapper, C gets a new one
     * and B's is dropped.
     */
    private void synchronizeEps() {
        IEndPointReference[] eps=new IEndPointReference[0];
        if (ref!=null) {
            eps =ref.getEndpoints();
        }

        Map newCoreEpsToGuiEps = createMap();
        for (int i = 0; i < eps.length; i++) {
            if (coreEpsToGuiEps.containsKey(eps[i])) {
                newCoreEpsToGuiEps.put(eps[i], coreEpsToGuiEps.get(eps[i]));
            } else {
                IEndPointApi guiEp = new EndPointApi(eps[i]);
                newCoreEpsToGuiEps.put(eps[i], guiEp);
            }
        }
        coreEpsToGuiEps = newCoreEpsToGuiEps;
        // The model is told only after the new map is in place, since synchronizeStepEps reads
        // this step's current mapping.
        if (model != null)
            model.synchronizeStepEps(this);
    }

    private ListMap createMap() {
        return new ListMap();
    }

    /**
     * For the unify-engine and etalon-provider classes a null core adaptation falls through to the
     * generic adaptation below; for the pattern compiler both a compiler and a tokenizer must be
     * found, otherwise null is returned at once.
     */
    public IAdaptedObject adaptTo(Class adapterClass) {
        if (adapterClass == IUnifyEngineApi.class) {
            Object adapted = coreStep.adaptTo(IUnifyEngine.class);
            if (adapted != null) {
                return new UnifyEngineApi((IUnifyEngine) adapted);
            }
        } else if (adapterClass == IPatternCompilerApi.class) {
            Object adaptedCompiler = coreStep.adaptTo(IPatternCompiler.class);
            Object adaptedTokenizer = coreStep.adaptTo(ITokenizer.class);
            if (adaptedCompiler != null && adaptedTokenizer != null) {
                return new PatternCompilerApi(((IPatternCompiler) adaptedCompiler), (ITokenizer) adaptedTokenizer);
            }
            return null;
        } else if (adapterClass == IDictionaryBasedEtalonProviderApi.class) {
            Object adapted = coreStep.adaptTo(IDictionaryBasedEtalonProvider.class);
            if (adapted != null) {
                return new DictionaryBasedEtalonProviderApi(((IDictionaryBasedEtalonProvider) adapted));
            }
        }
        // Any other class goes to the core step directly, and the result is returned only if it is
        // already an IAdaptedObject.
        Object adapted = coreStep.adaptTo(adapterClass);
        if (adapted != null && adapted instanceof IAdaptedObject) {
            return (IAdaptedObject) adapted;
        }
        return null;
    }

    public Object getCoreStep() {
        return coreStep;
    }

    public IEndPointApi[] getEndpoints() {
        // Resynchronizing first makes each read reflect the reference's current endpoints.
        synchronizeEps();
        return (IEndPointApi[])
            coreEpsToGuiEps.values().toArray(new IEndPointApi[coreEpsToGuiEps.size()]);
    }

    public String getId() {
        return coreStep.getId();
    }

    public void setModel(ModelImpl model) {
        this.model = model;
    }

    public IModelApi getModel() {
        return model;
    }


    public synchronized void onPropertiesChanged() {
        coreStep.onPropertiesChanged();
    }

    public synchronized void onDataChanged() {
        coreStep.onDataChanged();
    }

    public void setId(String id) {
        coreStep.setId(id);
    }

    public Map getCoreGuiEpsMapping() {
        return coreEpsToGuiEps;
    }

    public IExpressionCompilerApi getExpressionCompilerFor(String propertyPath) {
        // A step not in a core model has no model context, so no compiler is built.
        if (coreStep.getModel() == null) return null;
        return new ExpressionCompilerApi(coreStep.getCompilerFor(propertyPath), coreStep.getModel().getModelContext());
    }

    public void setStepReference(IStepReference ref) {
        this.ref = ref;
        // The locally held disabled and mode values are applied to the new reference, so settings
        // made before the step was added take effect on addition; a null reference, as set on
        // removal, keeps them local.
        if (ref != null) {
            ref.setDisabled(disabled);
            ref.setMode(mode);
        }
    }

    public IStepReference getStepReference() {
        return ref;
    }

    public void setMode(IStepModeEnum mode) {
        this.mode=(StepMode)EnumProxy.getCoreEnum(mode);
        if (ref != null) {
            ref.setMode((StepMode)EnumProxy.getCoreEnum(mode));
        }
    }

    public IStepModeEnum getMode() {
        return (IStepModeEnum)EnumProxy.getApiEnum(mode);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean b) {
        disabled = b;
        if (ref != null) {
            ref.setDisabled(b);
        }
    }

    public Collection readListValues(String className, String parameter, String propertyPath) {
        return readListValues(className, parameter, propertyPath, coreStep);
    }

    /**
     * Lets subclasses hand a different step to the list values provider loaded by className.
     */
    protected Collection readListValues(String className, String parameter, String propertyPath, IProcessStepConfig step) {
        return ListValuesManager.loadProvider(className).getValues(parameter, step, propertyPath);
    }

    public boolean isFilter() {
        return coreStep instanceof IFilterStepConfig;
    }

}
