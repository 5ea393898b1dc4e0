/*
 * Defines three structural-data functions, jsonParse, toObject and toArray, and registerAll
 * registers each under the "str" prefix. jsonParse is a plain typed function; the other two are
 * functor factories that decide at configuration time, from the argument types, whether each value
 * needs converting. Two shared converters drive that choice: IDENTITY passes a value through, and
 * TOARR turns an Object[] into a StructArray while leaving null as null. The chosen converter
 * array is captured by the functor and applied to each evaluated argument.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.struct.JsonUtil;
import com.garnolor.dqc.commons.struct.StructArray;
import com.garnolor.dqc.commons.struct.StructObject;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.util.function.Function;

/**
 * Functions for working with structural data.
 */
public class StructFunctions {

    private static final String PREFIX = "str";

    private static final Function<Object, Object> IDENTITY = new Function<Object, Object>() {
        @Override
        public Object apply(Object t) {
            return t;
        }
    };
    private static final Function<Object, Object> TOARR = new Function<Object, Object>() {
        @Override
        public Object apply(Object arr) {
            return arr == null ? null : toArr((Object[]) arr);
        }
    };

    /**
     * Copies the items in order into a new StructArray; TOARR calls this for every non-null array
     * value.
     */
    private static StructArray toArr(Object[] arr) {
        StructArray out = new StructArray();
        for (Object item : arr)
            out.add(item);
        return out;
    }

    private static final IGeneralFunction JSON_PARSE = new FunctionBase("jsonParse", new FunctionVariantBase[] { new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING }, DataTypeEnum.STRUCT) {
        @Override
        public Object evaluate(Object[] args) {
            // Null input yields null without calling the parser.
            if (args[0] == null)
                return null;
            return JsonUtil.parseSafe((String) args[0], false);
        }
    } });

    private static final IGeneralFunctorFactory TO_OBJECT = new FunctorFactoryBase("toObject") {
        @Override
        public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
            // Arguments come as key/value pairs, so an odd count matches no form and returns null;
            // zero arguments give an empty object.
            if ((args.length & 1) != 0)
                return null;
            final Function<Object, Object>[] convs = new Function[args.length / 2];
            // i indexes the pair and k its key position; for toObject("a", x, "b", arr), k takes 0
            // and 2 and convs becomes {IDENTITY, TOARR}.
            for (int i = 0, k = 0; i < convs.length; i++, k += 2) {
                // Every key expression must be string-typed, otherwise null is returned.
                if (!args[k].getType().isString())
                    return null;
                convs[i] = args[k + 1].getType().isArray() ? TOARR : IDENTITY;
            }
            return new SimpleFunctor(args, DataTypeEnum.STRUCT) {
                private final Function<Object, Object>[] _convs = convs;

                @Override
                protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
                    StructObject out = new StructObject();
                    for (int i = 0, k = 0; i < _convs.length; i++, k += 2) {
                        // Keys are evaluated per record, and each value goes through its pair's
                        // converter before insertion.
                        out.put((String) args[k].evaluate(rec, evalContext), convs[i].apply(args[k + 1].evaluate(rec, evalContext)));
                    }
                    return out;
                }
            };
        }
    };

    private static final IGeneralFunctorFactory TO_ARRAY = new FunctorFactoryBase("toArray") {
        @Override
        public IGeneralFunctor createFunctor(final IGeneralExpression[] args) throws ExpressionConfigException {
            // A single array argument is unwrapped: toArray(arr) with arr holding 1 and 2 gives a
            // two-element StructArray, not one element wrapping an array.
            if (args.length == 1 && args[0].getType().isArray())
                return new SimpleFunctor(args, DataTypeEnum.STRUCT) {
                    @Override
                    protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
                        return TOARR.apply(args[0].evaluate(rec, evalContext));
                    }
                };

            // Otherwise each argument becomes one element, array-typed ones become nested
            // StructArrays, and no arguments give an empty array.
            final Function<Object, Object>[] convs = new Function[args.length];
            for (int i = 0; i < convs.length; i++)
                convs[i] = args[i].getType().isArray() ? TOARR : IDENTITY;
            return new SimpleFunctor(args, DataTypeEnum.STRUCT) {
                private final Function<Object, Object>[] _convs = convs;

                @Override
                protected Object evaluate(IGeneralExpression.IGeneralExpressionInstance[] args, IObject[] rec, IExpressionEvaluationContext evalContext) {
                    StructArray out = new StructArray();
                    for (int i = 0; i < _convs.length; i++)
                        out.add(_convs[i].apply(args[i].evaluate(rec, evalContext)));
                    return out;
                }
            };
        }
    };

    /**
     * Register all the functions and functor factories.
     */
    public static void registerAll() {
        // The three objects are static, so every call to registerAll registers the same instances
        // under PREFIX.
        FunctionRegistry.registerDefaultWithPrefix(JSON_PARSE, PREFIX);
        FunctionRegistry.registerDefaultWithPrefix(TO_OBJECT, PREFIX);
        FunctionRegistry.registerDefaultWithPrefix(TO_ARRAY, PREFIX);
    }

}
