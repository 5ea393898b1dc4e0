/*
 * Walks every step of a model and feeds the file dependencies it finds to an IDependencyCollector.
 * Component steps are announced through startComponent and endComponent, and their inner steps are
 * read with the component model's own file system. Each other step yields dependencies from
 * itself, if it is an IFileDependencyProvider, and from a reflective walk over its readable
 * properties, arrays and nested objects, where annotated strings and expressions become
 * dependencies. Disabled and bypassed steps are left out unless the matching constructor flag is
 * set.
 */
package com.garnolor.dqc.tasks.common.dependency;

import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.expressions.internal.elements.functions.IsInFileFunctorFactory;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.elements.steps.refs.StepMode;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStep;
import com.garnolor.dqc.tasks.common.validation.StepElementFilter;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Walks the steps of a model and reports their file dependencies to a collector.
 */
public class PlanDependency {

    /**
     * When true, steps whose reference is disabled are walked as well.
     */
    private final boolean includeDisabled;
    /**
     * When true, steps under a bypass reference still report their own dependencies.
     */
    private final boolean includeBypassed;

    public PlanDependency() {
        this(false, false);
    }

    public PlanDependency(boolean includeDisabled, boolean includeBypassed) {
        this.includeDisabled = includeDisabled;
        this.includeBypassed = includeBypassed;
    }

    public void collectDependencies(IDependencyCollector collector, IModel model) throws Exception {
        collectUsedLocalFiles(collector, model.getModelContext().getFileSystem(), model.getSteps(), false);
    }

    private void collectUsedLocalFiles(IDependencyCollector collector, IFileSystem fs, IStepReference[] srs, boolean bypassed) throws Exception {
        for (IStepReference sr : srs) {
            // A disabled reference drops its whole step, including a component's inner steps; the
            // bypass state is inherited, so once any enclosing reference is BYPASS every nested
            // step counts as bypassed.
            if (includeDisabled || (!sr.isDisabled())) {
                collectUsedFilesStep(collector, fs, sr.getStep(), bypassed || (sr.getMode() == StepMode.BYPASS));
            }
        }
    }

