package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;

/**
 * Default aggregate functions. Each one is also registered with the suffix "If" as its
 * {@link Conditional} form, which takes a boolean condition as first argument and aggregates only
 * the records where it is true, f.e. countIf(price > 10).
 */
public class AggregateFunctions {
    /**
     * Variants are tried in this order and the first that accepts the argument types is used.
     */
    public static final IGeneralAggregateFunction COUNT = new AggregateFunctionInfo("count", Count.COUNT, Count.EXPR_COUNT);
    /**
     * Arguments are not cast, so each argument type selects only the variant declared for it.
     */
    public static final IGeneralAggregateFunction SUM = new AggregateFunctionInfo("sum", Sum.SUM_INTEGER, Sum.SUM_LONG, Sum.SUM_FLOAT, Sum.SUM_BOOLEAN);
    /** Named minimum/maximum, because the names min and max belong to the scalar functions. */
    public static final IGeneralAggregateFunction MINIMUM = new Extrems("minimum", false);
    public static final IGeneralAggregateFunction MAXIMUM = new Extrems("maximum", true);
    public static final IGeneralAggregateFunction MEDIAN = new Median();
    public static final IGeneralAggregateFunction MODUS = new Modus();
    public static final IGeneralAggregateFunction CONCATENATE = new Concatenate();
    public static final IGeneralAggregateFunction COUNT_DISTINCT = new CountDistinct();
    public static final IGeneralAggregateFunction COUNT_UNIQUE = new CountUnique();
    public static final IGeneralAggregateFunction DETECT_CYCLES = new DetectCycles();

    /**
     * Appended to each name, giving countIf, sumIf, minimumIf and so on.
     */
    private static final String CONDITIONAL_SUFFIX = "If";

    public static void registerAll() {
        IGeneralAggregateFunction[] all = new IGeneralAggregateFunction[] {
                COUNT, SUM, MINIMUM, MAXIMUM, MEDIAN, MODUS, CONCATENATE, COUNT_DISTINCT, COUNT_UNIQUE, DETECT_CYCLES};
        for (IGeneralAggregateFunction function : all) {
            // Adding a function to the array registers both its plain form and its conditional
            // form.
            FunctionRegistry.registerDefault(function);
            String name = function.getName() + CONDITIONAL_SUFFIX;
            FunctionRegistry.registerDefault(new Conditional(name, function));
        }
    }
}
