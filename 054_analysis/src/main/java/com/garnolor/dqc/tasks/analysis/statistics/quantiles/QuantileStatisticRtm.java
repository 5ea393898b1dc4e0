/*
 * Runs one quantile statistic over records and carries it through map-reduce. A live instance
 * evaluates its expression on each row and feeds the value to the column statistic. Partial
 * instances are combined with merge. The Serializer writes the column type ordinal followed by the
 * statistic's map-reduce form. Deserialized instances are rebuilt by reconstructMR without an
 * expression instance, so they can be merged and serialized but must not receive processRow calls.
 */
package com.garnolor.dqc.tasks.analysis.statistics.quantiles;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IColumnStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.IMRStatistic;
import com.garnolor.dqc.tasks.analysis.statistics.colstats.MRStatisticUtil;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Calculate approximate quantiles
 */
public class QuantileStatisticRtm {

    /**
     * Comes from the expression's type in the live constructor, or from the serialized enum after
     * deserialization.
     */
    private final RuntimeDataType columnType;
    private final IColumnStatistic statistic;

    /**
     * Null for instances built by reconstructMR, so processRow throws NullPointerException on them
     * and getResult passes null to the statistic.
     */
    private final IExpression.IExpressionInstance expressionInstance;

    public static ISerializer<QuantileStatisticRtm> createSerializer() {
        return QuantileStatisticRtm.Serializer.getInstance();
    }

    /**
     * Rebuilds an instance from a deserialized statistic; the result has no expression instance.
     */
    private static QuantileStatisticRtm reconstructMR(IMRStatistic statistic, RuntimeDataType type) {
        // The deserialized map-reduce statistic is turned back into the column statistic form that
        // the constructor needs.
        IColumnStatistic s = MRStatisticUtil.adaptTo(statistic, IColumnStatistic.class);
        return new QuantileStatisticRtm(s, type);
    }

    /**
     * Create new instance.
     *
     * @param expr Used expression
     * @param statistic statistic used for quantiles processing
     */
    public QuantileStatisticRtm(IExpression expr, IColumnStatistic statistic, Locale locale, IAlgorithmContext ctx) {
        IProcessContext pc = ctx.getProcessContext();
        // A new expression instance is created for this process context, while the statistic is
        // stored as given.
        this.expressionInstance = expr.createInstance(pc);
        this.columnType = expr.getType();
        this.statistic = statistic;
    }

    protected QuantileStatisticRtm(IColumnStatistic statistic, RuntimeDataType type) {
        this.columnType = type;
        this.statistic = statistic;
        // can not know what expression was, so just put null;
        this.expressionInstance = null;
    }

    /**
     * Process one value
     *
     * @param inRec Row
     */
    public void processRow(IRecord inRec) throws IOException {
        // The expression sees a one-record array holding just the current row.
        Object value = expressionInstance.evaluate(new IRecord[] { inRec });
        statistic.preprocessValue(value);
    }

    /**
     * Extract results from statistic.
     *
     * @return Results as array of record beans
     */
    public ResultBean[] getResult(IRecordFormat statOutFmt) {
        return statistic.getResult(expressionInstance, columnType);
    }

    protected IMRStatistic getMRStatistic() {
        return MRStatisticUtil.adaptFrom(statistic);
    }

    /**
     * Merge for map-reduce.
     */
    public void merge(QuantileStatisticRtm e) {
        // Both sides are taken through their map-reduce view, and merge is called on this
        // instance's view with the other's view as argument.
        IMRStatistic first = getMRStatistic();
        IMRStatistic second = e.getMRStatistic();
        first.merge(second);
    }

    private static class Serializer implements ISerializer<QuantileStatisticRtm> {
        private static ISerializer<QuantileStatisticRtm> instance = new QuantileStatisticRtm.Serializer();

        public static ISerializer<QuantileStatisticRtm> getInstance() {
            return instance;
        }

        @Override
        public void serialize(QuantileStatisticRtm rtm, OutputStream os) throws IOException {
            // Only the enum ordinal is written, so the reading side must have the same
            // DataTypeEnum constant order, and any detail of RuntimeDataType beyond its enum is
            // not kept.
            Serialize.serializeInt(rtm.columnType.toEnum().ordinal(), os);
            final ISerializer<IMRStatistic> serializator = MRStatisticUtil.createSerializer();
            serializator.serialize(rtm.getMRStatistic(), os);
        }

        @Override
        public QuantileStatisticRtm deserialize(InputStream is) throws IOException {
            final int ordinal = Serialize.deserializeInt(is);
            // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException; fields
            // are read in the same order that serialize wrote them.
            final DataTypeEnum type = DataTypeEnum.values()[ordinal];
            final ISerializer<IMRStatistic> serializator = MRStatisticUtil.createSerializer();
            final IMRStatistic statistic = serializator.deserialize(is);
            return reconstructMR(statistic, RuntimeDataType.valueOf(type));
        }
    }
}