    private void collectUsedFilesStep(IDependencyCollector collector, IFileSystem fs, IProcessStepConfig step, boolean bypassed) throws Exception {
        Class<? extends Object> elmClass = step.getClass();
        // classes of the bootstrap loader (JDK types) are not inspected
        if (elmClass.getClassLoader() == null) {
            return;
        }
        // Components are entered before the bypass check, so a bypassed component's own file is
        // still reported while its inner steps carry the bypassed flag.
        if (step instanceof ComponentStep) {
            ComponentStep cs = (ComponentStep) step;
            PropertyPath propertyPath = new PropertyPath();
            propertyPath.addProperty("fileName");
            collector.startComponent(cs, propertyPath, fs, cs.getFileName());
            // endComponent is reached only if the inner walk returns without throwing.
            collectUsedLocalFiles(collector, cs.componentModel().getModelContext().getFileSystem(), cs.obtainSteps(), bypassed);
            collector.endComponent(cs);
            return;
        }
        if (!includeBypassed && bypassed) {
            return;
        }
        if (step instanceof IFileDependencyProvider) {
            ((IFileDependencyProvider) step).collectDependencies(fs, collector);
        }
        // A fresh identity-based set per step: an object shared by two steps is walked for each of
        // them, and within one step objects are told apart by reference, not by equals.
        collectUsedFilesProperties(collector, fs, step, step, new PropertyPath(), Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
    }

    private static void collectUsedFilesProperties(IDependencyCollector collector, IFileSystem fs, IProcessStepConfig step, Object element, PropertyPath propertyPath, Set<Object> pendingSet) throws Exception {
        Class<? extends Object> elmClass = element.getClass();
        // An array class reports the loader of its element type, so String[], int[] or a JDK
        // collection stops here while an array of model objects is walked.
        if (elmClass.getClassLoader() == null) {
            return;
        }
        // Each object is walked once per step; this stops cycles, and an object reached by two
        // paths reports its dependencies only under the first path.
        if (!pendingSet.add(element)) {
            return;
        }

        if (elmClass.isArray()) {
            int l = Array.getLength(element);
            for (int i = 0; i < l; i++) {
                Object item = Array.get(element, i);
                if (item == null) {
                    continue;
                }
                // The path is one shared mutable object: every index or property pushed before
                // descending is popped afterwards, so siblings see the same prefix; property
                // items, index 2, property file gives the three segments items, 2 and file while
                // that value is processed.
                propertyPath.addIndex(i);

                collectUsedFilesProperties(collector, fs, step, item, propertyPath, pendingSet);

                propertyPath.removeLast();
            }
            return;
        }

        String[] props = ReflectionUtil.getReadableProperties(elmClass);
        for (int i = 0; i < props.length; i++) {
            String propName = props[i];
            if ("class".equals(propName)) {
                continue;
            }

            Object value;
            value = ReflectionUtil.getProperty(element, propName);
            // Null values and values the step element filter rejects are skipped before anything
            // is pushed on the path.
            if (value != null && StepElementFilter.getInstance().accepts(value)) {
                propertyPath.addProperty(propName);
                if (value instanceof String) {
                    String stringValue = (String) value;
                    // Annotations are looked up on the element's own class, which for nested
                    // values is not the step class.
                    PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(elmClass, propName);

                    FileName fnAnn = pd.getAnnotation(FileName.class);
                    if (fnAnn != null) {
                        if (fnAnn.partitionable() && FilenameTemplate.seemsAsPartitioned(stringValue)) {
                            collector.addTemplateDependency(step, propertyPath, fs, stringValue, fnAnn.write(), fnAnn.sharedInput());
                        } else {
                            collector.addDependency(step, propertyPath, fs, stringValue, fnAnn.write(), fnAnn.sharedInput());
                        }
                    }
                    FolderName dnAnn = pd.getAnnotation(FolderName.class);
                    if (dnAnn != null) {
                        collector.addDependency(step, propertyPath, fs, stringValue, !dnAnn.existing(), false);
                    }

                    Expression exAnn = pd.getAnnotation(Expression.class);
                    if (exAnn != null) {
                        ExpressionWrapper expr = new ExpressionWrapper((String) value);
                        // The expression is compiled with the step and the current path as context
                        // before its tree is searched for file references.
                        expr.setPropertyContext(step, propertyPath.getPath());
                        IExpression compiled = expr.compile();
                        if (compiled != null) {
                            collectUsedFiles(collector, fs, compiled, step, propertyPath);
                        }
                    }
                } else if (value instanceof ExpressionWrapper) {
                    IExpression exp = ExpressionWrapper.safeCompile((ExpressionWrapper) value, null);
                    if (exp != null) {
                        collectUsedFiles(collector, fs, exp, step, propertyPath);
                    }
                } else {
                    // Any other value, such as a nested bean or an array, is walked with the same
                    // step and path.
                    collectUsedFilesProperties(collector, fs, step, value, propertyPath, pendingSet);
                }
                propertyPath.removeLast();
            }
        }
    }

    private static void collectUsedFiles(final IDependencyCollector collector, final IFileSystem fs, IExpression exp, final IProcessStepConfig step, final PropertyPath propertyPath) throws Exception {
        // the visitor cannot throw checked exceptions, so a failure is kept and rethrown afterwards
        final Exception[] failure = new Exception[1];
        exp.acceptVisitor(new IExpressionTreeVisitor() {
            @Override
            public void visitPreorder(IGeneralExpression expression) {
                if ((Object) expression instanceof IsInFileFunctorFactory.IsInFileFunctor) {
                    String file = ((IsInFileFunctorFactory.IsInFileFunctor) (Object) expression).getFileName();
                    try {
                        collector.addDependency(step, propertyPath, fs, file, false, false);
                    } catch (Exception e) {
                        // Traversal goes on after a failure; only the last one recorded is
                        // rethrown once the visit ends.
                        failure[0] = e;
                    }
                }
            }

            @Override
            public void visitPostorder(IGeneralExpression expression) {
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

}
