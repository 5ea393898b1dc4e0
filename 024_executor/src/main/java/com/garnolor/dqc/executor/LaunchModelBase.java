/*
 * Gives launch models a descriptive name and a checked way to build runtime objects of a requested
 * type. createRuntime delegates to the subclass's createRuntimeImpl and rejects a null result or
 * one of the wrong type. Subclasses can implement createRuntimeImpl with selectRuntime, which
 * tries candidate class names in order. For each name it first looks for a public constructor
 * taking the model and then for a public no-arg one; any failure simply moves on to the next name,
 * and null means none worked.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.hadoop.runner.ILaunchModel;

import java.lang.reflect.Constructor;

public abstract class LaunchModelBase implements ILaunchModel {

    @Override
    public String getDescription() {
        // Example: a subclass Foo whose getName returns "mr" yields "Foo:mr".
        return getClass().getSimpleName() + ":" + getName();
    }

    /**
     * Create runtime of given type
     *
     * @param type expected runtime type
     * @return runtime instance, non-null
     * @throws Exception when the runtime cannot be created
     */
    @SuppressWarnings("unchecked")
    public final <T extends ILaunchModelRuntime> T createRuntime(Class<T> type) throws Exception {
        Object out = createRuntimeImpl(type);
        if (out == null) {
            throw new IllegalStateException("Model " + getClass().getName() + " does not provide "
                    + "a runtime of type " + type.getName());
        } else if (!type.isInstance(out)) {
            throw new IllegalStateException("Model " + getClass().getName() + " returns invalid runtime for type " + type.getName()
                    + ": " + out.getClass().getName());
        }
        return (T) out;
    }

    protected abstract Object createRuntimeImpl(Class<?> type);

    protected Object selectRuntime(Class<?> type, String... rtmClassNames) {
        Class<? extends ILaunchModel> myCls = getClass();
        for (String clsName : rtmClassNames) {
            try {
                // Loaded through the model's own class loader without running static initializers;
                // classes not assignable to type are skipped before any constructor lookup.
                Class<?> cls = Class.forName(clsName, false, myCls.getClassLoader());
                if (!type.isAssignableFrom(cls)) {
                    continue;
                }
                Constructor<?> cons = findConstructor(cls, myCls);
                if (cons != null) {
                    // The model passes itself, so the runtime can reach the model that created it.
                    return cons.newInstance(this);
                } else {
                    try {
                        cons = cls.getConstructor();
                        return cons.newInstance();
                    } catch (NoSuchMethodException | SecurityException e2) {
                        // continue
                    }
                }
            } catch (Throwable e) {
                // continue
            }
        }
        return null;
    }

    /**
     * Tries argCls, then recurses up its superclass chain, then its interfaces. Example for model
     * M extends LaunchModelBase: the order is M, LaunchModelBase, Object, then ILaunchModel, then
     * M's own interfaces. So a public constructor taking Object wins over one taking an interface.
     * Only public constructors are found.
     */
    private static Constructor<?> findConstructor(Class<?> cls, Class<?> argCls) {
        if (argCls == null) {
            return null;
        }
        try {
            return cls.getConstructor(argCls);
        } catch (NoSuchMethodException | SecurityException e) {
            // continue
        }

        Constructor<?> out = findConstructor(cls, argCls.getSuperclass());
        if (out != null) {
            return out;
        }
        for (Class<?> itf : argCls.getInterfaces()) {
            out = findConstructor(cls, itf);
            if (out != null) {
                return out;
            }
        }
        return null;
    }

}
