/*
 * Applies one ColumnSet to the records of a group and reduces them to a single group role. The
 * constructor compiles the three conditions, binds each configured column for reading, and builds
 * A and M matchers. It also builds a pivot comparator, but only when a matcher exists. Without a
 * comparator, processRecord takes the first accepted record as pivot and classifies each record at
 * once. With one, processRecord only tracks the smallest record as pivot, and the caller must
 * afterwards pass every record to accountRecord (isTwoPhase reports this). valid, pivotRecord and
 * currentRole carry across calls, so reset must run before each new group.
 */
package com.garnolor.dqc.tasks.identify.groupClassification;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.tasks.identify.matcher.runtime.IMatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherFactory;
import com.garnolor.dqc.tasks.identify.matcher.runtime.MatcherRuntime;

import java.util.Comparator;
import java.util.Locale;

public class ColumnSetRuntime {
    private final IExpression.IExpressionInstance condition;
    /**
     * Null means single-pass processing; see isTwoPhase.
     */
    private final Comparator comparator;
    private final IExpression.IExpressionInstance extraACondition;
    private final IExpression.IExpressionInstance extraMCondition;
    private final Binding[] normalCbs;
    private final Binding[] importantCbs;
    private final Binding[] fuzzyCbs;
    private final MatcherRuntime amr;
    private final MatcherRuntime mmr;

    /**
     * Turns false for good once any record fails the `when` condition, until reset.
     */
    private boolean valid = true;
    private IRecord pivotRecord = null;
    private String currentRole = null; //one of A>M>C, U states as A

    public ColumnSetRuntime(ColumnSet config, IRecordFormat fmt, MatcherFactory mf, Locale defaultLocale, IProcessContext ctx) {
        this.condition = createConditon(config.getWhen(), ctx);
        this.extraACondition = createConditon(config.getExtraConditionForARole(), ctx);
        this.extraMCondition = createConditon(config.getExtraConditionForMRole(), ctx);
        this.normalCbs = createBindings(config.getColumns(), fmt);
        this.importantCbs = createBindings(config.getImportantColumns(), fmt);
        this.fuzzyCbs = createBindings(config.getFuzzyColumns(), fmt);
        this.amr = createMatcher(config.getMatchingRulesForARole(), mf, ctx);
        this.mmr = createMatcher(config.getMatchingRulesForMRole(), mf, ctx);
        // With no matching rules nothing needs a chosen pivot, so the first accepted record serves
        // and no ordering is built.
        if (amr == null && mmr == null) {
            comparator = null;
        } else {
            comparator = new OrderByRuntime(config.getPivotSelectionRule(), defaultLocale, ctx).getRecordComparator();
        }
    }

    private Binding[] createBindings(ColumnRef[] cols, IRecordFormat fmt) {
        if (cols == null || cols.length == 0) {
            return new Binding[0];
        }
        Binding[] out = new Binding[cols.length];
        for (int i = 0; i < cols.length; i++) {
            out[i] = fmt.createBinding(cols[i].getName(), AccessMode.READ);
        }
        return out;
    }

    private IExpression.IExpressionInstance createConditon(ExpressionWrapper cond, IProcessContext ctx) {
        return ExpressionWrapper.safeCompile(cond, Literal.TRUE).createInstance(ctx);
    }

    private MatcherRuntime createMatcher(MatchingRule[] rules, MatcherFactory mf, IProcessContext ctx) {
        // Never null when it comes from ColumnSet getters, whose setters replace null with an
        // empty array.
        if (rules.length == 0) {
            return null;
        }
        return mf.createMatcher(rules, IMatchingMeasures.NOMEASURE, ctx);
    }

    /**
     * Requires pivotRecord to be set. Role C results from any null column value, an important
     * column unequal to the pivot, a false M condition or a failed M match. Otherwise M results
     * from any plain column unequal to the pivot, a false A condition or a failed A match.
     * Otherwise the result is U. Example: city "Oslo" against pivot "Bergen", all else passing,
     * gives M.
     */
    private String getRoleForRecord(IRecord record) {
        for (int i = 0; i < importantCbs.length; i++) {
            Object o = importantCbs[i].get(record);
            if (o == null) {
                return RecordGroupRole.ROLE_MANUAL_CLEAN;
            }
            Object oo = importantCbs[i].get(pivotRecord);
            // A null pivot value also counts as unequal here.
            if (!o.equals(oo)) {
                return RecordGroupRole.ROLE_MANUAL_CLEAN;
            }
        }
        boolean different = false;
        // Keeps scanning after a difference, because a later null must still give C.
        for (int i = 0; i < normalCbs.length; i++) {
            Object o = normalCbs[i].get(record);
            if (o == null) {
                return RecordGroupRole.ROLE_MANUAL_CLEAN;
            }
            Object oo = normalCbs[i].get(pivotRecord);
            if (!o.equals(oo)) {
                different = true;
            }
        }
        for (int i = 0; i < fuzzyCbs.length; i++) {
            Object o = fuzzyCbs[i].get(record);
            if (o == null) {
                return RecordGroupRole.ROLE_MANUAL_CLEAN;
            }
        }
        // Any result other than Boolean.TRUE, including null, fails the condition.
        if (!Boolean.TRUE.equals(extraMCondition.evaluate(new IRecord[]{record}))) {
            return RecordGroupRole.ROLE_MANUAL_CLEAN;
        }
        // A null match result means the pair did not match.
        if (mmr != null && mmr.match(pivotRecord, record) == null) {
            return RecordGroupRole.ROLE_MANUAL_CLEAN;
        }
        if (different) {
            return RecordGroupRole.ROLE_MANUAL_UNIFY;
        }
        if (!Boolean.TRUE.equals(extraACondition.evaluate(new IRecord[]{record}))) {
            return RecordGroupRole.ROLE_MANUAL_UNIFY;
        }
        if (amr != null && amr.match(pivotRecord, record) == null) {
            return RecordGroupRole.ROLE_MANUAL_UNIFY;
        }
        return RecordGroupRole.ROLE_UNIQUE_CLIENT;
    }

    public void reset() {
        valid = true;
        pivotRecord = null;
        currentRole = null;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isTwoPhase() {
        return comparator != null;
    }

    public void processRecord(IRecord record) {
        // Short-circuits, so once invalid the condition is no longer evaluated for later records.
        valid = valid && Boolean.TRUE.equals(condition.evaluate(new IRecord[]{record}));
        if (!valid) {
            return;
        }
        if (comparator == null) {
            if (pivotRecord == null) {
                pivotRecord = record;
            }
            accountRecord(record);
        } else {
            if (pivotRecord == null) {
                pivotRecord = record;
            } else {
                // Strictly smaller only, so on ties the earlier record stays pivot.
                if (comparator.compare(record, pivotRecord) < 0) {
                    pivotRecord = record;
                }
            }
        }
    }

    /**
     * Called by processRecord in single-pass mode and by the caller in the second pass. Example:
     * roles U then M merge to M, and a later C lowers the result to C.
     */
    public void accountRecord(IRecord record) {
        String role = getRoleForRecord(record);
        if (currentRole == null) {
            currentRole = role;
        } else {
            currentRole = RecordGroupRole.mergeRoles(role, currentRole);
        }
    }

    /**
     * Null if no record has been accounted since reset, for example when the first record failed
     * the `when` condition.
     */
    public String getGroupRole() {
        return currentRole;
    }


}
