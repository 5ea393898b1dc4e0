/*
 * Registers array functions for the expression language in the default function registry under the
 * "arr" prefix. Each function is a GenericFunctionCreator whose setup predicate inspects the real
 * argument expressions at compile time and returns false when they don't fit its shape. When they
 * fit, it sets the result type, the evaluator arguments and an evaluator closure that runs for
 * each record. A null entry in realArgs marks a lambda slot, which createLambdaAt turns into a
 * FunctionEvaluator that the closure calls per element. Nothing is registered until registerAll
 * runs.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.SetUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.compile.IFunctionEvaluator;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.FunctionEvaluator;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

public class ArrayFunctions {

    /**
     * Passed with every function to registerDefaultWithPrefix, so all functions registered here
     * share this prefix.
     */
    private static final String PREFIX = "arr";

    /**
     * Adapts a setup predicate into an anonymous GenericFunctionCreator; the predicate's boolean
     * becomes setupEvaluatorInfo's result, so false means this argument list does not match the
     * function.
     */
    private static void registerFunc(String name, Predicate<GenericFunctionCreator.EvaluatorInfo> setup) {
        FunctionRegistry.registerDefaultWithPrefix(new GenericFunctionCreator(name) {
            @Override
            protected boolean setupEvaluatorInfo(GenericFunctionCreator.EvaluatorInfo ei) {
                return setup.test(ei);
            }
        }, PREFIX);
    }

    /**
     * Builds the two-argument search functions, whose second argument is either a lambda slot or a
     * plain value. Both forms reduce to a Predicate over elements that is handed, with the array,
     * to eval. A null retType makes the result the element type; every call in registerAll passes
     * a non-null type.
     */
    private static void registerSelectFunc(String name, DataTypeEnum retType, BiFunction<Object[], Predicate<Object>, Object> eval) {
        registerFunc(name, ei -> {
            final IGeneralExpression[] ra = ei.realArgs;
            final DataTypeEnum ct = getCompType(ra, 2);
            if (ct == null) return false;

            ei.type = retType == null ? ct : retType;
            if (ra[1] == null) {
                // The lambda takes one parameter of the element type, and BOOLEAN is given as its
                // allowed result type.
                final FunctionEvaluator lambda = ei.createLambdaAt(1, makeArr(DataTypeEnum.BOOLEAN), ct);
                ei.evaluatorArgs = makeArr(ra[0], lambda);
                ei.evaluator = (args, rec, evalContext) -> {
                    final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
                    // Only Boolean.TRUE counts as a match, so a lambda that yields null or FALSE
                    // skips the element.
                    return arr == null ? null : eval.apply(arr, x -> Boolean.TRUE.equals(args[1].evaluate(new Object[]{x}, rec, evalContext)));
                };
            } else {
                // The search value must have exactly the element type; no conversion is tried, and
                // any other type rejects the call.
                if (ra[1].getType().toEnum() != ct) return false;
                ei.evaluatorArgs = makeArr(ra[0], ra[1]);
                ei.evaluator = (args, rec, evalContext) -> {
                    final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
                    final Object sel = args[1].evaluate(null, rec, evalContext);
                    // The search value is evaluated once per call, not per element; a null value
                    // matches only null elements, and anything else is compared with equals.
                    return arr == null ? null : eval.apply(arr, x -> sel == null ? x == null : sel.equals(x));
                };
            }

            return true;
        });
    }

    /**
     * Three-argument function used to pass two arrays and an optional element comparison to the
     * set-style evaluators.
     */
    public interface TriFunction<A1, A2, A3, R> {
        R apply(A1 a1, A2 a2, A3 a3);
    }

    /**
     * Builds the two-array functions: both arrays must have the same array type, and an optional
     * third argument must be a lambda slot that tests two elements for a match. When res is true
     * the result has the first array's type, otherwise it is an INTEGER count.
     */
    private static void registerBinaryFunc(String name, boolean res, TriFunction<Object[], Object[], BiPredicate<Object, Object>, Object> eval) {
        registerFunc(name, ei -> {
            final IGeneralExpression[] ra = ei.realArgs;
            final DataTypeEnum ct = getCompType2(ra);
            if (ct == null) return false;
            // Only two or three arguments are accepted; getCompType2 already rejected fewer than
            // two.
            if (ra.length > 3) return false;

            ei.type = res ? ra[0].getType().toEnum() : DataTypeEnum.INTEGER;
            if (ra.length == 3) {
                // A third argument is accepted only as a lambda slot; a plain expression there
                // rejects the call.
                if (ra[2] != null) return false;
                final FunctionEvaluator lambda = ei.createLambdaAt(2, makeArr(DataTypeEnum.BOOLEAN), ct, ct);
                ei.evaluatorArgs = makeArr(ra[0], ra[1], lambda);
                ei.evaluator = (args, rec, evalContext) -> {
                    final Object[] arr1 = (Object[]) args[0].evaluate(null, rec, evalContext);
                    final Object[] arr2 = (Object[]) args[1].evaluate(null, rec, evalContext);
                    return arr1 == null || arr2 == null ? null : eval.apply(arr1, arr2, (x, y) -> Boolean.TRUE.equals(args[2].evaluate(new Object[]{x, y}, rec, evalContext)));
                };
            } else {
                ei.evaluatorArgs = ra;
                ei.evaluator = (args, rec, evalContext) -> {
                    final Object[] arr1 = (Object[]) args[0].evaluate(null, rec, evalContext);
                    final Object[] arr2 = (Object[]) args[1].evaluate(null, rec, evalContext);
                    // Without a lambda the comparison predicate is null, leaving the matching rule
                    // to the SetUtil calls.
                    return arr1 == null || arr2 == null ? null : eval.apply(arr1, arr2, null);
                };
            }

            return true;
        });
    }

    /**
     * Varargs helper that returns its arguments as an array, used to build evaluator argument and
     * type lists.
     */
    @SafeVarargs
    protected static <T> T[] makeArr(T... elems) {
        return elems;
    }

    /**
     * A positive expLen demands exactly that many arguments, while zero demands at least one;
     * getCompType(ra, 2) with three arguments gives null. The result is the element type of the
     * first argument's array type, or null when that argument is missing or not an array.
     */
    protected static DataTypeEnum getCompType(IGeneralExpression[] exp, int expLen) {
        if (expLen > 0 ? exp.length != expLen : exp.length < 1) return null;
        if (exp[0] == null) return null;
        final DataTypeEnum dt = exp[0].getType().toEnum();
        return dt != null && dt.isArray() ? dt.getCompType() : null;
    }

    /**
     * Both arrays must have identical array types; an INTEGER array against a STRING array gives
     * null. Arguments after the second are not checked here.
     */
    protected static DataTypeEnum getCompType2(IGeneralExpression[] exp) {
        if (exp.length < 2 || exp[0] == null || exp[1] == null) return null;
        final DataTypeEnum dt0 = exp[0].getType().toEnum();
        final DataTypeEnum dt1 = exp[1].getType().toEnum();
        return dt0 == dt1 && dt0 != null && dt0.isArray() ? dt0.getCompType() : null;
    }

    /**
     * Applies mapEval to each element in order and stores the results at the same index, so output
     * length equals input length. The single-element argument array is reused across calls, so the
     * evaluator must not keep a reference to it.
     */
    private static <T> Object[] doMap(T[] arr, Class<?> compClass, IFunctionEvaluator.IFunctionEvaluatorInstance mapEval, IObject[] rec, IExpressionEvaluationContext evalContext) {
        final Object[] out = createArr(compClass, arr.length);
        final Object[] arg = new Object[1];
        for (int i = 0; i < arr.length; i++) {
            arg[0] = arr[i];
            out[i] = mapEval.evaluate(arg, rec, evalContext);
        }
        return out;
    }

    private static Object[] createArr(Class<?> compClass, int len) {
        // Object[] cannot hold primitives, so a primitive class is swapped for its wrapper,
        // turning int.class into an Integer[] allocation.
        if (compClass.isPrimitive()) compClass = TypeUtils.getCorrespondingObjectType(compClass);
        return (Object[]) Array.newInstance(compClass, len);
    }

    private static final BiFunction<Object[], Predicate<Object>, Object> SEL_CONTAINS =
            (arr, comp) -> {
                // Stops at the first match; an empty array yields FALSE.
                for (int i = 0; i < arr.length; i++) if (comp.test(arr[i])) return Boolean.TRUE;
                return Boolean.FALSE;
            };

    private static final BiFunction<Object[], Predicate<Object>, Object> SEL_INDEXOF =
            (arr, comp) -> {
                // Returns the first matching index, or null rather than -1 when nothing matches.
                for (int i = 0; i < arr.length; i++) if (comp.test(arr[i])) return i;
                return null;
            };

    private static final BiFunction<Object[], Predicate<Object>, Object> SEL_LASTINDEXOF =
            (arr, comp) -> {
                // Scans from the end, so in [a, b, a] a search for a gives 2.
                int i = arr.length;
                while (i > 0) {
                    i--;
                    if (comp.test(arr[i])) return i;
                }
                return null;
            };

    /**
     * Accepts split(s), split(s, sep), split(s, lambda) and split(s, sep, lambda), where the
     * lambda maps each piece. The first argument must be a STRING expression; the separator
     * defaults to a single space.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> SPLIT = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        if (ra.length < 1 || ra.length > 3) return false;
        if (ra[0] == null || ra[0].getType().toEnum() != DataTypeEnum.STRING) return false;

        Object sepExp = null;
        int lambdaPos = 0;
        if (ra.length == 1) {
            sepExp = " ";
        } else if (ra.length == 2) {
            if (ra[1] != null) sepExp = ra[1];
            else {
                sepExp = " ";
                lambdaPos = 1;
            }
        } else if (ra.length == 3) {
            // The three-argument form needs a real separator in slot 1 and a lambda slot in slot
            // 2.
            if (ra[1] == null || ra[2] != null) return false;
            sepExp = ra[1];
            lambdaPos = 2;
        }

        final Class<?> resCompCls;
        if (lambdaPos > 0) {
            // No result type is imposed on the lambda; its own type fixes the output, so a lambda
            // yielding INTEGER makes the function return an INTEGER array.
            final FunctionEvaluator lambda = ei.createLambdaAt(lambdaPos, null, DataTypeEnum.STRING);
            final DataTypeEnum lt = lambda.getType().toEnum();
            resCompCls = lt.getTypeClass();
            ei.type = lt.getArrayType();
            ei.evaluatorArgs = makeArr(ra[0], sepExp, lambda);
        } else {
            resCompCls = null;
            ei.type = DataTypeEnum.STRING.getArrayType();
            ei.evaluatorArgs = makeArr(ra[0], sepExp, null);
        }
        ei.evaluator = (args, rec, evalContext) -> {
            final String val = (String) args[0].evaluate(null, rec, evalContext);
            if (val == null) return null;
            String sep = (String) args[1].evaluate(null, rec, evalContext);
            // A separator that evaluates to null or empty falls back to a single space at run
            // time.
            if (sep == null || sep.isEmpty()) sep = " ";
            final String[] arr = StringUtil.split(val, sep);
            // Without a lambda, resCompCls stays null and the split pieces are returned unmapped.
            if (resCompCls == null) return arr;
            else return doMap(arr, resCompCls, args[2], rec, evalContext);
        };
        return true;
    };

    /**
     * Only map(arr, lambda) is supported; a plain value as the second argument rejects the call.
     * The lambda's result type decides the output array type and the class used to allocate it.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> MAP = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 2);
        if (ct == null) return false;

        if (ra[1] == null) {
            final FunctionEvaluator lambda = ei.createLambdaAt(1, null, ct);
            ei.type = lambda.getType().toEnum().getArrayType();
            ei.evaluatorArgs = makeArr(ra[0], lambda);
            final Class<?> resCompCls = ei.type.getCompType().getTypeClass();
            ei.evaluator = (args, rec, evalContext) -> {
                final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
                if (arr == null) return null;
                return doMap(arr, resCompCls, args[1], rec, evalContext);
            };
            return true;
        } else {
            return false;
        }
    };

    /**
     * Returns the array length; a null array gives null rather than 0.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> SIZE = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 1);
        if (ct == null) return false;

        ei.type = DataTypeEnum.INTEGER;
        ei.evaluatorArgs = ra;
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
            return arr == null ? null : arr.length;
        };
        return true;
    };

    /**
     * A negative index counts from the end: on a length-5 array, -1 selects index 4, while -6
     * becomes -1 and gives null. Out-of-range or null indexes yield null instead of throwing.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> ITEM = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 2);
        if (ct == null || ra[1] == null || ra[1].getType().toEnum() != DataTypeEnum.INTEGER) return false;

        ei.type = ct;
        ei.evaluatorArgs = ra;
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
            if (arr == null) return null;
            final Integer idx = (Integer) args[1].evaluate(null, rec, evalContext);
            if (idx == null) return null;
            int i = idx;
            if (i < 0) i = arr.length + i;
            return i >= 0 && i < arr.length ? arr[i] : null;
        };
        return true;
    };

    /**
     * Takes a start index and an optional second INTEGER that is a length when non-negative and an
     * end position counted from the back when negative. On a length-5 array, (1, 2) gives indexes
     * 1..2, (1, -1) gives 1..3 and (-2) gives the last two.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> SUBSEQUENCE = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 0);
        if (ct == null || ra.length < 2 || ra.length > 3) return false;
        if (ra[1] == null || ra[1].getType().toEnum() != DataTypeEnum.INTEGER) return false;

        final boolean isTo = ra.length == 3;
        if (isTo && ra[2].getType().toEnum() != DataTypeEnum.INTEGER) return false;
        ei.type = ra[0].getType().toEnum();
        ei.evaluatorArgs = ra;
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
            if (arr == null) return null;
            final Integer fi = (Integer) args[1].evaluate(null, rec, evalContext);
            if (fi == null) return null;
            int fii = fi;
            if (fii < 0) fii = arr.length + fii;
            // A start before the beginning is clamped, so -7 on a length-5 array becomes -2 and
            // then 0.
            if (fii < 0) fii = 0;

            int tii = arr.length;
            if (isTo) {
                final Integer ti = (Integer) args[2].evaluate(null, rec, evalContext);
                if (ti != null) {
                    tii = ti;
                    // a negative value counts from the end, otherwise it is a length from the start
                    if (tii < 0) {
                        tii = arr.length + tii;
                    } else {
                        tii = fii + tii;
                    }
                    // An end past the array is cut to its length, so a length that overshoots just
                    // returns the rest.
                    if (tii > arr.length) tii = arr.length;
                }
            }
            // An empty range yields null rather than an empty array, for example (4, -2) on a
            // length-5 array.
            if (fii >= tii) return null;

            return ArrayUtil.subArray(arr, fii, tii - fii);
        };
        return true;
    };

    /**
     * Keeps the elements for which the lambda returns Boolean.TRUE, in their original order; the
     * result has the input's array type. A plain value as the second argument rejects the call.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> SELECT = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 2);
        if (ct == null) return false;

        if (ra[1] == null) {
            final FunctionEvaluator lambda = ei.createLambdaAt(1, makeArr(DataTypeEnum.BOOLEAN), ct);
            ei.type = ra[0].getType().toEnum();
            ei.evaluatorArgs = makeArr(ra[0], lambda);
            ei.evaluator = (args, rec, evalContext) -> {
                final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
                if (arr == null) return null;
                final Collection<Object> out = new ArrayList<>(arr.length);
                final Object[] arg = new Object[1];
                for (final Object val : arr) {
                    arg[0] = val;
                    if (Boolean.TRUE.equals(args[1].evaluate(arg, rec, evalContext))) out.add(val);
                }
                // Copies into an array of the exact size whose runtime class is the boxed element
                // class, matching what other functions produce.
                return out.toArray(createArr(ct.getTypeClass(), out.size()));
            };
            return true;
        } else {
            return false;
        }
    };

    /**
     * Supports sort(arr) in natural order, sort(arr, flag) where a true flag sorts descending, and
     * sort(arr, lambda) where the lambda compares two elements and returns an INTEGER. With more
     * than two arguments the call is rejected.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> SORT = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 0);
        if (ct == null) return false;
        if (ra.length > 2) return false;
        final boolean adPrm;
        final boolean isComp;
        if (ra.length == 2) {
            if (ra[1] == null) {
                adPrm = false;
                isComp = true;
            } else {
                if (ra[1].getType().toEnum() != DataTypeEnum.BOOLEAN) return false;
                adPrm = true;
                isComp = false;
            }
        } else {
            adPrm = false;
            isComp = false;
        }

        ei.type = ra[0].getType().toEnum();
        if (isComp) {
            final FunctionEvaluator lambda = ei.createLambdaAt(1, makeArr(DataTypeEnum.INTEGER), ct, ct);
            ei.evaluatorArgs = makeArr(ra[0], lambda);
        } else {
            ei.evaluatorArgs = ra;
        }
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr0 = (Object[]) args[0].evaluate(null, rec, evalContext);
            if (arr0 == null) return null;
            // Sorting a copy keeps the evaluated input array unchanged for any other expression
            // that shares it.
            final Object[] arr = Arrays.copyOf(arr0, arr0.length);
            if (isComp) {
                // One argument array is reused for every comparison, so the lambda must read its
                // parameters during the call.
                final Object[] arg = new Object[2];
                Arrays.sort(arr, 0, arr.length, (x, y) -> {
                    arg[0] = x;
                    arg[1] = y;
                    final Integer c = (Integer) args[1].evaluate(arg, rec, evalContext);
                    // A null comparison result is read as "less than".
                    return c == null ? -1 : c;
                });
            } else if (adPrm) {
                final Boolean d = (Boolean) args[1].evaluate(null, rec, evalContext);
                // A null or false flag falls back to ascending order; natural ordering needs
                // Comparable elements, and Arrays.sort throws on null elements.
                if (d != null && d) Arrays.sort(arr, 0, arr.length, new ReverseComparator(ComparableComparator.INSTANCE));
                else Arrays.sort(arr);
            } else {
                Arrays.sort(arr);
            }
            return arr;
        };
        return true;
    };

    /**
     * Folds the array left to right: accumulate(arr, init, lambda) feeds the running value and
     * each element to the lambda, whose result becomes the next running value. With [1, 2, 3],
     * init 0 and a lambda adding its parameters, the steps give 1, 3, 6. The result type is the
     * initial value's type, and an empty array returns the initial value.
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> ACCUMULATE = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 3);
        if (ct == null) return false;

        // The initial value must be a plain non-array expression, and the third argument must be a
        // lambda slot.
        if (ra[1] == null || ra[1].getType().isArray()) return false;
        if (ra[2] != null) return false;
        final DataTypeEnum at = ra[1].getType().toEnum();

        ei.type = at;
        // The lambda's parameters are the accumulator type then the element type, and its result
        // must have the accumulator type.
        final FunctionEvaluator lambda = ei.createLambdaAt(2, makeArr(at), at, ct);
        ei.evaluatorArgs = makeArr(ra[0], ra[1], lambda);
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
            if (arr == null) return null;
            Object acc = args[1].evaluate(null, rec, evalContext);
            final Object[] arg = new Object[2];
            for (final Object val : arr) {
                arg[0] = acc;
                arg[1] = val;
                acc = args[2].evaluate(arg, rec, evalContext);
            }
            return acc;
        };
        return true;
    };

    /**
     * Removes duplicates by equals and hashCode, keeping the first occurrence in order, so [b, a,
     * b] becomes [b, a].
     */
    private static final Predicate<GenericFunctionCreator.EvaluatorInfo> DISTINCT = ei -> {
        final IGeneralExpression[] ra = ei.realArgs;
        final DataTypeEnum ct = getCompType(ra, 1);
        if (ct == null) return false;

        ei.type = ra[0].getType().toEnum();
        ei.evaluatorArgs = ra;
        ei.evaluator = (args, rec, evalContext) -> {
            final Object[] arr = (Object[]) args[0].evaluate(null, rec, evalContext);
            if (arr == null) return null;
            final Collection<Object> out = new LinkedHashSet<>(arr.length);
            for (final Object val : arr) out.add(val);
            return out.toArray(createArr(ct.getTypeClass(), out.size()));
        };
        return true;
    };

    /**
     * Registers every function defined here; the binary functions come in count forms built from
     * SetUtil.Cards and array forms built from SetUtil.Result.
     */
    public static void registerAll() {
        registerFunc("split", SPLIT);
        registerFunc("map", MAP);
        registerFunc("size", SIZE);
        registerFunc("item", ITEM);
        registerFunc("subSequence", SUBSEQUENCE);
        registerFunc("select", SELECT);
        registerSelectFunc("contains", DataTypeEnum.BOOLEAN, SEL_CONTAINS);
        registerSelectFunc("indexOf", DataTypeEnum.INTEGER, SEL_INDEXOF);
        registerSelectFunc("lastIndexOf", DataTypeEnum.INTEGER, SEL_LASTINDEXOF);
        registerFunc("sort", SORT);
        registerFunc("accumulate", ACCUMULATE);
        registerFunc("distinct", DISTINCT);

        registerBinaryFunc("intersection", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateInterset(a1, a2, bp);
            return c.intersection;
        });
        registerBinaryFunc("union", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateInterset(a1, a2, bp);
            // The union count is derived from the parts, for example 4 + 3 - 2 = 5 for arrays of
            // four and three elements sharing two.
            return c.cardA + c.cardB - c.intersection;
        });
        registerBinaryFunc("difference", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateInterset(a1, a2, bp);
            return c.remainA;
        });
        registerBinaryFunc("symmetricDifference", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateInterset(a1, a2, bp);
            return c.remainA + c.remainB;
        });

        registerBinaryFunc("intersectionResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateIntersetResult(a1, a2, bp);
            return c.intersA;
        });
        registerBinaryFunc("unionResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateIntersetResult(a1, a2, bp);
            // The result lists the first array's unmatched elements, then the matched ones, then
            // the second array's unmatched ones.
            return joinArray(c.remainA, c.intersA, c.remainB);
        });
        registerBinaryFunc("differenceResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateIntersetResult(a1, a2, bp);
            return c.remainA;
        });
        registerBinaryFunc("symmetricDifferenceResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateIntersetResult(a1, a2, bp);
            return joinArray(c.remainA, c.remainB);
        });

        // The lcs functions take the same counts and parts from SetUtil.calculateLcs and
        // calculateLcsResult instead of calculateInterset; they have no union form.
        registerBinaryFunc("lcsIntersection", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateLcs(a1, a2, bp);
            return c.intersection;
        });
        registerBinaryFunc("lcsDifference", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateLcs(a1, a2, bp);
            return c.remainA;
        });
        registerBinaryFunc("lcsSymmetricDifference", false, (a1, a2, bp) -> {
            final SetUtil.Cards c = SetUtil.calculateLcs(a1, a2, bp);
            return c.remainA + c.remainB;
        });

        registerBinaryFunc("lcsIntersectionResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateLcsResult(a1, a2, bp);
            return c.intersA;
        });
        registerBinaryFunc("lcsDifferenceResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateLcsResult(a1, a2, bp);
            return c.remainA;
        });
        registerBinaryFunc("lcsSymmetricDifferenceResult", true, (a1, a2, bp) -> {
            final SetUtil.Result<Object> c = SetUtil.calculateLcsResult(a1, a2, bp);
            return joinArray(c.remainA, c.remainB);
        });
    }

    /**
     * Concatenates the arrays in order into one array whose runtime type comes from the first
     * array, so at least one array is needed. Lengths 2, 1 and 3 give a 6-element result written
     * at offsets 0, 2 and 3.
     */
    @SafeVarargs
    protected static <T> T[] joinArray(T[]... arrs) {
        int len = 0;
        for (final T[] arr : arrs) len += arr.length;
        final T[] out = (T[]) Array.newInstance(arrs[0].getClass().getComponentType(), len);
        len = 0;
        for (final T[] arr : arrs) {
            System.arraycopy(arr, 0, out, len, arr.length);
            len += arr.length;
        }
        return out;
    }
}
