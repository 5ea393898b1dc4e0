/*
 * Prepares a list of OrderBy definitions for evaluation: each expression is compiled and
 * instantiated once, with a matching value comparator and serializer. From these it offers
 * comparators over record arrays, over single records and over precomputed value vectors. It also
 * offers a serializer for such vectors and per-record value vectors, all in the same component
 * order. The same expression instance serves both the comparators and getVectorValues.
 */
package com.garnolor.dqc.tasks.common.components;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.VectorSerializer;
import com.garnolor.dqc.commons.util.compare.CompositeComparator;
import com.garnolor.dqc.commons.util.compare.VectorComparator;
import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.ColumnSerializerFactory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.IExpression;

import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;

public class OrderByRuntime {
    /**
     * Prepared order by expressions
     */
    protected final IExpression.IExpressionInstance[] sources;
    /**
     * Flags for descending order and nulls first (descAndNullFirst[i])
     */
    private final boolean[][] descAndNullFirst;
    /**
     * One serializer per component, picked by each expression's result type.
     */
    private final ISerializer<Object[]> vectorSerializer;
    /**
     * Value comparators by component index, shared by vectorComparator and by every OrderByValue.
     */
    private final Comparator<Object>[] compVector;
    private final Comparator<Object[]> vectorComparator;
    private final Comparator<IRecord[]> expressionComparator;
    private final Comparator<IRecord> recordComparator;
    
    @SuppressWarnings("unchecked")
    public OrderByRuntime(OrderBy[] comps, Locale defaultLocale, IProcessContext ctx) {
        // A null array is treated as having no components, which gives empty value vectors.
        if (comps == null) {
            comps = new OrderBy[0];
        }
        this.sources = new IExpression.IExpressionInstance[comps.length];
        this.descAndNullFirst = new boolean[comps.length][];
        ISerializer<Object>[] ss = new ISerializer[comps.length];
        this.compVector = new Comparator[comps.length];
        Comparator<IRecord[]>[] rcs = new Comparator[comps.length];
        for (int i = 0; i < comps.length; i++) {
            OrderBy ob = comps[i];
            // Index 0 holds the descending flag and index 1 the nulls-first flag.
            descAndNullFirst[i] = new boolean[] {ob.isOrderDescending(), ob.isNullsFirst()};
            // Unlike OrderBy.createDataSource, an empty-string literal is the fallback here.
            IExpression exp = ExpressionWrapper.safeCompile(ob.getExpression(), Literal.EMPTY_STRING);
            ss[i] = ColumnSerializerFactory.getSerializer(exp.getType());
            compVector[i] = ob.createValueComparator(exp.getType(), defaultLocale);
            // One instance per component, used both by the array comparator and by
            // getVectorValues.
            IExpression.IExpressionInstance expi = exp.createInstance(ctx);
            rcs[i] = new ExpressionComparator(expi, compVector[i]);
            sources[i] = expi;
        }
        this.vectorSerializer = new VectorSerializer(ss);
        this.vectorComparator = new VectorComparator(compVector);
        // The per-component comparators go to CompositeComparator in definition order.
        this.expressionComparator = new CompositeComparator(rcs);
        this.recordComparator = new Comparator<IRecord>() {
            
            @Override
            public int compare(IRecord r1, IRecord r2) {
                // Each record is wrapped in a one-element array so the array comparator can be
                // reused.
                return expressionComparator.compare(new IRecord[] {r1}, new IRecord[] {r2});
            }
        };
    }
    
    /**
     * @return comparator of record arrays by all order by expressions
     */
    public Comparator<IRecord[]> getExpressionComparator() {
        return expressionComparator;
    }
    /**
     * @return comparator of single records by all order by expressions
     */
    public Comparator<IRecord> getRecordComparator() {
        return recordComparator;
    }
    /**
     * @return comparator used for ordered attributes e.g. sorting by first and then by second 
     * attribute etc.
     */
    public Comparator<Object[]> getVectorComparator() {
        return vectorComparator;
    }
    /**
     * @return serializer of vector expression result
     */
    public ISerializer<Object[]> getVectorSerializer() {
        return vectorSerializer;
    }
    /**
     * @param rec
     * @return vector of record values for order by components
     */
    public Object[] getVectorValues(IRecord rec) {
        IRecord[] recA = new IRecord[] {rec};
        // The output has one slot per component in definition order, e.g. two components give a
        // two-element vector and none give an empty one.
        Object[] out = new Object[sources.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = sources[i].evaluate(recA);
        }
        return out;
    }

    /**
     * Computes values for record and decorates them with ordering
     * @param rec record
     * @return value vector with decorator comparable method
     */
    public OrderByValue[] getVector(IRecord rec) {
        Object[] vals = getVectorValues(rec);
        OrderByValue[] out = new OrderByValue[vals.length];
        for (int i = 0; i < out.length; i++) {
            // The desc and nf flags are copied for callers but are not read by compareTo, because
            // comp already carries the reversal and null wrapper built in createValueComparator.
            out[i] = new OrderByValue(vals[i], descAndNullFirst[i][0], descAndNullFirst[i][1], compVector[i]);
        }
        return out;
    }

    public void collectUsedColumns(Collection<ColumnValue> cvs) {
        // Columns of every component expression are gathered into the same collection.
        for (IExpression.IExpressionInstance exp : sources) {
            DqcExpressionHelper.collectUsedColumns(exp, cvs);
        }
    }

    /**
     * @see OrderByRuntime#getVector(IRecord)
     *
     */
    public static class OrderByValue implements Comparable<OrderByValue> {
        public final Object value;
        public final boolean desc;
        public final boolean nf;
        public final Comparator<Object> comp;

        public OrderByValue(Object value, boolean desc, boolean nf, Comparator<Object> comp) {
            this.value = value;
            this.desc = desc;
            this.nf = nf;
            this.comp = comp;
        }

        @Override
        public int compareTo(OrderByValue o) {
            // Only this value's comparator is used; the comparator held by o is not consulted.
            return comp.compare(value, o.value);
        }
    }
}
