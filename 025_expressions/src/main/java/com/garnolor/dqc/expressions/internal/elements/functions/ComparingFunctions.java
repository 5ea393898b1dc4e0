/*
 * Defines min, max, safeMin and safeMax as two-argument functions, each with one variant per type
 * (string, integer, long, float, day, datetime, boolean) in which both parameters and the result
 * have that same type. Every variant is a ComparingFunctionVariant that differs only by direction
 * (the min flag), comparator (BooleanComparator for booleans, ComparableComparator otherwise) and
 * null handling (the safe flag). The plain functions return null when either argument is null,
 * while the safe ones return the other argument. registerAll adds all four to the default
 * registry.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.util.Comparator;

/**
 * Comparison functions (min/max)
 */
public class ComparingFunctions {
    static public final IGeneralFunction MIN = new FunctionBase("min",
        new FunctionVariantBase[]{
            new ComparingFunctionVariant(true, DataTypeEnum.STRING, false),
            new ComparingFunctionVariant(true, DataTypeEnum.INTEGER, false),
            new ComparingFunctionVariant(true, DataTypeEnum.LONG, false),
            new ComparingFunctionVariant(true, DataTypeEnum.FLOAT, false),
            new ComparingFunctionVariant(true, DataTypeEnum.DAY, false),
            new ComparingFunctionVariant(true, DataTypeEnum.DATETIME, false),
            new ComparingFunctionVariant(true, DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE, false)
    });

    static public final IGeneralFunction MAX = new FunctionBase("max",
        new FunctionVariantBase[]{
            new ComparingFunctionVariant(false, DataTypeEnum.STRING, false),
            new ComparingFunctionVariant(false, DataTypeEnum.INTEGER, false),
            new ComparingFunctionVariant(false, DataTypeEnum.LONG, false),
            new ComparingFunctionVariant(false, DataTypeEnum.FLOAT, false),
            new ComparingFunctionVariant(false, DataTypeEnum.DAY, false),
            new ComparingFunctionVariant(false, DataTypeEnum.DATETIME, false),
            new ComparingFunctionVariant(false, DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE, false)
    });

    static public final IGeneralFunction SAFE_MIN = new FunctionBase("safeMin",
        new FunctionVariantBase[]{
            new ComparingFunctionVariant(true, DataTypeEnum.STRING, true),
            new ComparingFunctionVariant(true, DataTypeEnum.INTEGER, true),
            new ComparingFunctionVariant(true, DataTypeEnum.LONG, true),
            new ComparingFunctionVariant(true, DataTypeEnum.FLOAT, true),
            new ComparingFunctionVariant(true, DataTypeEnum.DAY, true),
            new ComparingFunctionVariant(true, DataTypeEnum.DATETIME, true),
            new ComparingFunctionVariant(true, DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE, true)
    });
    static public final IGeneralFunction SAFE_MAX = new FunctionBase("safeMax",
        new FunctionVariantBase[]{
            new ComparingFunctionVariant(false, DataTypeEnum.STRING, true),
            new ComparingFunctionVariant(false, DataTypeEnum.INTEGER, true),
            new ComparingFunctionVariant(false, DataTypeEnum.LONG, true),
            new ComparingFunctionVariant(false, DataTypeEnum.FLOAT, true),
            new ComparingFunctionVariant(false, DataTypeEnum.DAY, true),
            new ComparingFunctionVariant(false, DataTypeEnum.DATETIME, true),
            new ComparingFunctionVariant(false, DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE, true)
    });

    public static void registerAll() {
        FunctionRegistry.registerDefault(MIN);
        FunctionRegistry.registerDefault(MAX);
        FunctionRegistry.registerDefault(SAFE_MIN);
        FunctionRegistry.registerDefault(SAFE_MAX);
    }

    /**
     * Function variants for comparing function - min, max, parameterized with type, etc.
     */
    private static class ComparingFunctionVariant extends FunctionVariantBase {

        /**
         * Raw Comparator, applied to whatever objects arrive in args; the variant's declared type
         * decides which comparator fits.
         */
        private final Comparator comparator;
        /**
         * When true, a null argument is ignored and the other argument is returned; when false,
         * any null makes the result null.
         */
        private final boolean safe;
        private final boolean min;

        /**
         * Non-boolean variants use ComparableComparator, so their values are compared through
         * their natural ordering.
         */
        private ComparingFunctionVariant(boolean min, DataTypeEnum type, boolean safe) {
            this(min, type, ComparableComparator.INSTANCE, safe);
        }

        private ComparingFunctionVariant(boolean min, DataTypeEnum type, Comparator comparator, boolean safe) {
            // Both parameters and the return type are the same type, so min of two integers is an
            // integer, and the parameter names are a and b.
            super(new DataTypeEnum[]{type, type}, type, "a,b");
            this.comparator = comparator;
            this.safe = safe;
            this.min = min;
        }

        @Override
        public Object evaluate(Object[] args) {
            // Examples: safeMin(null, 3) gives 3, min(null, 3) gives null, and safeMin(null, null)
            // gives args[1], which is null.
            if (args[0] == null) {
                return safe ? args[1] : null;
            }
            if (args[1] == null) {
                return safe ? args[0] : null;
            }
            int c = comparator.compare(args[0], args[1]);
            // Parsed as (c < 0) == min. For min(2, 5), c < 0 is true and equals min, so 2 is
            // returned; for max(2, 5), true differs from false, so 5 is returned. On a tie (c ==
            // 0) min returns the second argument and max the first.
            return c < 0 == min ? args[0] : args[1];
        }
    }
}
