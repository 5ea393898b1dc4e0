/*
 * Provides an aggregate function named "frequency" that, for each row of a group, returns how many
 * non-null rows in that group have the same argument value. The function info accepts exactly one
 * argument and builds a Variant for that argument's type. The Variant creates an Instance only
 * when a process context is available. During accumulation each Instance streams non-null values
 * into a Frequency store. compute() then copies the counts into a map and resets the store, and
 * evaluate() answers each row from that map, so compute() must run after the group's values have
 * been accumulated.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.compare.ComparatorFactory;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateExpressionInstanceBase;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateFunctionInfo;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.io.sorting.Frequency;
import com.garnolor.dqc.io.sorting.IFrequency;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements aggregate function 'frequency', returning value frequency per group.
 */
public class FrequencyAggregateFunction extends AggregateFunctionInfo {
    /**
     * Registers the function under its name with a declared integer result, which matches the
     * Integer objects that evaluate() returns.
     */
    public FrequencyAggregateFunction() {
        super("frequency", "integer");
    }

    @Override
    public IGeneralAggregateFunctionVariant getVariant(DataTypeEnum[] argTypes) throws ExpressionConfigException {
        // Only a one-argument form exists. Any other count, including zero, is reported as an
        // unknown variant, with the function name and the argument types as message parameters.
        if (argTypes.length != 1) {
            throw new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", new Object[]{getName(), ArrayUtil.toString(argTypes)});
        }

        // The argument type travels to the Instance, where it selects the comparator and
        // serializer for counting.
        return new Variant(argTypes[0]);
    }

    private static class Variant extends AggregateFunctionVariant {
        private final DataTypeEnum type;

        private Variant(DataTypeEnum type) {
            // The input type is the argument's type and the result type is always INTEGER.
            super(type, DataTypeEnum.INTEGER);
            this.type = type;
        }

        @Override
        public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext executionContext) {
            // The Instance needs the process context for its temporary file provider and to
            // register itself for disposal, so a missing context is rejected at creation.
            IProcessContext pctx = executionContext.getAttribute(IProcessContext.class, null);

            if (pctx != null) {
                return new Instance(args, pctx, type);
            } else {
                throw new IllegalStateException("function used in invalid context (!?)");
            }
        }
    }

    /**
     * The function implementation class. It keeps track of input values and their count and returns the
     * count of records with the input value in the group.
     */
    private static class Instance extends AggregateExpressionInstanceBase implements IDisposableHandler {
        /**
         * These are fixed answers: ZERO for a null argument value, and ONE for a value that is
         * absent from resultMap.
         */
        private static final Integer ZERO = new Integer(0);
        private static final Integer ONE = new Integer(1);

        /**
         * Counts values using a type-specific comparator and serializer, with performance settings
         * and the process's temporary file provider.
         */
        private final IFrequency<Object> frequency;
        /**
         * Holds only values counted more than once in the current group. It is rebuilt by each
         * compute().
         */
        private final Map<Object, Long> resultMap = new HashMap<>();

        @SuppressWarnings("unchecked")
        public Instance(IGeneralExpression.IGeneralExpressionInstance[] args, IProcessContext ctx, DataTypeEnum type) {
            super(args);

            frequency = new Frequency(ComparatorFactory.getComparator(type.getTypeClass()),
                    SerializerFactory.getSerializer(type.getTypeClass()), DefaultPerformanceSettings.INSTANCE,
                    ctx.getFileSystem().getTemporaryFileProvider());
            // Registering as a disposable handler lets the process call dispose(), which closes
            // the frequency store.
            ctx.addDisposableHandler(this);
        }

        @Override
        public void dispose() throws Exception {
            frequency.close();
        }

        @Override
        protected void accumulate(Object[] argValues) {
            Object val = argValues[0];

            // Nulls are never counted, so they cannot reach resultMap, and evaluate() answers ZERO
            // for them.
            if (val == null) {
                return;
            }

            try {
                frequency.write(val);
            } catch (IOException e) {
                // accumulate declares no checked exceptions, so an I/O failure of the store is
                // rethrown unchecked.
                throw new WrappingRuntimeException(e);
            }
        }

        @Override
        protected Object value() {
            return null;
        }

        @Override
        public void save(OutputStream os) throws IOException {
        }

        @Override
        public void load(InputStream is) throws IOException {
        }

        @Override
        public void compute() {
            super.compute();

            // load data from frequency to map
            resultMap.clear();
            try {
                // Rewinds the store so that reading starts at its first counted item.
                frequency.rewind();
                IFrequency.IItem<Object> fi;
                while ((fi = frequency.read()) != null) {
                    // Counts of one are skipped because evaluate() maps any missing value to ONE.
                    // For example, the values A, A, B store only A→2, and B still evaluates to 1.
                    if (fi.getCount() > 1) {
                        resultMap.put(fi.getValue(), fi.getCount());
                    }
                }
                // The store is reset only after every count has been copied, because evaluate()
                // then reads resultMap alone.
                frequency.reset();
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
        }

        @Override
        public Object evaluate(IObject[] values, IExpressionEvaluationContext context) {
            // The argument expression is evaluated again for the row being answered, so the lookup
            // key comes from the same expression that was accumulated.
            Object val = args[0].evaluate(values, context);

            if (val == null) {
                return ZERO;
            }

            final Long f = resultMap.get(val);
            // The Long count is narrowed to int to match the INTEGER result type.
            return f == null ? ONE : Integer.valueOf(f.intValue());
        }
    }
}
