package com.garnolor.dqc.expressions.lambda;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * This class allows serialization of lambdas, that are normally not serializable.
 * <p>
 * In case of functions acting on other objects, which are not serializable there is still empty space.
 * However in this case, you probably have another problem.
 * 
 * It also implements various wrapper functions based on given lambdas.
 * 
 * @param <T> function type to wrap
 */
public class LambdaWrapper<T> {

    /**
     * Kept so the lambda can be rebuilt by readResolve after the transient lambda field is lost on
     * deserialization.
     */
    private final SerializedLambda serialized;
    /**
     * Transient because a plain lambda cannot be serialized; after deserialization it is null
     * until get() resolves it again.
     */
    private transient T lambda;

    /**
     * Create wrapper instance
     * 
     * @param lambda     lambda to wrap
     * @param serialized its serialized form
     */
    private LambdaWrapper(final T lambda, final SerializedLambda serialized) {
        this.lambda = lambda;
        this.serialized = serialized;
    }

    /**
     * Get wrapped lambda.
     * 
     * Resolve the lambda if needed.
     * 
     * @return wrapped lambda
     */
    public T get() {
        // Double-checked lazy resolution. The outer check skips locking once resolved. The field
        // is not volatile, so the second check under the lock is what stops a second resolve.
        if (lambda == null) {
            // the serialization framework is serializing lambdas a bit "magically"
            // so resolve should be thread safe
            synchronized (this) {
                if (lambda == null) {
                    lambda = applyMethod(serialized, "readResolve");
                    // A failed resolve gives null from applyMethod, so it is reported here instead
                    // of returning null to callers.
                    if (lambda == null) {
                        throw new IllegalStateException("Cannot resolve lambda from: " + serialized);
                    }
                }
            }
        }
        return lambda;
    }

    /**
     * Wrap the function so it is directly serializable if possible
     * 
     * @param <A>    argument type
     * @param <B>    return type
     * @param lambda function to wrap
     * @return wrapped function
     */
    public static <A, B> Function<A, B> wrap(final Function<A, B> lambda) { // NOSONAR
        final LambdaWrapper<Function<A, B>> wrap = createOrNull(lambda);
        if (wrap == null) {
            // Non-lambdas, and lambdas that are not Serializable, are returned unchanged because
            // no wrapper is needed or possible.
            return lambda;
        }

        // Every call goes through get(), so the delegate is rebuilt on first use after
        // deserialization.
        return new Function<A, B>() {

            @Override
            public B apply(final A t) {
                return wrap.get().apply(t);
            }

        };
    }

    /**
     * Wrap the function so it is directly serializable if possible
     * 
     * @param <A>    1st argument type
     * @param <B>    2nd argument type
     * @param <C>    return type
     * @param lambda function to wrap
     * @return wrapped function
     */
    public static <A, B, C> BiFunction<A, B, C> wrap(final BiFunction<A, B, C> lambda) {
        final LambdaWrapper<BiFunction<A, B, C>> wrap = createOrNull(lambda);
        if (wrap == null) {
            return lambda;
        }

        return new BiFunction<A, B, C>() {

            @Override
            public C apply(final A t, final B u) {
                return wrap.get().apply(t, u);
            }

        };
    }

    /**
     * Wrap the function so it is directly serializable if possible
     * 
     * @param <A>    argument type
     * @param lambda function to wrap
     * @return wrapped predicate
     */
    public static <A> Predicate<A> wrap(final Predicate<A> lambda) {
        final LambdaWrapper<Predicate<A>> wrap = createOrNull(lambda);
        if (wrap == null) {
            return lambda;
        }

        return new Predicate<A>() {

            @Override
            public boolean test(final A t) {
                return wrap.get().test(t);
            }

        };
    }

    /**
     * Wrap the function so it is directly serializable if possible
     * 
     * @param <A>    1st argument type
     * @param <B>    2nd argument type
     * @param lambda function to wrap
     * @return wrapped predicate
     */
    public static <A, B> BiPredicate<A, B> wrap(final BiPredicate<A, B> lambda) {
        final LambdaWrapper<BiPredicate<A, B>> wrap = createOrNull(lambda);
        if (wrap == null) {
            return lambda;
        }

        return new BiPredicate<A, B>() {

            @Override
            public boolean test(final A t, final B u) {
                return wrap.get().test(t, u);
            }

        };
    }

    /**
     * Create wrapper for given function.
     * 
     * @param <T>    function type
     * @param lambda function to wrap
     * @return wrapped lambda
     */
    public static <T> LambdaWrapper<T> create(final T lambda) {
        // Unlike createOrNull, this always builds a wrapper. For a non-lambda the serialized form
        // is null, and get() then throws once the lambda field is lost.
        return new LambdaWrapper<>(lambda, getSerialized(lambda));
    }

    /**
     * Create wrapper for given function or return null if it is not needed.
     * 
     * @param <T>    function type
     * @param lambda function to wrap
     * @return wrapped lambda or null
     */
    public static <T> LambdaWrapper<T> createOrNull(final T lambda) {
        final SerializedLambda serialized = getSerialized(lambda);
        // Null signals that the argument is not a serializable lambda and should be used directly.
        return serialized == null ? null : new LambdaWrapper<>(lambda, serialized);
    }

    /**
     * Try to get the serialized form of the function.
     * 
     * Usually this is done only for lambdas. Other type of functions should be serialized by Java itself.
     * 
     * @param obj object to extract serialized representation from
     * @return serialized form or null if not applicable
     */
    private static SerializedLambda getSerialized(final Object obj) {
        // lambdas are synthetic, regular classes are not
        // also we check for the naming used for lambda classes
        if (obj instanceof Serializable && obj.getClass().isSynthetic()) {
            // Synthetic and Serializable alone is not enough. The class name must also carry the
            // lambda marker before writeReplace is called.
            if (!obj.getClass().getSimpleName().contains("$$Lambda$")) {
                return null;
            }
            // A serializable lambda's writeReplace returns its SerializedLambda form. Null comes
            // back if the call fails.
            return applyMethod(obj, "writeReplace");
        }
        return null;
    }

    /**
     * Try to call a non static method without parameters on given object.
     * 
     * @param <T>  object type
     * @param <U>  result type
     * @param obj  object to extract method from
     * @param name method name
     * @return result of method call or null if not applicable
     */
    private static <T, U> U applyMethod(final T obj, final String name) {
        if (obj == null) {
            return null;
        }
        final Method m = getMehod(obj.getClass(), name);
        if (m != null) {
            // The method is usually private on the lambda class or on SerializedLambda, so access
            // is forced before invoking.
            m.setAccessible(true);
            try {
                return (U) m.invoke(obj);
            } catch (final IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                // Failures are turned into null, so callers treat "could not call" the same as
                // "not applicable".
                return null;
            }
        }
        return null;
    }

    /**
     * Try to find a declared method with given parameter types on the class or its superclasses.
     * 
     * @param cls  class to extract method from
     * @param name method name
     * @param args parameter types of the method
     * @return found method or null if not applicable
     */
    private static Method getMehod(final Class<?> cls, final String name, final Class<?>... args) {
        // getDeclaredMethod ignores inherited methods, so the search walks up the superclasses
        // until Object's parent, null, is reached.
        Class<?> c = cls;
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, args);
            } catch (final NoSuchMethodException e) {
                c = c.getSuperclass();
            }
        }

        return null;
    }
}
