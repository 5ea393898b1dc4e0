package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.Severity;

/**
 * Model message for padding model with submessages coming from internals of a component step.
 *         And for easy scanning how messages behave.
 */
public class ComponentModelMessage extends ModelMessage {

	public ComponentModelMessage(IProcessStepConfig step) {
		// Created as an error with an empty key; the severity and key actually reported come from
		// the overrides below.
		super(step, Severity.ERROR, "");
	}

	/**
	 * The message is shown only when at least one submessage was collected.
	 */
	public boolean show() {
		return getSubMessages().getMessages().length > 0;
	}

	public Severity getSeverity() {
		return getSubMessages().getHighestSeverity();
	}

	public String getKey() {
		// Any highest severity other than ERROR, including INFO, maps to the warning key.
		return getSeverity() == Severity.ERROR ? "task.component_step.error" : "task.component_step.warning";
	}
}
