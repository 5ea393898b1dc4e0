/*
 * Holds the settings of a unification step: output column bindings, including the previous-run
 * bindings used in incremental mode, grouping methods, default pivot, matching and merge-survivor
 * rules, and the matching measures. The MatchingMeasures holder is created once and shared: record
 * format changes, property changes and validation are passed on to it, and it supplies expression
 * compilers. getCompilerFor routes each property path to the outer-format, measure, matching-rule
 * or inner-format compiler. validateAttributes checks the bindings against whether the run is
 * incremental. The extUnif flag only changes which property name the changed-flag binding uses,
 * both in validation and in compiler routing.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.identify.GroupIdStrategy;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasure;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;

public class UnificationConfigDelegate implements IRecordFormatListener {
    private String candidateIdColumn, matchingIdColumn, unificationRoleColumn, ruleNameColumn, matchQualityColumn;
    /**
     * The previous-run bindings and changedFlagColumn are checked in validateAttributes according
     * to the incremental flag.
     */
    private String oldCandidateIdColumn, oldMatchingIdColumn, oldUnificationRoleColumn, mergeSurvivorRoleColumn,
            changedFlagColumn;
    private String candidateRecordDescriptorColumn, clientRecordDescriptorColumn;
    /**
     * When true, the pivot serves as merge survivor, so incremental validation no longer requires
     * mergeSurvivorRoleColumn.
     */
    private boolean usePivotAsSurvivor;
    private IGroupingMethod[] groups;
    private OrderBy[] defaultPivotSelectionRule;
    private MatchingRule[] defaultMatchingRules;
    private OrderBy[] defaultMergeSurvivorSelectionRule;
    /**
     * Final, so the same holder receives measure arrays, format changes and property changes for
     * the whole life of this object.
     */
    private final MatchingMeasures matchingMeasures;
    private int defaultMaxIterations;
    private String defaultLocale;
    private GroupIdStrategy groupIdStrategy;
    /**
     * Picks the unificationChangeStatus names instead of the changedFlagColumn names for the
     * changed-flag binding.
     */
    private final boolean extUnif;

    /**
     * Uses the changedFlagColumn naming for the changed-flag binding.
     */
    public UnificationConfigDelegate() {
        this(false);
    }

    /**
     * Arrays start empty rather than null, as the array setters also ensure, so callers can
     * iterate without null checks. Max iterations starts at 1, and the locale and group id
     * strategy stay unset.
     */
    public UnificationConfigDelegate(boolean extUnif) {
        groups = new IGroupingMethod[0];
        usePivotAsSurvivor = false;
        defaultLocale = null;
        defaultMaxIterations = 1;
        defaultPivotSelectionRule = new OrderBy[0];
        defaultMatchingRules = new MatchingRule[0];
        defaultMergeSurvivorSelectionRule = new OrderBy[0];
        matchingMeasures = new MatchingMeasures();
        groupIdStrategy = null;

        this.extUnif = extUnif;
    }

    /**
     * Only the new format is passed on; oldFormat is ignored.
     */
    @Override
    public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
        matchingMeasures.recordFormatChanged(newFormat);
    }

    public void onPropertiesChanged() {
        matchingMeasures.onPropertiesChanged();
    }

    /**
     * Only the matching measures are validated here, under the matchingMeasures sub-path; the
     * column bindings are checked in validateAttributes.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        matchingMeasures.validate(ctx, path.addProperty("matchingMeasures"));
    }

    /**
     * Incremental runs need a way to pick the merge survivor, either the pivot or a role column,
     * but not both. Non-incremental runs have their previous-run bindings checked instead.
     */
    public void validateAttributes(boolean incremental, IValidationContext ctx, PathContext path) {
        if (incremental) {
            // A blank name counts as unset, so "  " is treated like null.
            String msr = StringUtil.trimToNull(getMergeSurvivorRoleColumn());
            // Error case: the pivot is not the survivor and no survivor role column is bound, so
            // nothing would mark the survivor.
            if (!usePivotAsSurvivor && msr == null) {
                ctx.addMessage(Severity.ERROR, "identify.no_mergesurv_binding", null, path.addProperty("mergeSurvivorRoleColumn").getPath());
            }
            // Warning case: the pivot is already the survivor, so the bound column is superfluous.
            if (usePivotAsSurvivor && msr != null) {
                ctx.addMessage(Severity.WARNING, "identify.extra_mergesurv_binding", null, path.addProperty("mergeSurvivorRoleColumn").getPath());
            }
        } else {
            // Each previous-run binding is passed to UnifyUtil.validateNonIncremental along with
            // the property name it is reported under.
            UnifyUtil.validateNonIncremental(oldCandidateIdColumn, "oldCandidateIdColumn", ctx, path);
            UnifyUtil.validateNonIncremental(oldMatchingIdColumn, "oldMatchingIdColumn", ctx, path);
            UnifyUtil.validateNonIncremental(oldUnificationRoleColumn, "oldUnificationRoleColumn", ctx, path);
            UnifyUtil.validateNonIncremental(changedFlagColumn, extUnif ? "unificationChangeStatus" : "changedFlagColumn", ctx, path);
        }
    }

    /**
     * Chooses the expression compiler for a property path. Branches are tested in order, and the
     * first match wins.
     */
    public IExpressionCompiler getCompilerFor(String propertyPath, IExpressionCompiler outerFormatCompiler,
                                              IExpressionCompiler innerFormatCompiler) {
        // These are columns the step writes, such as results, descriptors and the previous-run
        // bindings, so they resolve against the outer format.
        if (StepConfigUtil.propertyPathMatches(extUnif ? "/unificationChangeStatusColumn" : "/changedFlagColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/oldCandidateIdColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/oldMatchingIdColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/oldUnificationRoleColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/recordDescriptorColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/candidateRecordDescriptorColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/matchQualityColumn", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/ruleNameColumn", propertyPath)) {
            return outerFormatCompiler;
        } else if (StepConfigUtil.propertyPathMatches("/matchingMeasures/expression", propertyPath)) {
            // parts[1] is parsed as the index of the measure whose own compiler is returned. A
            // non-numeric segment makes Integer.parseInt throw NumberFormatException.
            String[] parts = StepConfigUtil.splitPath(propertyPath);
            return matchingMeasures.getCompiler(Integer.parseInt(parts[1]));
        } else if (StepConfigUtil.propertyPathMatches("/groups/matchingRules/expression", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/defaultMatchingRules/expression", propertyPath) ||
                StepConfigUtil.propertyPathMatches("/groups/matchQualityExpression", propertyPath)) {
            // Matching-rule expressions, both per group and default, and group match-quality
            // expressions share the single rules compiler of the measures holder.
            return matchingMeasures.getMatchingRulesCompiler();
        } else {
            // Any other path is compiled against the inner format.
            return innerFormatCompiler;
        }
    }

    /**
     * Returns the holder itself, unlike getMatchingMeasures, which returns only its measure array.
     */
    public MatchingMeasures _getMatchingMeasures() {
        return matchingMeasures;
    }

    /**
     * Null becomes an empty array; any other array is stored as given.
     */
    public void setGroups(IGroupingMethod[] groups) {
        this.groups = groups == null ? new IGroupingMethod[0] : groups;
    }

    public IGroupingMethod[] getGroups() {
        return groups;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getCandidateIdColumn() {
        return candidateIdColumn;
    }

    public void setCandidateIdColumn(String candidateIdColumn) {
        this.candidateIdColumn = candidateIdColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getMatchingIdColumn() {
        return matchingIdColumn;
    }

    public void setMatchingIdColumn(String matchingIdColumn) {
        this.matchingIdColumn = matchingIdColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getUnificationRoleColumn() {
        return unificationRoleColumn;
    }

    public void setUnificationRoleColumn(String unificationRoleColumn) {
        this.unificationRoleColumn = unificationRoleColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getRuleNameColumn() {
        return ruleNameColumn;
    }

    public void setRuleNameColumn(String ruleNameColumn) {
        this.ruleNameColumn = ruleNameColumn;
    }

    /**
     * The only binding typed FLOAT; the match quality is numeric.
     */
    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    @PropertyCategory("propertyCategory.bindings")
    public String getMatchQualityColumn() {
        return matchQualityColumn;
    }

    public void setMatchQualityColumn(String matchResultColumn) {
        this.matchQualityColumn = matchResultColumn;
    }

    /**
     * The previous-run bindings fall in the incremental binding category, apart from the normal
     * bindings.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    public String getOldCandidateIdColumn() {
        return oldCandidateIdColumn;
    }

    public void setOldCandidateIdColumn(String oldCandidateIdColumn) {
        this.oldCandidateIdColumn = oldCandidateIdColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    public String getOldMatchingIdColumn() {
        return oldMatchingIdColumn;
    }

    public void setOldMatchingIdColumn(String oldMatchingIdColumn) {
        this.oldMatchingIdColumn = oldMatchingIdColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    public String getOldUnificationRoleColumn() {
        return oldUnificationRoleColumn;
    }

    public void setOldUnificationRoleColumn(String oldUnificationRoleColumn) {
        this.oldUnificationRoleColumn = oldUnificationRoleColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    public String getMergeSurvivorRoleColumn() {
        return mergeSurvivorRoleColumn;
    }

    public void setMergeSurvivorRoleColumn(String mergeSurvivorRoleColumn) {
        this.mergeSurvivorRoleColumn = mergeSurvivorRoleColumn;
    }

    /**
     * Typed BOOLEAN, unlike the other bindings, which are STRING or FLOAT.
     */
    @Column(expectedColumnTypes = DataTypeEnum.BOOLEAN)
    @PropertyCategory("propertyCategory.incr_bind")
    public String getChangedFlagColumn() {
        return changedFlagColumn;
    }

    public void setChangedFlagColumn(String changedFlagColumn) {
        this.changedFlagColumn = changedFlagColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getCandidateRecordDescriptorColumn() {
        return candidateRecordDescriptorColumn;
    }

    public void setCandidateRecordDescriptorColumn(String candidateRecordDescriptorColumn) {
        this.candidateRecordDescriptorColumn = candidateRecordDescriptorColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getClientRecordDescriptorColumn() {
        return clientRecordDescriptorColumn;
    }

    public void setClientRecordDescriptorColumn(String clientRecordDescriptorColumn) {
        this.clientRecordDescriptorColumn = clientRecordDescriptorColumn;
    }

    public boolean isUsePivotAsSurvivor() {
        return usePivotAsSurvivor;
    }

    public void setUsePivotAsSurvivor(boolean usePivotAsSurvivor) {
        this.usePivotAsSurvivor = usePivotAsSurvivor;
    }

    /**
     * Allowed values come from LocaleUtil.getAvailableLocales; null means no default locale is
     * set.
     */
    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public OrderBy[] getDefaultPivotSelectionRule() {
        return defaultPivotSelectionRule;
    }

    /**
     * Null becomes an empty array, keeping the getter non-null.
     */
    public void setDefaultPivotSelectionRule(OrderBy[] defaultPivotSelectionRule) {
        this.defaultPivotSelectionRule = defaultPivotSelectionRule == null ? new OrderBy[0] : defaultPivotSelectionRule;
    }

    public MatchingRule[] getDefaultMatchingRules() {
        return defaultMatchingRules;
    }

    public void setDefaultMatchingRules(MatchingRule[] defaultMatchingRules) {
        this.defaultMatchingRules = defaultMatchingRules == null ? new MatchingRule[0] : defaultMatchingRules;
    }

    public MatchingMeasure[] getMatchingMeasures() {
        return matchingMeasures.getMeasures();
    }

    /**
     * Replaces the measures inside the existing holder rather than replacing the holder.
     */
    public void setMatchingMeasures(MatchingMeasure[] matchingMeasures) {
        this.matchingMeasures.setMeasures(matchingMeasures);
    }

    public OrderBy[] getDefaultMergeSurvivorSelectionRule() {
        return defaultMergeSurvivorSelectionRule;
    }

    public void setDefaultMergeSurvivorSelectionRule(OrderBy[] defaultMergeSurvivalSelectionRule) {
        // Null becomes an empty array, keeping the getter non-null.
        this.defaultMergeSurvivorSelectionRule = defaultMergeSurvivalSelectionRule == null ? new OrderBy[0] : defaultMergeSurvivalSelectionRule;
    }

    /**
     * The constructor sets it to 1; the setter accepts any int without checking.
     */
    public int getDefaultMaxIterations() {
        return defaultMaxIterations;
    }

    public void setDefaultMaxIterations(int maxIterations) {
        this.defaultMaxIterations = maxIterations;
    }

    /**
     * Null until set; the constructor provides no default strategy.
     */
    public GroupIdStrategy getGroupIdStrategy() {
        return groupIdStrategy;
    }

    public void setGroupIdStrategy(GroupIdStrategy groupIdStrategy) {
        this.groupIdStrategy = groupIdStrategy;
    }
}
