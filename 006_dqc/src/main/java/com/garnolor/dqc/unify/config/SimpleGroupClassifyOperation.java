/*
 * Configures group classification by role: it holds a required string role column, a default
 * locale and column sets, and creates a SimpleGroupClassifyOperationRuntime at the level of the
 * chosen grouping column. getCompilerFor sends matching-rule expressions to a matcher compiler
 * built over the inner source with the names pivot and other, the role column to the outer
 * compiler, and everything else to the base class.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.identify.groupClassification.ColumnSet;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuleRuntime;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.runtime.OperationContext;
import com.garnolor.dqc.unify.runtime.SimpleGroupClassifyOperationRuntime;

import java.io.IOException;
import java.util.Map;

public class SimpleGroupClassifyOperation extends AbstractGroupOperation {
    private String defaultLocale;
    private String roleColumn;
    private ColumnSet[] columnSets = new ColumnSet[0];
    private final IExpressionCompiler mrCompiler;

    public SimpleGroupClassifyOperation() {
        // Built once over innerDs, the same final source the base compilers use.
        mrCompiler = MatcherRuleRuntime.createMRCompiler(innerDs, "pivot", "other");
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        // Expressions of both matching-rule lists, matchingRulesForARole and
        // matchingRulesForMRole, share the matcher compiler.
        if (StepConfigUtil.propertyPathMatches("/columnSets/matchingRulesForARole/expression", path) ||
                StepConfigUtil.propertyPathMatches("/columnSets/matchingRulesForMRole/expression", path)) {
            return mrCompiler;
        } else if (StepConfigUtil.propertyPathMatches("/roleColumn", path)) {
            return outerCompiler;
        } else {
            return super.getCompilerFor(path);
        }
    }

    @Override
    public IOperationRuntime createRuntime(int operationId,
                                           OperationContext context, Map<String, IRecordReceiver> output) throws IOException {
        return new SimpleGroupClassifyOperationRuntime(operationId, this, context, getGroupingLevel());
    }

    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getRoleColumn() {
        return roleColumn;
    }

    public void setRoleColumn(String roleColumn) {
        this.roleColumn = roleColumn;
    }

    @PropertyTab("propertyTab.sgc_columns")
    @Expanded
    public ColumnSet[] getColumnSets() {
        return columnSets;
    }

    public void setColumnSets(ColumnSet[] columnSets) {
        // Unlike the empty-array default, a null argument is stored as given, so getColumnSets may
        // return null afterwards.
        this.columnSets = columnSets;
    }

}
