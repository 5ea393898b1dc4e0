/*
 * Wraps a core workflow link element so the public API can read and edit one connection between
 * two tasks. Its condition, source and target tasks, type and disabled flag are passed straight
 * through to the wrapped link, with API tasks and enums turned into their core objects first.
 * Condition compilation is handed to the owning WorkflowModelApi. That model is known only after
 * WorkflowModelApi.addConnection calls setModel, so adding the connection must come before asking
 * for a compiler.
 */
package com.garnolor.dqc.api.internal.workflow.model;

import com.garnolor.adt.core.EwfLinkType;
import com.garnolor.adt.internal.core.model.EwfLinkElement;
import com.garnolor.adt.internal.core.model.EwfTaskElement;
import com.garnolor.dqc.api.enums.IEwfLinkTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.workflow.IWorkflowConnectionConfigApi;
import com.garnolor.dqc.api.workflow.IWorkflowTaskConfigApi;
import com.garnolor.dqc.commons.type.DataTypeEnum;

/**
 * {@link IWorkflowConnectionConfigApi} implementation.
 */
public class WorkflowConnectionConfigApi implements IWorkflowConnectionConfigApi {

	private final EwfLinkElement connection;
	/**
	 * The owning model. It stays null until setModel is called, which
	 * WorkflowModelApi.addConnection does right after adding the link to the core model.
	 */
	private WorkflowModelApi model;

	public WorkflowConnectionConfigApi(final EwfLinkElement connection) {
		this.connection = connection;
	}

	/**
	 * @return {@link EwfLinkElement}
	 */
	@Override
	public Object getCoreConnection() {
		return this.connection;
	}

	@Override
	public String getCondition() {
		return this.connection.getCondition();
	}

	@Override
	public void setCondition(final String condition) {
		this.connection.defineCondition(condition);
	}

	@Override
	public void setSource(final IWorkflowTaskConfigApi source) {
		// A null source passes through getTask as null, so the core link is given a null source
		// task rather than an exception being thrown here.
		this.connection.defineSourceTask(getTask(source));
	}

	@Override
	public void setTarget(final IWorkflowTaskConfigApi target) {
		this.connection.defineTargetTask(getTask(target));
	}

	@Override
	public void setType(final IEwfLinkTypeEnum type) {
		// EnumProxy maps the API enum to its core counterpart, and the cast requires that
		// counterpart to be an EwfLinkType.
		this.connection.defineType((EwfLinkType) EnumProxy.getCoreEnum(type));
	}

	@Override
	public void setDisabled(final boolean disabled) {
		this.connection.setDisabled(disabled);
	}

	@Override
	public boolean isDisabled() {
		return this.connection.isDisabled();
	}

	/**
	 * The condition is compiled by the owning model's compiler as a boolean expression.
	 */
	@Override
	public IExpressionCompilerApi getExpressionCompilerFor(final String propertyPath) {
		// Uses the model's two-argument overload with BOOLEAN as the expected result type; the
		// model must already be set, or this call dereferences null.
		return model.getExpressionCompilerFor(propertyPath, DataTypeEnum.BOOLEAN);
	}

	public void setModel(final WorkflowModelApi model) {
		this.model = model;
	}

	/**
	 * Returns the core task behind the given api task, or {@code null} if none is given.
	 */
	private EwfTaskElement getTask(final IWorkflowTaskConfigApi taskApi) {
		// Lets callers clear an end of the link by passing null; any other task must return an
		// EwfTaskElement from getCoreTask, or the cast fails.
		if (taskApi == null) {
			return null;
		}
		return (EwfTaskElement) taskApi.getCoreTask();
	}
}
