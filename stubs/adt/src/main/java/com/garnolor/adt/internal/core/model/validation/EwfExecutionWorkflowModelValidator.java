/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model.validation;

import com.garnolor.adt.expression.IEwfExpressionSupport;
import com.garnolor.adt.internal.core.model.EwfExecutionWorkflowModel;
import com.garnolor.adt.internal.core.model.EwfLinkElement;
import com.garnolor.adt.internal.core.model.EwfTaskElement;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.messages.INamedElement;
import com.garnolor.dqc.model.messages.MessageModelElement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a workflow: every task has a unique id and an executable, every link joins two tasks of
 * the workflow, and link conditions and the final state condition are boolean expressions over the
 * workflow variables.
 */
public class EwfExecutionWorkflowModelValidator {

    private final EwfExecutionWorkflowModel model;

    public EwfExecutionWorkflowModelValidator(EwfExecutionWorkflowModel model) {
        this.model = model;
    }

    public void validate(EwfValidationContext ctx) {
        EwfTaskElement[] tasks = model.getTasks();
        Set<String> ids = new HashSet<>();
        for (EwfTaskElement task : tasks) {
            if (task.getId() == null || task.getId().trim().isEmpty()) {
                ctx.addError(task, "workflow.taskWithoutId");
            } else if (!ids.add(task.getId())) {
                ctx.addError(task, "workflow.duplicateTaskId", task.getId());
            }
            if (task.getExecutable() == null) {
                ctx.addError(task, "workflow.taskWithoutExecutable", task.getId());
            }
        }
        List<EwfTaskElement> taskList = Arrays.asList(tasks);
        for (EwfLinkElement link : model.getLinks()) {
            if (link.getSourceTask() == null || link.getTargetTask() == null) {
                ctx.addError(link, "workflow.linkWithoutTask", link.getId());
            } else if (!taskList.contains(link.getSourceTask()) || !taskList.contains(link.getTargetTask())) {
                ctx.addError(link, "workflow.linkToUnknownTask", link.getId());
            }
            checkCondition(ctx, link, link.getCondition());
        }
        checkCondition(ctx, new MessageModelElement(), model.getFinalStateCondition());
    }

    private void checkCondition(EwfValidationContext ctx, INamedElement element, String condition) {
        if (condition == null || condition.trim().isEmpty()) {
            return;
        }
        IEwfExpressionSupport support = ctx.getExecutionContext().getService(IEwfExpressionSupport.class);
        try {
            support.compile(condition, RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN));
        } catch (ExpressionConfigException e) {
            ctx.addError(element, "workflow.badCondition", condition, e.getMessage());
        }
    }
}
