/*
 * Wraps another complex step configuration and presents it as its own. Endpoints, id, compilers
 * under "/config/", adapters, model lifecycle callbacks, validation and toString all reach the
 * wrapped config, several after the wrapper's own handling. Subclasses get static helpers that
 * find the queue bound to an endpoint in a mapping array, and selectStepEpm to keep only this
 * step's mappings. A null config is replaced by ZeroConfig.
 */
package com.garnolor.dqc.tasks.common.hadoop;

import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.validation.StepValidationContext;

import java.util.Map;
import java.util.TreeMap;

public abstract class StepConfigWrap<T extends IComplexStepConfig> extends StepConfigBase implements IComplexStepConfig
{
	/**
	 * The wrapped configuration; setConfig never stores null here, replacing it with ZeroConfig.
	 */
	protected T config;

	protected StepConfigWrap(T config) {
		super(null);
		setConfig(config);
	}

	@Override
	public EndPoint[] getEndpoints() {
		return config.getEndpoints();
	}

	@Override
	public String getId() {
		return config.getId();
	}

	@Override
	public void setId(String id) {
		// Sets the id on both the wrapper and the config so they agree; getId reads the config's
		// id.
		super.setId(id);
		config.setId(id);
	}

	@Override
	public IExpressionCompiler getCompilerFor(String path) {
		// For example, "/config/expr" goes to the config as "/expr"; other paths use the wrapper's
		// own compilers.
		if (path.startsWith("/config/")) {
			// keeps the leading slash of the nested path
			return config.getCompilerFor(path.substring(7));
		} else {
			return super.getCompilerFor(path);
		}
	}

	@Override
	public Object adaptTo(Class adapterType) {
		// The wrapper's own adapter wins; the config is asked only when the wrapper has none.
		Object out = super.adaptTo(adapterType);
		if (out == null) {
			out = config.adaptTo(adapterType);
		}
		return out;
	}

	@Override
	public void onAttachedToModel(IModel model) {
		// Lifecycle callbacks run on the wrapper first, then on the config; the next two methods
		// keep the same order.
		super.onAttachedToModel(model);
		config.onAttachedToModel(model);
	}

	@Override
	public void onDetachedFromModel() {
		super.onDetachedFromModel();
		config.onDetachedFromModel();
	}

	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		config.onPropertiesChanged();
	}

	@Override
	public ModelMessages validateElement(IModelValidateContext validateContext) {
		ModelMessages msgs = super.validateElement(validateContext);
        // Subclasses can override validateConfig to skip this step. Otherwise the config is
        // validated recursively into the same message list. A config class whose Algorithm
        // category is deprecated adds a warning at path "/" naming the step id.
        if (validateConfig()) {
	        StepValidationContext vma = new StepValidationContext(msgs, config, validateContext);
	        ValidationUtils.validateRecursive(config, new PathContext(), vma);
            Algorithm a = config.getClass().getAnnotation(Algorithm.class);
            if (a != null && "category.deprecated".equals(a.category().value())) {
                vma.addMessage(Severity.WARNING, "validation.deprecated", new Object[]{ vma.getStep().getId()}, "/");
            }
        }
		return msgs;
	}

	/**
	 * Matches by identity, not equals, and returns the input queue of the first matching mapping.
	 * When the endpoint is absent, it throws if expectPresent is set and otherwise returns null.
	 */
	protected static IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean expectPresent) {
		for (int i = 0; i < epm.length; i++) {
			EndPointMapping mapping = epm[i];
			if (mapping.getEndPoint() == ep) {
				return mapping.getQueueInputEndpoint();
			}
		}
		if (expectPresent) throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
		return null;
	}

	/**
	 * Uses the same identity match for the output queue, but an absent endpoint always throws.
	 */
	protected static IQueueOutputEndpoint findOutQueue(EndPoint ep, EndPointMapping[] epm) {
		for (int i = 0; i < epm.length; i++) {
			EndPointMapping mapping = epm[i];
			if (mapping.getEndPoint() == ep) {
				return mapping.getQueueOutputEndpoint();
			}
		}
		throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
	}

	public T getConfig() {
		return config;
	}

	public void setConfig(T config) {
		this.config = config == null ? (T)new ZeroConfig() : config;
	}

    protected boolean validateConfig() {
        return true;
    }

	@Override
	public String toString() {
		return config.toString();
	}

	/**
	 * Keeps the mappings for this step's endpoints, sorted by endpoint name through the TreeMap;
	 * endpoints "out" and "in" give [in, out]. When two endpoints share a name, the last mapping
	 * found is kept.
	 */
	protected EndPointMapping[] selectStepEpm(EndPointMapping[] epm) {
		Map<String, EndPointMapping> eps = new TreeMap<>();
		for (EndPoint ep : getEndpoints()) {
			for (EndPointMapping m : epm) {
				if (ep == m.getEndPoint()) {
					eps.put(ep.getName(), m);
				}
			}
		}
		return eps.values().toArray(new EndPointMapping[eps.size()]);
	}

	/**
	 * Placeholder with no endpoints; it refuses to create a step and throws IllegalStateException.
	 */
	public static class ZeroConfig extends ComplexStepConfigBase
	{
		private final EndPoint[] eps = new EndPoint[0];

		public ZeroConfig() {
			super(null);
		}

		@Override
		public EndPoint[] getEndpoints() {
			return eps;
		}

		public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
			throw new IllegalStateException("don't call me");
		}
	}
}
