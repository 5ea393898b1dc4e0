/*
 * Configuration of one aggregation: an optional boolean condition, the group-by key components and
 * the aggregated columns, all of which become columns of one result format. Validation first
 * reports duplicate column names across both lists, then checks each expression against the type
 * of the result column with the same name.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

import java.util.HashSet;
import java.util.Set;

public class AggregationSet {

    /**
     * Shared empty arrays that the setters put in place of null, so groupBy and aggregations are
     * never null and loops over them need no null checks.
     */
    private static final Component[] NO_COMP = new Component[]{};
    private static final Aggregation[] NO_AGGR = new Aggregation[]{};

    private ExpressionWrapper when;
    private Component[] groupBy = NO_COMP;
    private Aggregation[] aggregations = NO_AGGR;

    public void validate(final IRecordFormat resultFormat, final IValidationContext ctx, final PathContext path) {

        // first check for duplicate names
        validateNames(ctx, path);

        // now validate component expressions
        for (int i = 0; i < groupBy.length; i++) {
            validateExpr(groupBy[i], resultFormat, ctx, path.addProperty("groupBy").addIndex(i));
        }
        for (int i = 0; i < aggregations.length; i++) {
            validateExpr(aggregations[i], resultFormat, ctx, path.addProperty("aggregations").addIndex(i));
        }
    }

    /**
     * The expected type comes from the result column named by the trimmed definition name; with no
     * format, a blank name or no such column, it stays RuntimeDataType.NULL.
     */
    private void validateExpr(final IColumnDef cd, final IRecordFormat fmt, final IValidationContext ctx, final PathContext path) {
        RuntimeDataType type = RuntimeDataType.NULL;
        if (fmt != null) {
            if (StringUtil.trimToNull(cd.getName()) != null) {
                final ColumnInfo ci = fmt.getColumnByName(StringUtil.trimToNull(cd.getName()));
                if (ci != null) {
                    type = ci.getType();
                }
            }
        }

        ExpressionValidator.validate(cd.getExpression(), type, false, ctx, path.addProperty("expression"));

    }

    /**
     * One set spans both lists, so a group-by and an aggregation may not share a name either.
     * Names are compared untrimmed and case-sensitively, and the error is reported at the later
     * occurrence. Example: groupBy [a] and aggregations [b, a] report aggregations[1].
     */
    private void validateNames(final IValidationContext ctx, final PathContext path) {
        final Set<String> names = new HashSet<>();
        for (int i = 0; i < groupBy.length; i++) {
            if (!names.add(groupBy[i].getName())) {
                ctx.addMessage(Severity.ERROR, "aggregator.duplicit_col", new Object[]{groupBy[i].getName()}, path.addProperty("groupBy").addIndex(i).getPath());
            }
        }

        for (int i = 0; i < aggregations.length; i++) {
            if (!names.add(aggregations[i].getName())) {
                ctx.addMessage(Severity.ERROR, "aggregator.duplicit_col", new Object[]{aggregations[i].getName()}, path.addProperty("aggregations").addIndex(i).getPath());
            }
        }

    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(final ExpressionWrapper when) {
        this.when = when;
    }

    @Required
    public Component[] getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(final Component[] groupBy) {
        this.groupBy = (groupBy == null ? NO_COMP : groupBy);
    }

    public Aggregation[] getAggregations() {
        return aggregations;
    }

    public void setAggregations(final Aggregation[] aggregations) {
        this.aggregations = (aggregations == null ? NO_AGGR : aggregations);
    }
}
