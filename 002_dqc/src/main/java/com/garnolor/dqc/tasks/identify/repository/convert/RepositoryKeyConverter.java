/*
 * Converts each source row for a matching repository update. The configured blocking methods are
 * turned into grouping strategies once, when the filter is created, and each row then gets a
 * serialized key from the first strategy that accepts it. Unless the pivot is used as survivor, a
 * unification role expression is evaluated for each row and mapped to a merge survivor role, which
 * is written to a second column. The inner filter reads the outer step's columns and groups when
 * it is built, so later setter calls do not change a filter that already exists.
 */
package com.garnolor.dqc.tasks.identify.repository.convert;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.config.FilterStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.identify.common.MergeSurvivalRole;
import com.garnolor.dqc.tasks.identify.common.UnificationRole;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.grouping.client.NopMSStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;

import java.util.Locale;

/**
 * This step is a converter for source data prepared to update the matching repository.<br>
 * Blocking methods are transformed to keys. Role is processed for the record to become
 * the 'mergeSurvivor' or not.
 */
@Algorithm(largeIcon = "icons/RepositoryKeyConverter.large.png", smallIcon = "icons/RepositoryKeyConverter.small.png", category = @AlgorithmCategory(value = "category.maintenance", expertMode = true))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RepositoryKeyConverter extends FilterStepConfigBase implements IValidatedConfigElement {
    // Name of the string column that receives the serialized keys; it is required and is bound
    // when the filter is created.
    private String keyColumn;
    // Simple expression that yields the unification role; it is read only when usePivotAsSurvivor
    // is false, and in that mode validate treats a blank value as an error.
    private String unificationRoleColumn;
    // Output column for the derived merge survivor role; it is required when usePivotAsSurvivor is
    // false and draws a warning when it is set while the flag is true.
    private String mergeSurvivorRoleColumn;
    // Blocking methods in priority order, since constructKeys uses the first one that accepts a
    // row. The array starts empty, and with no groups every row gets a null key.
    private IGroupingMethod[] groups = new IGroupingMethod[0];
    // When true, no role is read or written for any row; the default is false, so both role
    // columns are expected.
    private boolean usePivotAsSurvivor = false;

    /**
     * Constructs the step.
     */
    public RepositoryKeyConverter() {
        super("ER0Nbudi");
    }

    // A value counts as blank when trimming leaves nothing, so a column name of only spaces is
    // treated as unset. In pivot mode an extra merge survivor binding only draws a warning;
    // otherwise each missing binding adds its own error, so both errors can appear together.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        if (usePivotAsSurvivor) {
            if (StringUtil.trimToNull(mergeSurvivorRoleColumn) != null) {
                ctx
                  .addMessage(Severity.WARNING, "identify.extra_mergesurv_binding", null, path
                    .addProperty("mergeSurvivorRoleColumn").getPath());
            }
        } else {
            if (StringUtil.trimToNull(mergeSurvivorRoleColumn) == null) {
                ctx.addMessage(Severity.ERROR, "identify.rep_conv_no_mergesurv_binding", null,
                  path.addProperty("mergeSurvivorRoleColumn").getPath());
            }
            if (StringUtil.trimToNull(unificationRoleColumn) == null) {
                ctx.addMessage(Severity.ERROR, "identify.rep_conv_no_urole_binding", null,
                  path.addProperty("unificationRoleColumn").getPath());
            }
        }
    }

    /**
     * @return the array of blocking configurations
     */
    @Expanded(expandInTree = true)
    public IGroupingMethod[] getGroups() {
        return groups;
    }

    public void setGroups(IGroupingMethod[] groups) {
        this.groups = groups;
    }

    /**
     * @return true to use pivot as a merge survivor, false to get mergeSurvivor column as input
     */
    public boolean isUsePivotAsSurvivor() {
        return usePivotAsSurvivor;
    }

    /**
     * @param usePivotAsSurvivor true to use pivot as a merge survivor, false to get mergeSurvivor column as input
     */
    public void setUsePivotAsSurvivor(boolean usePivotAsSurvivor) {
        this.usePivotAsSurvivor = usePivotAsSurvivor;
    }

    // Filter for a single run that holds the strategies and bindings built from the configuration
    // and applies them to each row in filterRow.
    private class TheFilter extends FilterStepBase {

        private final IExpression.IExpressionInstance bRoleExpr;
        private final GroupingStrategy[] strategies;
        private final boolean useCenterAsSurvivor;
        /**
         * This field initializer runs before the constructor body and reads keyColumn from the
         * enclosing step, not from the cfg argument.
         */
        private final StringBinding bKeyColumn = StepCreationHelper.createStringWrBinding(RepositoryKeyConverter.this.getSourceEndpoint(), keyColumn);
        private final StringBinding bMergeSurvivorRole;

        private TheFilter(IAlgorithmContext ctx, RepositoryKeyConverter cfg, IRecordFormat fmt) throws Exception {
            useCenterAsSurvivor = cfg.isUsePivotAsSurvivor();

            // The role expression and the merge survivor binding exist only in this mode; in pivot
            // mode both stay null, and filterRow checks the same flag before it uses them.
            if (!useCenterAsSurvivor) {
                bRoleExpr = StepCreationHelper.createSimpleExpressionInstance(RepositoryKeyConverter.this,
                  unificationRoleColumn, ctx);

                bMergeSurvivorRole = StepCreationHelper.createStringWrBinding(RepositoryKeyConverter.this.getSourceEndpoint(), mergeSurvivorRoleColumn);
            } else {
                bRoleExpr = null;
                bMergeSurvivorRole = null;
            }

            // placeholder matcher and ordering, needed only to build the strategies
            Locale fakeLoc = Locale.ENGLISH;
            MatcherFactory mf = new MatcherFactory();
            MatcherRuntime fakeMR = mf.createMatcher(new MatchingRule[0],
              IMatchingMeasures.NOMEASURE, ctx.getProcessContext());
            // This ordering has no columns, and the same instance is passed in both ordering slots
            // of createStrategy.
            OrderByRuntime fakeOBR = new OrderByRuntime(new OrderBy[0], fakeLoc, ctx.getProcessContext());

            IGroupingMethod[] groups = cfg.getGroups();

            // One strategy is built for each blocking method at the same index, so priority
            // follows the configured order; the index is also passed to createStrategy.
            strategies = new GroupingStrategy[groups.length];

            for (int i = 0; i < strategies.length; i++) {
                strategies[i] = groups[i].createStrategy(
                  null, i,
                  null,
                  mf, 0,
                  fakeOBR,
                  fakeMR, IMatchingMeasures.NOMEASURE, NopMSStrategy.INSTANCE, fakeOBR, fakeLoc,
                  DefaultPerformanceSettings.INSTANCE,
                  ctx.getProcessContext(), null);
            }
        }

        @Override
        public void filterRow(IRecord row) {
            // Example: with two groups where only the second accepts the row and yields two keys,
            // each part is escaped and the parts are joined by '/'. If no strategy accepts the
            // row, serialize receives null and returns null, and that null is what is written.
            String[] keys = constructKeys(row);

            bKeyColumn.setString(row, RepositoryKeySerializer.serialize(keys));

            if (!useCenterAsSurvivor) {
                // The expression is evaluated against this one row, and its result is cast to
                // String to match the STRING return type declared on getUnificationRoleColumn.
                String role = (String) bRoleExpr.evaluate(new IRecord[]{row});

                // derive the merge survivor role from the unification role flags
                role = MergeSurvivalRole.getRole(
                  UnificationRole.isCandidateSurvival(role),
                  UnificationRole.isClientSurvival(role));

                bMergeSurvivorRole.setString(row, role);
            }
        }

        /**
         * Returns only the keys of the first accepting strategy; later strategies are not
         * consulted even if they would accept the row too. Returns null when no strategy accepts
         * it, which includes the case of no groups.
         */
        private String[] constructKeys(IRecord record) {
            for (int i = 0; i < strategies.length; i++) {
                if (strategies[i].isAcceptable(record))
                  return strategies[i].constructKeys(record);
            }

            return null;
        }
    }

    /**
     * @return the 'key' column
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getKeyColumn() {
        return keyColumn;
    }

    /**
     * @param keyColumn the 'key' column
     */
    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    /**
     * @return the column with candidate roles
     */
    @Expression(returnType = DataTypeEnum.STRING, simple = true)
    @PropertyCategory("propertyCategory.bindings")
    public String getUnificationRoleColumn() {
        return unificationRoleColumn;
    }

    /**
     * @param unificationRoleColumn the column with candidate roles
     */
    public void setUnificationRoleColumn(String unificationRoleColumn) {
        this.unificationRoleColumn = unificationRoleColumn;
    }

    /**
     * @return the column with merge survivor roles
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getMergeSurvivorRoleColumn() {
        return mergeSurvivorRoleColumn;
    }

    /**
     * @param mergeSurvivorRoleColumn the column with merge survivor roles
     */
    public void setMergeSurvivorRoleColumn(String mergeSurvivorRoleColumn) {
        this.mergeSurvivorRoleColumn = mergeSurvivorRoleColumn;
    }

    // Each call builds a new filter, and with it new strategies, from the current configuration.
    @Override
    public IFilterStep createFilter(EndPointMapping[] mappings, IAlgorithmContext context) throws Exception {
        return new TheFilter(context, this, out.getRecordFormat());
    }
}
