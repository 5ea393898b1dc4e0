/*
 * Holds the settings for one set of columns that is used to classify a group of records. These
 * settings are a `when` condition, exact-match columns, important columns, fuzzy columns, extra
 * boolean conditions and matching rules for the A and M roles, and an ordering for choosing the
 * pivot record. validate rejects a set that has neither plain nor important columns. createRuntime
 * passes this object to ColumnSetRuntime, which reads every setting through the getters. Each
 * array setter replaces a null argument with the same kind of default the field starts with, so
 * the runtime can read lengths without null checks.
 */
package com.garnolor.dqc.tasks.identify.groupClassification;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;

import java.util.Locale;

public class ColumnSet implements IValidatedConfigElement {
    private ExpressionWrapper when;
    /**
     * Ordering that picks the pivot record; the runtime builds a comparator from it only when at
     * least one matching-rule array is non-empty.
     */
    private OrderBy[] pivotSelectionRule = new OrderBy[0];
    /**
     * Compiled by the runtime with Literal.TRUE as fallback; a record passes only when evaluation
     * yields Boolean.TRUE.
     */
    private ExpressionWrapper extraConditionForARole;
    private ExpressionWrapper extraConditionForMRole;
    /**
     * At runtime a null value here gives role C, and a value unequal to the pivot's lowers the
     * best possible role to M.
     */
    private ColumnRef[] columns = ColumnRef.EMPTY;
    /**
     * A null value, or a value unequal to the pivot's, gives role C straight away.
     */
    private ColumnRef[] importantColumns = ColumnRef.EMPTY;
    /**
     * Only checked for null (null gives C); values are never compared with the pivot.
     */
    private ColumnRef[] fuzzyColumns = ColumnRef.EMPTY;
    /**
     * An empty array means no matcher is built, and the matcher check for that role is skipped.
     */
    private MatchingRule[] matchingRulesForARole = new MatchingRule[0];
    private MatchingRule[] matchingRulesForMRole = new MatchingRule[0];

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Fuzzy columns alone do not satisfy this check.
        if (columns.length == 0 && importantColumns.length == 0) {
            ctx.addMessage(Severity.ERROR, "identify.groupClassification.noColumns", null, path.getPath());
            return;
        }
    }

    /**
     * Each call builds a fresh runtime with its own pivot and role state.
     */
    public ColumnSetRuntime createRuntime(IRecordFormat fmt, MatcherFactory mf, Locale defaultLocale, IProcessContext ctx) {
        return new ColumnSetRuntime(this, fmt, mf, defaultLocale, ctx);
    }

    public ColumnRef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnRef[] columns) {
        this.columns = columns == null ? ColumnRef.EMPTY : columns;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }
    
    public ColumnRef[] getImportantColumns() {
        return importantColumns;
    }

    public void setImportantColumns(ColumnRef[] importantColumns) {
        this.importantColumns = importantColumns == null ? ColumnRef.EMPTY : importantColumns;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getExtraConditionForARole() {
        return extraConditionForARole;
    }

    public void setExtraConditionForARole(ExpressionWrapper extraConditionForARole) {
        this.extraConditionForARole = extraConditionForARole;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getExtraConditionForMRole() {
        return extraConditionForMRole;
    }

    public void setExtraConditionForMRole(ExpressionWrapper extraConditionForMRole) {
        this.extraConditionForMRole = extraConditionForMRole;
    }

    public MatchingRule[] getMatchingRulesForARole() {
        return matchingRulesForARole;
    }

    public MatchingRule[] getMatchingRulesForMRole() {
        return matchingRulesForMRole;
    }

    public void setMatchingRulesForARole(MatchingRule[] matchingRulesForARole) {
        this.matchingRulesForARole = matchingRulesForARole == null ? new MatchingRule[0] : matchingRulesForARole;
    }

    public void setMatchingRulesForMRole(MatchingRule[] matchingRulesForMRole) {
        this.matchingRulesForMRole = matchingRulesForMRole == null ? new MatchingRule[0] : matchingRulesForMRole;
    }

    public ColumnRef[] getFuzzyColumns() {
        return fuzzyColumns;
    }

    public void setFuzzyColumns(ColumnRef[] fuzzyColumns) {
        this.fuzzyColumns = fuzzyColumns == null ? ColumnRef.EMPTY : fuzzyColumns;
    }

    public OrderBy[] getPivotSelectionRule() {
        return pivotSelectionRule;
    }

    public void setPivotSelectionRule(OrderBy[] masterSelectionRule) {
        this.pivotSelectionRule = masterSelectionRule == null ? new OrderBy[0] : masterSelectionRule;
    }
}
