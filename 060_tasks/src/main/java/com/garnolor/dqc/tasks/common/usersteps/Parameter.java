/*
 * Represents one named parameter of a component step, resolved through a property path to a
 * property on some step config. It keeps every accessor that must receive the value when that
 * value changes. The constructor resolves the main path with PropertyAccessor, then resolves each
 * further usage listed in the PropertyMapping against the parent component's steps, collecting
 * their accessors and real steps. setValue clones the value once, writes it through all accessors,
 * and then calls onPropertiesChanged on the real step and on each usage step. getValue reads
 * through the main accessor and returns a clone.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.usersteps.mappings.PropertyMapping;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Parameter {
    /**
     * PropertyAccessor has no fields, so one static instance serves every parameter.
     */
    private static final PropertyAccessor accessor = new PropertyAccessor();

    /**
     * property accessors of top level configuration.
     */
    private final OnePropertyAccessor[] propertyAccessors;
    /**
     * Reads, type information and settability all come from this accessor; the other accessors are
     * only written to.
     */
    private final OnePropertyAccessor mainPropertyAccessor;
    private final String name;
    private final Class backingClass;
    /**
     * direct object in which is stored this parameter.
     */
    private final Object bean;
    /**
     * this is base object of whole usage
     */
    private final IProcessStepConfig stepConfig;
    /**
     * the first step who uses this parameter. If this is base step, this is {@link #bean} and is instance of {@link IProcessStepConfig}
     */
    private final IProcessStepConfig realStep;
    private final String propertyNameInStep;
    private final String mappedTo;
    private final String[] propertyPath;
    /**
     * property accessors of low level configurations.
     */
    private final List<OnePropertyAccessor> usages = new ArrayList<>();
    private final String description;
    private final Class classOfRealStep;
    /**
     * Real steps of the second and later usages, notified after every setValue.
     */
    private final IProcessStepConfig[] usageSteps;
    private final Type genericReturnType;

    /**
     * constructor
     *
     * @param step               step who holds information about property
     * @param pm                 mapping information
     * @param parentComponentStep parent component
     */
    public Parameter(IProcessStepConfig step, PropertyMapping pm, ComponentStepBase parentComponentStep) {
        PropertyAccessor.PAMessenger m = getPropertyDescriptor(step, pm.getPropertyPath());
        name = pm.getName();
        // The bean is the object holding the last resolved path element, not the step itself.
        bean = m.prevProperty;
        mainPropertyAccessor = m.mainPropertyAccessor;
        backingClass = mainPropertyAccessor.getReturnType();
        genericReturnType = mainPropertyAccessor.getGenericReturnType();
        stepConfig = step;
        propertyNameInStep = pm.getPropertyNameInStep();
        mappedTo = pm.getMappedTo();
        propertyAccessors = m.propertyAccessors;
        description = pm.getDescription();
        propertyPath = m.realPath;
        classOfRealStep = m.classOfRealStep;
        realStep = m.realStep;
        PropertyMapping[] usages = pm.obtainUsages();
        // usages[0] is the mapping for the main path, already resolved above, so it is skipped and
        // the array has one fewer entry. An empty usages array would give a negative size.
        usageSteps = new IProcessStepConfig[usages.length - 1];
        for (int j = 1; j < usages.length; j++) {
            // The step parameter is reused here; stepConfig has already captured the original
            // step.
            step = parentComponentStep.getStep(usages[j].getId());
            m = getPropertyDescriptor(step, usages[j].getPropertyPath());
            usageSteps[j - 1] = m.realStep;
            addUsages(m.propertyAccessors);
        }
    }

    private PropertyAccessor.PAMessenger getPropertyDescriptor(Object bean, String[] propertyPath) {
        try {
            return accessor.getProperty(bean, propertyPath);
        } catch (Exception e) {
            // Any resolution failure is rethrown as a RuntimeException naming the dotted path and
            // the bean class.
            throw new RuntimeException("Property " + StringUtil.join(propertyPath, '.') + " doesn't exist in " + bean.getClass() + ".", e);
        }
    }

    /**
     * Builds a new array on each call, with top-level accessors first and usage accessors after
     * them. Example: 2 top-level and 3 usage accessors give 5 entries, with the usages at indexes
     * 2 to 4.
     */
    public OnePropertyAccessor[] getPropertiesAccessors() {
        OnePropertyAccessor[] usagesArr = this.usages.toArray(new OnePropertyAccessor[this.usages.size()]);
        OnePropertyAccessor[] allAccessors = new OnePropertyAccessor[usagesArr.length + propertyAccessors.length];
        for (int i = 0; i < propertyAccessors.length; i++) {
            allAccessors[i] = propertyAccessors[i];
        }
        for (int i = 0; i < usagesArr.length; i++) {
            allAccessors[propertyAccessors.length + i] = usagesArr[i];
        }
        return allAccessors;
    }

    public void addUsages(OnePropertyAccessor[] propertyAccessors) {
        for (int i = 0; i < propertyAccessors.length; i++) {
            usages.add(propertyAccessors[i]);
        }
    }

    public String getName() {
        return name;
    }

    public Object setValue(Object val) {
        try {
            // The value is cloned once against the real step class and path, and that same clone
            // is written through every accessor and returned.
            Object clonedValue = ObjectUtils.cloneProperty(val, classOfRealStep, propertyPath);
            for (int i = 0; i < propertyAccessors.length; i++) {
                propertyAccessors[i].setValue(clonedValue);
            }
            Iterator it = usages.iterator();
            while (it.hasNext()) {
                OnePropertyAccessor pu = (OnePropertyAccessor) it.next();
                pu.setValue(clonedValue);
            }
            // Notifications run only after all accessors have been written, so each step sees the
            // complete change.
            realStep.onPropertiesChanged();
            for (int i = 0; i < usageSteps.length; i++) {
                usageSteps[i].onPropertiesChanged();
            }
            return clonedValue;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object getValue() {
        try {
            Object v = mainPropertyAccessor.getValue();
            return ObjectUtils.cloneProperty(v, classOfRealStep, propertyPath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The value moves through prevPar.getValue and this setValue, so every accessor of this
     * parameter is written and every usage step is notified.
     */
    public void mergeParameter(Parameter prevPar) {
        // Returns early when either the backing class or the mapped target differs; only if both
        // match is the previous value copied over.
        if (prevPar.backingClass != backingClass || !prevPar.mappedTo.equals(mappedTo)) {
            return;
        }
        setValue(prevPar.getValue());
    }

    public boolean isSetable() {
        return mainPropertyAccessor.isSetable();
    }

    /**
     * Nullability is defined here as equal to settability.
     */
    public boolean isNullable() {
        return isSetable();
    }

    public Object getBean() {
        return bean;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return mainPropertyAccessor.getPropertyDescriptor();
    }

    public String getPropertyNameInStep() {
        return propertyNameInStep;
    }

    public IProcessStepConfig getStepConfig() {
        return stepConfig;
    }

    public Class getBackingClass() {
        return backingClass;
    }

    public OnePropertyAccessor getMainPropertyAccessor() {
        return mainPropertyAccessor;
    }

    public String getDescription() {
        return description;
    }

    public String[] getPropertyPath() {
        return propertyPath;
    }

    /**
     * Creates new instance of parameter class.
     *
     * @return new instance
     */
    public Object createNewInstance() {
        try {
            // The root class for instance creation is the class of stepConfig, not
            // classOfRealStep.
            return ObjectUtils.createNewInstanceFromRootClass(this.getBackingClass(), stepConfig.getClass(), getPropertyPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Class of real step.
     *
     * @return step real class
     */
    public Class getClassOfRealStep() {
        return classOfRealStep;
    }

    public IProcessStepConfig getRealStep() {
        return realStep;
    }

    public Type getReturnType() {
        return genericReturnType;
    }
}
