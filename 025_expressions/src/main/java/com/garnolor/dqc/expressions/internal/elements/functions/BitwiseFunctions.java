/*
 * Defines four bitwise expression functions (and, or, xor, not), each with an integer variant
 * computed on Integer values and a long variant computed with BigInteger methods, so long values
 * reach these functions as BigInteger. Every operation is passed through one of two safe
 * overloads, which wrap it once with LambdaWrapper and return null whenever an argument is null
 * instead of calling the operation. registerAll publishes the four functions in the default
 * FunctionRegistry, and they cannot be resolved by name until it has run.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.lambda.LambdaWrapper;
import com.garnolor.dqc.expressions.lambda.SBiFunction;
import com.garnolor.dqc.expressions.lambda.SFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.math.BigInteger;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Bitwise operations.
 */
public class BitwiseFunctions {
    public static final IGeneralFunction BIT_AND = new FunctionBase("bitand",
        new FunctionVariant("integer", "integer a, integer b",
            safe((Integer a, Integer b) -> a.intValue() & b.intValue())),
        new FunctionVariant("long", "long a, long b", safe(BigInteger::and))
    );

    public static final IGeneralFunction BIT_OR = new FunctionBase("bitor",
        new FunctionVariant("integer", "integer a, integer b", safe((Integer a, Integer b) -> a.intValue() | b.intValue())),
        new FunctionVariant("long", "long a, long b", safe(BigInteger::or))
    );

    public static final IGeneralFunction BIT_XOR = new FunctionBase("bitxor",
        new FunctionVariant("integer", "integer a, integer b", safe((Integer a, Integer b) -> a.intValue() ^ b.intValue())),
        new FunctionVariant("long", "long a, long b", safe(BigInteger::xor))
    );

    /**
     * The complement flips all 32 bits, so bitneg(5) gives -6 and bitneg(0) gives -1;
     * BigInteger.not behaves the same way on arbitrary-size values (not(5) is -6).
     */
    public static final IGeneralFunction BIT_NEG = new FunctionBase("bitneg",
        new FunctionVariant("integer", "integer a", safe((Integer a) -> ~a.intValue())),
        new FunctionVariant("long", "long a", safe(BigInteger::not))
    );

    public static void registerAll() {
        FunctionRegistry.registerDefault(BIT_AND);
        FunctionRegistry.registerDefault(BIT_OR);
        FunctionRegistry.registerDefault(BIT_XOR);
        FunctionRegistry.registerDefault(BIT_NEG);
    }

    /**
     * Adapts a two-argument operation to the Object[] calling form used by function variants; only
     * args[0] and args[1] are read, and a null in either slot short-circuits to null (bitand(null,
     * 3) is null).
     */
    private static <A> Function<Object[],Object> safe(SBiFunction<A,A,A> delegate) {
        return new Function<Object[], Object>() {
            // Wrapped once when the adapter is created, not on every apply call.
            private final BiFunction<A, A, A> wrap = LambdaWrapper.wrap(delegate);

            @Override
            public Object apply(Object[] args) {
                if (args[0] == null || args[1] == null) {
                    return null;
                }
                return wrap.apply((A) args[0],(A) args[1]);
            }
        };
    }

    /**
     * Single-argument counterpart of the adapter above; only args[0] is read, and a null argument
     * yields null without invoking the operation.
     */
    private static <A> Function<Object[],Object> safe(SFunction<A,A> delegate) {
        return new Function<Object[], Object>() {
            private final Function<A, A> wrap = LambdaWrapper.wrap(delegate);

            @Override
            public Object apply(Object[] args) {
                if (args[0] == null) {
                    return null;
                }
                return (Object) wrap.apply((A) args[0]);
            }
        };
    }
}
