/*
 * Wraps a core task element so the public API can read and edit one workflow task. Its id,
 * disabled flag, mode and property change notice pass straight through to the core element, with
 * step modes converted through EnumProxy. Expression compilers come from the owning
 * WorkflowModelApi. That model is set by WorkflowModelApi.addTask, which must therefore run before
 * getExpressionCompilerFor.
 */
package com.garnolor.dqc.api.internal.workflow.model;

import com.garnolor.adt.internal.core.model.EwfTaskElement;
import com.garnolor.dqc.api.enums.IStepModeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;

/**
 * {@link IWorkflowTaskConfigApi} implementation.
 */
public class WorkflowTaskConfigApi implements IWorkflowTaskConfigApi {

	private final EwfTaskElement task;
	/**
	 * Null until setModel runs; WorkflowModelApi.addTask sets it after adding the core task.
	 */
	private WorkflowModelApi model;

	public WorkflowTaskConfigApi(final EwfTaskElement task) {
		this.task = task;
	}

	@Override
	public String getId() {
		return this.task.getId();
	}

	@Override
	public void setId(final String id) {
		this.task.setId(id);
	}

	@Override
	public Object getCoreTask() {
		return this.task;
	}

	/**
	 * Exposes the core task's executable as a plain Object; this method is not part of the
	 * interface.
	 */
	public Object getCoreExecutable() {
		return this.task.getExecutable();
	}

	@Override
	public void onPropertiesChanged() {
		this.task.onPropertiesChanged();
	}

	@Override
	public IExpressionCompilerApi getExpressionCompilerFor(final String propertyPath) {
		// Delegates with no expected result type, unlike connection conditions, which are compiled
		// as BOOLEAN.
		return this.model.getExpressionCompilerFor(propertyPath);
	}

	@Override
	public boolean isDisabled() {
		return this.task.isDisabled();
	}

	@Override
	public void setDisabled(final boolean disabled) {
		this.task.setDisabled(disabled);
	}

	@Override
	public IStepModeEnum getMode() {
		// The core StepMode is converted to its API enum, and the cast requires it to implement
		// IStepModeEnum.
		return (IStepModeEnum) EnumProxy.getApiEnum(this.task.getMode());
	}

	@Override
	public void setMode(final IStepModeEnum mode) {
		this.task.setMode((StepMode) EnumProxy.getCoreEnum(mode));
	}

	public void setModel(final WorkflowModelApi model) {
		this.model = model;
	}
}
