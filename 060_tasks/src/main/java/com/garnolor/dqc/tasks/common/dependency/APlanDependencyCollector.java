/*
 * Reports the file dependencies of one step property, or of a whole step, to the addDependency and
 * addTemplateDependency methods that subclasses implement. For a String property it reads the
 * FileName, FolderName and Expression annotations from the property's descriptor and reports the
 * value once for each annotation present, so one string can yield several dependencies.
 * Expressions, whether annotated strings or ExpressionWrapper values, are compiled and their tree
 * is searched for isInFile functors, whose file names are reported as plain inputs. Steps that
 * supply their own dependencies are handed this collector directly.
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
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;

import java.util.Set;

/**
 * A collector of file dependencies honoring file name annotations.
 */
public abstract class APlanDependencyCollector implements IDependencyCollector {

    /**
     * Returns true when the value was a String or an ExpressionWrapper and was examined here, and
     * false for any other type; a String without any of the three annotations still returns true.
     */
    @Override
    public boolean processProperty(IProcessStepConfig step, PropertyPath propertyPath, IFileSystem fs, Set<Object> pendingSet, Class<? extends Object> elmClass, String propName, Object propertyValue) throws Exception {
        if (propertyValue instanceof String) {
            String stringValue = (String) propertyValue;
            PropertyDescriptor pd = ReflectionUtil.getPropertyDescriptor(elmClass, propName);

            FileName fnAnn = pd.getAnnotation(FileName.class);
            if (fnAnn != null) {
                // A partitionable file name that looks partitioned is reported as a template
                // rather than as a single path.
                if (fnAnn.partitionable() && FilenameTemplate.seemsAsPartitioned(stringValue)) {
                    addTemplateDependency(step, propertyPath, fs, stringValue, fnAnn.write(), fnAnn.sharedInput());
                } else {
                    addDependency(step, propertyPath, fs, stringValue, fnAnn.write(), fnAnn.sharedInput());
                }
            }
            FolderName dnAnn = pd.getAnnotation(FolderName.class);
            if (dnAnn != null) {
                // A folder that need not exist yet counts as output, and an existing one as a
                // non-shared input.
                addDependency(step, propertyPath, fs, stringValue, !dnAnn.existing(), false);
            }

            Expression exAnn = pd.getAnnotation(Expression.class);
            if (exAnn != null) {
                ExpressionWrapper expr = new ExpressionWrapper((String) propertyValue);
                expr.setPropertyContext(step, propertyPath.getPath());
                IExpression compiled = expr.compile();
                if (compiled != null) {
                    collectUsedFiles(this, fs, compiled, step, propertyPath);
                }
            }

            return true;
        } else if (propertyValue instanceof ExpressionWrapper) {
            IExpression exp = ExpressionWrapper.safeCompile((ExpressionWrapper) propertyValue, null);
            if (exp != null) {
                collectUsedFiles(this, fs, exp, step, propertyPath);
            }
            return true;
        }
        return false;
    }

    private static void collectUsedFiles(final APlanDependencyCollector collector, final IFileSystem fs, IExpression exp, final IProcessStepConfig step, final PropertyPath propertyPath) throws Exception {
        // the visitor cannot throw checked exceptions, so a failure is kept and rethrown afterwards
        final Exception[] failure = new Exception[1];
        exp.acceptVisitor(new IExpressionTreeVisitor() {
            @Override
            public void visitPreorder(IGeneralExpression expression) {
                // Only isInFile functors name files, and each is reported as neither output nor
                // shared input; the cast through Object keeps the instanceof legal when the
                // compiler sees the two types as unrelated.
                if ((Object) expression instanceof IsInFileFunctorFactory.IsInFileFunctor) {
                    String file = ((IsInFileFunctorFactory.IsInFileFunctor) (Object) expression).getFileName();
                    try {
                        collector.addDependency(step, propertyPath, fs, file, false, false);
                    } catch (Exception e) {
                        // The walk cannot be stopped from here, so later nodes are still visited
                        // and a later failure replaces an earlier one; only the last is thrown.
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

    @Override
    public void processStep(IProcessStepConfig step, IFileSystem fs) throws Exception {
        // Any other step contributes nothing through this method.
        if (step instanceof IFileDependencyProvider) {
            ((IFileDependencyProvider) step).collectDependencies(fs, this);
        }
    }

}
