/*
 * Stand-in for the maker's workflow engine (com.garnolor.adt), which cannot be had: written from
 * the callers in this repository.
 */
package com.garnolor.adt.internal.core.model;

import com.garnolor.adt.config.EwfExecutionWorkflow;
import com.garnolor.adt.config.EwfTask;
import com.garnolor.adt.config.EwfVariables;
import com.garnolor.adt.core.IEwfEnvironment;
import com.garnolor.adt.core.IEwfExecutionWorkflow;
import com.garnolor.adt.core.IEwfLink;
import com.garnolor.adt.core.IEwfTask;
import com.garnolor.adt.internal.core.runtime.EwfConfigException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Editable workflow: task and link elements over the workflow configuration. The configuration's
 * task list follows the model's tasks.
 */
public class EwfExecutionWorkflowModel implements IEwfExecutionWorkflow {

    private final EwfExecutionWorkflow config;
    private final IEwfEnvironment environment;
    private final List<EwfTaskElement> tasks = new ArrayList<>();
    private final List<EwfLinkElement> links = new ArrayList<>();

    private EwfExecutionWorkflowModel(EwfExecutionWorkflow config, IEwfEnvironment environment) {
        this.config = config;
        this.environment = environment;
    }

    /**
     * Creates the model of the configuration's tasks.
     *
     * @param environment environment the model is used in, null while only editing
     * @throws EwfConfigException when two tasks have the same id
     */
    public static IEwfExecutionWorkflow createModel(EwfExecutionWorkflow config, IEwfEnvironment environment)
            throws EwfConfigException {
        EwfExecutionWorkflowModel model = new EwfExecutionWorkflowModel(config, environment);
        Set<String> ids = new HashSet<>();
        for (EwfTask task : config.getTasks()) {
            if (task.getId() != null && !ids.add(task.getId())) {
                throw new EwfConfigException("Duplicate task id '" + task.getId() + "'.");
            }
            model.tasks.add(new EwfTaskElement(task));
        }
        return model;
    }

    public IEwfEnvironment getEnvironment() {
        return environment;
    }

    public void addTask(IEwfTask task) {
        tasks.add((EwfTaskElement) task);
        syncTasks();
    }

    /**
     * Removes the task and every link from or to it.
     */
    public void removeTask(IEwfTask task) {
        tasks.remove(task);
        links.removeIf(l -> l.getSourceTask() == task || l.getTargetTask() == task);
        syncTasks();
    }

    public void addConnection(IEwfLink link) {
        links.add((EwfLinkElement) link);
    }

    public void removeConnection(IEwfLink link) {
        links.remove(link);
    }

    /**
     * @return the configuration bean holding the workflow's own properties (variables, final state
     *         condition)
     */
    public Object getCoreModelProperties() {
        return config;
    }

    /**
     * The properties were edited: tasks set on the configuration replace the model's tasks; links
     * whose tasks are gone are dropped.
     */
    public void onModelPropertiesChanged() {
        List<EwfTaskElement> kept = new ArrayList<>();
        for (EwfTask task : config.getTasks()) {
            EwfTaskElement element = null;
            for (EwfTaskElement existing : tasks) {
                if (existing.getConfig() == task) {
                    element = existing;
                }
            }
            kept.add(element != null ? element : new EwfTaskElement(task));
        }
        tasks.clear();
        tasks.addAll(kept);
        links.removeIf(l -> (l.getSourceTask() != null && !tasks.contains(l.getSourceTask()))
                || (l.getTargetTask() != null && !tasks.contains(l.getTargetTask())));
    }

    private void syncTasks() {
        EwfTask[] cfgs = new EwfTask[tasks.size()];
        for (int i = 0; i < cfgs.length; i++) {
            cfgs[i] = tasks.get(i).getConfig();
        }
        config.setTasks(cfgs);
    }

    @Override
    public EwfTaskElement[] getTasks() {
        return tasks.toArray(new EwfTaskElement[tasks.size()]);
    }

    @Override
    public EwfLinkElement[] getLinks() {
        return links.toArray(new EwfLinkElement[links.size()]);
    }

    @Override
    public EwfVariables.EwfVariable[] getVariableDefinitions() {
        return config.getVariables() == null ? null : config.getVariables().getVariables();
    }

    @Override
    public EwfVariables.EwfDerivedVariable[] getDerivedVariableDefinitions() {
        return config.getVariables() == null ? null : config.getVariables().getDerivedVariables();
    }

    @Override
    public String getFinalStateCondition() {
        return config.getFinalStateCondition();
    }
}
