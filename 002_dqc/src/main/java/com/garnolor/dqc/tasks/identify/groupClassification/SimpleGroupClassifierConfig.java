/*
 * Base configuration for the group classifier: group id expression, role column, default locale,
 * already-grouped flag and column sets. The input record format provider is held in an
 * RfpDotSource for expression compiling and is also returned as the "out" output provider.
 * Matching-rule expressions get their own compiler exposing the names "pivot" and "other", built
 * once and cached. A single MatcherFactory is shared through adaptTo and matcherFactory.
 */
package com.garnolor.dqc.tasks.identify.groupClassification;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.steps.IUnconnectedConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuleRuntime;

import java.util.HashMap;
import java.util.Map;

public abstract class SimpleGroupClassifierConfig extends ComplexStepConfigBase implements IUnconnectedConfig {
    /**
     * Starts with no provider until initInputRfp sets one.
     */
    private final RfpDotSource rfpDS = new RfpDotSource(null);
    private final Map<String, IRecordFormatProvider> outputRfps = new HashMap();
    private ExpressionWrapper groupIdColumn;
    private String roleColumn;
    private String defaultLocale;
    private boolean alreadyGrouped = false;
    private ColumnSet[] columnSets = new ColumnSet[0];
    private final MatcherFactory mf = new MatcherFactory();
    private ExpressionCompiler cachedMRCompiler = null;

    public SimpleGroupClassifierConfig(String modules) {
        super(modules);
    }

    @Override
    public void initInputRfp(IRecordFormatProvider rfp) {
        this.rfpDS.setRfp(rfp);
        // The output uses the very same provider as the input, so both report the same record
        // format.
        outputRfps.put("out", rfp);
    }

    @Override
    public Map<String, IRecordFormatProvider> outputRfps() {
        return outputRfps;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Only these two property paths use the matching-rule compiler; all others go to the
        // superclass.
        if (propertyPathMatches("/columnSets/matchingRulesForARole/expression", propertyPath)
                || propertyPathMatches("/columnSets/matchingRulesForMRole/expression", propertyPath)) {
            if (cachedMRCompiler == null) {
                // Built on first request and reused afterwards, bound to rfpDS rather than to a
                // fixed format.
                cachedMRCompiler = MatcherRuleRuntime.createMRCompiler(rfpDS, "pivot", "other");
            }
            return cachedMRCompiler;
        }
        return super.getCompilerFor(propertyPath);
    }

    @Override
    public Object adaptTo(Class adapterType) {
        // Matches MatcherFactory and any of its supertypes, so adaptTo(Object.class) also returns
        // the factory.
        if (adapterType != null && adapterType.isAssignableFrom(MatcherFactory.class)) {
            return mf;
        }
        return super.adaptTo(adapterType);
    }

    /**
     * Reads the format from whichever provider initInputRfp last set.
     */
    IRecordFormat inputFormat() {
        return rfpDS.getRecordFormat();
    }

    /**
     * @return groupId column
     */
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public ExpressionWrapper getGroupIdColumn() {
        return groupIdColumn;
    }

    public void setGroupIdColumn(ExpressionWrapper groupIdColumn) {
        this.groupIdColumn = groupIdColumn;
    }

    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    /**
     * @return role column
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getRoleColumn() {
        return roleColumn;
    }

    public void setRoleColumn(String roleColumn) {
        this.roleColumn = roleColumn;
    }

    /**
     * @return column sets
     */
    @Expanded
    public ColumnSet[] getColumnSets() {
        return this.columnSets;
    }

    public void setColumnSets(ColumnSet[] columnSets) {
        // A null array is stored as empty so that callers can iterate without a null check.
        if (columnSets == null) {
            columnSets = new ColumnSet[0];
        }

        this.columnSets = columnSets;
    }

    public boolean isAlreadyGrouped() {
        return this.alreadyGrouped;
    }

    public void setAlreadyGrouped(boolean alreadyGrouped) {
        this.alreadyGrouped = alreadyGrouped;
    }

    /**
     * Returns the same instance that adaptTo hands out for MatcherFactory requests.
     */
    public MatcherFactory matcherFactory() {
        return mf;
    }
}
