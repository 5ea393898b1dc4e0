/*
 * Walks a plan's step references and, for each step that passes the disabled and bypassed filters,
 * the graph of its readable bean properties, handing each property to an IPropertyCollector.
 * Component steps are bracketed by startComponent and endComponent, and their inner steps are
 * walked in between using the component model's file system. The collector's processProperty
 * result steers the walk: true stops descent into that value, false recurses into it. A shared
 * PropertyPath records where each value sits, and a per-step identity set keeps any object from
 * being visited twice.
 */
package com.garnolor.dqc.api.internal.connection;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.property.IPropertyCollector;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.validation.StepElementFilter;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Service walking the plan steps and their properties and passing them to a property collector
 */
public class PlanPropertySearchServiceApi {

    private final boolean includeDisabled;
    private final boolean includeBypassed;

    public PlanPropertySearchServiceApi() {
        this(false, false);
    }

    public PlanPropertySearchServiceApi(boolean includeDisabled, boolean includeBypassed) {
        this.includeDisabled = includeDisabled;
        this.includeBypassed = includeBypassed;

    }

    /**
     * Any exception from the walk is printed and swallowed, so the collector keeps what it
     * gathered up to the failure and the caller is not told.
     */
    public void collectProperties(IPropertyCollector collector, final IModel model) {
        try {
            collectUsedLocalFiles(collector, model.getModelContext().getFileSystem(), model.getSteps(), false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void collectUsedLocalFiles(IPropertyCollector collector, final IFileSystem fs, final IStepReference[] srs, final boolean bypassed) throws Exception {
        for (final IStepReference sr : srs) {
            if (includeDisabled || !sr.isDisabled()) {
                // The bypass flag is inherited: once a reference is in BYPASS mode, every step
                // inside the component it points to counts as bypassed too.
                collectUsedFilesStep(collector, fs, sr.getStep(), bypassed || sr.getMode() == StepMode.BYPASS);
            }
        }
    }

    private void collectUsedFilesStep(IPropertyCollector collector, final IFileSystem fs, final IProcessStepConfig step,
            final boolean bypassed) throws Exception {
        final Class<? extends Object> elmClass = step.getClass();
        if (elmClass.getClassLoader() == null) {
            // bootstrap (JDK) class => not relevant
            return;
        }
        // Component steps are walked even when bypassed; the bypass check applies only to the
        // plain steps inside them.
        if (step instanceof ComponentStep) {
            final ComponentStep cs = (ComponentStep) step;

            final PropertyPath propertyPath = new PropertyPath();
            propertyPath.addProperty("fileName");
            collector.startComponent(cs, propertyPath, fs, cs.getFileName());

            // The inner walk runs between the start and end calls, so a collector that tracks
            // nesting sees a balanced sequence.
            collectUsedLocalFiles(collector, cs.componentModel().getModelContext().getFileSystem(), cs.obtainSteps(), bypassed);

            collector.endComponent(cs);
        } else {
            // skip bypassed steps unless requested
            if (!includeBypassed && bypassed) {
                return;
            }
            collector.processStep(step, fs);

            // A new identity set per step means an object shared by two steps is visited once for
            // each, while equal but distinct objects are all visited.
            collectUsedFilesProperties(collector, fs, step, step, new PropertyPath(),
                Collections.newSetFromMap(new IdentityHashMap<>()));
        }
    }

    public void collectUsedFilesProperties(IPropertyCollector collector, final IFileSystem fs,
            final IProcessStepConfig step, final Object element, final PropertyPath propPath,
            final Set<Object> processedElements) throws Exception {
        final Class<? extends Object> elmClass = element.getClass();

        // An array class has its element type's loader, so arrays of JDK types such as String[]
        // also stop here, and only arrays of application classes reach the array branch.
        if (elmClass.getClassLoader() == null) {
            // bootstrap (JDK) class => not relevant
            return;
        }

        // This identity check keeps cycles in the object graph from recursing forever.
        if (!processedElements.add(element)) {
            // element already processed
            return;
        }

        if (elmClass.isArray()) {
            // check array objects
            final int l = Array.getLength(element);
            for (int i = 0; i < l; i++) {
                final Object item = Array.get(element, i);
                if (item == null) {
                    continue;
                }
                // The path is shared and changed in place, so each add is undone by removeLast
                // after the recursive call; otherwise later siblings would carry stale segments.
                propPath.addIndex(i);
                collectUsedFilesProperties(collector, fs, step, item, propPath, processedElements);
                propPath.removeLast();
            }
            return;
        }

        // otherwise it's a class
        final String[] props = ReflectionUtil.getReadableProperties(elmClass);
        for (int i = 0; i < props.length; i++) {
            final String propName = props[i];
            if ("class".equals(propName)) {
                // we skip class property
                continue;
            }

            final Object value = ReflectionUtil.getProperty(element, propName);
            if (value == null) {
                continue;
            }

            // Values the filter rejects are neither offered to the collector nor descended into.
            if (!StepElementFilter.getInstance().accepts(value)) {
                // ignore this property
                continue;
            }

            propPath.addProperty(propName);

            // A false result sends the walk into the value itself; a String value then stops at
            // the bootstrap check.
            final boolean accepted = collector.processProperty(step, propPath, fs, processedElements, elmClass, propName, value);
            if (!accepted) {
                collectUsedFilesProperties(collector, fs, step, value, propPath, processedElements);
            }
            propPath.removeLast();
        }
    }
}
