/*
 * Keeps one setup's name tables of functions, functor factories and aggregate functions, built
 * from a shared DefaultFunctionsInfo that is filled with the built-in functions on first use. The
 * static registerDefault methods add to the shared defaults under its lock, while the instance
 * register methods add only to this registry's own maps. Both paths skip names DisabledFunctions
 * lists, reject a name already present in any of the three tables, and file each element by its
 * kind. The listing methods return one info per key, renamed for alias keys.
 */
package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.commons.util.reflect.PurityClassLoadingContext;
import com.garnolor.dqc.expressions.internal.elements.aggregate.AggregateFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.ArrayFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.BitwiseFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.CodingFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.ComparingFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.DateFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.FloatFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.GeneralFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.GetParamValueFunctorFactory;
import com.garnolor.dqc.expressions.internal.elements.functions.IntegerFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.IsInFileFunctorFactory;
import com.garnolor.dqc.expressions.internal.elements.functions.NamedSequenceFunctorFactory;
import com.garnolor.dqc.expressions.internal.elements.functions.SetFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.SetParamValueFunctorFactory;
import com.garnolor.dqc.expressions.internal.elements.functions.StringFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.StructFunctions;
import com.garnolor.dqc.expressions.internal.elements.functions.XmlFunctions;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IFunctionVariantInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

import java.util.Map;

public class FunctionRegistry {
    
    /**
     * Prefixes callers can pass to the alias methods, giving keys such as math.abs.
     */
    public static final String PREFIX_MATH = "math";
    
    public static final String PREFIX_SET = "set";
    
    private final Map<String,IGeneralFunction> functions;
    
    private final Map<String,IGeneralFunctorFactory> functors;

    private final Map<String,IGeneralAggregateFunction> aggregateFunctions;

    /**
     * Runs the built-in registration if it has not run yet, then builds this registry's maps from
     * the defaults while holding the shared lock, so a concurrent registerDefault cannot change
     * them mid-read.
     */
    public FunctionRegistry() {

        DefaultFunctionsInfo dfi = findDefaultFunctionsInfo();
        synchronized (dfi) {
            functions = new CaseInsensitiveKeyMap(dfi.defaultFunctions);
            functors = new CaseInsensitiveKeyMap(dfi.defaultFunctors);
            aggregateFunctions = new CaseInsensitiveKeyMap(dfi.defaultAggregateFunctions);
        }
    }
    
    public void register(IFunctionInfo element) {
        register(element.getName(), element);
    }
    
    public void register(String name, IFunctionInfo element) {
        registerToMap(name, element);
    }
    
    public void registerWithAlias(IFunctionInfo element, String prefix) {
        registerWithAlias(element.getName(), element, prefix);
    }

    /**
     * Registers the element under its plain name and under the prefix, a dot and the name; for
     * name abs and prefix math the keys are abs and math.abs. Each key passes the disabled and
     * duplicate checks on its own, so one can be skipped while the other is stored.
     */
    public void registerWithAlias(String name, IFunctionInfo element, String prefix) {
        registerToMap(name, element);
        registerToMap(prefix + "." + name, element);
    }
    
    public IGeneralFunction getFunction(String name) {
        return functions.get(name);
    }
    
    public IGeneralFunctorFactory getFunctorFactory(String name) {
        return functors.get(name);
    }

    public IGeneralAggregateFunction getAggregateFunction(String name) {
        return aggregateFunctions.get(name);
    }
    
    public IFunctionInfo[] getFunctions() {
        return adjustFunctionInfos(functions);
    }
    
    public IFunctionInfo[] getFunctors() {
        return adjustFunctionInfos(functors);
    }

    public IFunctionInfo[] getAggregateFunctions() {
        return adjustFunctionInfos(aggregateFunctions);
    }
    
    /**
     * Builds one entry per map key. If the key equals the element's own name, the element itself
     * is returned; otherwise a FunctionInfo carries the key as its name along with the element's
     * variants. With abs stored under abs and math.abs, the list holds the element and a
     * FunctionInfo named math.abs.
     */
    private static <E extends IFunctionInfo> IFunctionInfo[] adjustFunctionInfos(Map<String, E> map) {
        IFunctionInfo[] out = new IFunctionInfo[map.size()];
        int p = 0;
        for (Map.Entry<String, E> me : map.entrySet()) {
            IFunctionInfo fi = me.getValue();
            String name = me.getKey();
            if (name.equals(fi.getName())) {
                out[p++] = fi;
            } else {
                out[p++] = new FunctionInfo(name, fi.getVariants());
            }
        }
        return out;
    }
    
    /**
     * Picks the table by the element's kind, testing function, then functor factory, then
     * aggregate function; an element of none of these kinds yields null.
     */
    private Map<String,IFunctionInfo> getMapFor(IFunctionInfo element) {
        Map<String, ? extends IFunctionInfo> map = null;

        if (element instanceof IGeneralFunction) {
            map = functions;
        } else if (element instanceof IGeneralFunctorFactory) {
            map = functors;
        } else if (element instanceof IGeneralAggregateFunction) {
            map = aggregateFunctions;
        }
        
        return (Map<String,IFunctionInfo>) map;
    }
    
    private <F extends IFunctionInfo> void registerToMap(String name, F func) {

        // A disabled name is dropped silently, before the duplicate check.
        if (DisabledFunctions.isDisabled(name)) {
            return;
        }
        
        // The name must be free in all three tables, not only in the one the element goes to.
        if (functions.containsKey(name) || aggregateFunctions.containsKey(name) || functors.containsKey(name)) {
            throw new IllegalStateException("function/functor '" + name + "' already registered.");
        }

        Map<String,IFunctionInfo> map = getMapFor(func);
        // An element of an unrecognised kind is neither stored nor reported.
        if (map != null) {
            map.put(name, func);
        }
    }
    
    public static void registerDefault(IFunctionInfo element) {
        registerDefault(element.getName(), element);
    }
    
    public static void registerDefault(String name, IFunctionInfo element) {
        registerDefaultToMap(name, element);
    }
    
    public static void registerDefaultWithAlias(IFunctionInfo element, String prefix) {
        registerDefaultWithAlias(element.getName(), element, prefix);
    }
    
    /**
     * Registers the default under both the plain name and the prefixed name.
     */
    public static void registerDefaultWithAlias(String name, IFunctionInfo element, String prefix) {
        registerDefaultToMap(name, element);
        registerDefaultWithPrefix(name, element, prefix);
    }

    public static void registerDefaultWithPrefix(IFunctionInfo element, String prefix) {
        registerDefaultWithPrefix(element.getName(), element, prefix);
    }

    /**
     * Registers only the prefixed key, such as math.abs; the plain name is not registered.
     */
    public static void registerDefaultWithPrefix(String name, IFunctionInfo element, String prefix) {
        registerDefaultToMap(prefix + "." + name, element);
    }

    private static Map<String,IFunctionInfo> getMapFor(DefaultFunctionsInfo dfi, IFunctionInfo element) {
        Map<String, ? extends IFunctionInfo> map = null;
        
        if (element instanceof IGeneralFunction) {
            map = dfi.defaultFunctions;
        } else if (element instanceof IGeneralFunctorFactory) {
            map = dfi.defaultFunctors;
        } else if (element instanceof IGeneralAggregateFunction) {
            map = dfi.defaultAggregateFunctions;
        }

        return (Map<String, IFunctionInfo>) map;
    }

    private static void registerDefaultToMap(String name, IFunctionInfo func) {
        // Fetching the shared info first also runs the built-in registration on the first call.
        DefaultFunctionsInfo dfi = findDefaultFunctionsInfo();

        if (DisabledFunctions.isDisabled(name)) {
            return;
        }

        synchronized (dfi) {

            // A name already taken in any default table throws IllegalStateException, so no
            // built-in group may reuse a name another group has registered.
            if (dfi.defaultFunctions.containsKey(name) || dfi.defaultAggregateFunctions.containsKey(name) || dfi.defaultFunctors.containsKey(name)) {
                throw new IllegalStateException("function/functor '" + name + "' already registered.");
            }

            Map<String,IFunctionInfo> map = getMapFor(dfi, func);
            if (map != null) {
                map.put(name, func);
            }
        }
    }

    /**
     * Registers each built-in group in a fixed order, then the four functor factories. Every call
     * goes through registerDefault and so re-enters findDefaultFunctionsInfo on the same thread.
     */
    private static void registerDefaultFunctions() {
            GeneralFunctions.registerAll();
            StringFunctions.registerAll();
            IntegerFunctions.registerAll();
            FloatFunctions.registerAll();
            DateFunctions.registerAll();
            ComparingFunctions.registerAll();
            BitwiseFunctions.registerAll();
            SetFunctions.registerAll();
            ArrayFunctions.registerAll();
            CodingFunctions.registerAll();
            XmlFunctions.registerAll();
            AggregateFunctions.registerAll();
            StructFunctions.registerAll();

            registerDefault(new GetParamValueFunctorFactory());
            registerDefault(new SetParamValueFunctorFactory());
            registerDefault(new IsInFileFunctorFactory());
            registerDefault(new NamedSequenceFunctorFactory());
    }

    private static DefaultFunctionsInfo findDefaultFunctionsInfo() {
        // Gets the DefaultFunctionsInfo instance from PurityClassLoadingContext, giving it a
        // creator for a new, empty one.
        DefaultFunctionsInfo dfi = (DefaultFunctionsInfo) PurityClassLoadingContext.getCorrectInstance(DefaultFunctionsInfo.class, new PurityClassLoadingContext.IInstanceCreator() {
            @Override
            public Object newInstance() {
                return new DefaultFunctionsInfo();
            }
        });

        synchronized (dfi) {
            // The flag is set before registering because each registerDefault call comes back
            // here. Java locks are reentrant, so the same thread passes the lock, finds the flag
            // true and does not recurse. Other threads wait on the lock until registration ends.
            if (!dfi.defaultFunctionsRegistered) {
                dfi.defaultFunctionsRegistered = true;
                registerDefaultFunctions();
            }
        }

        return dfi;
    }

    /**
     * Name-and-variants info listed for a key that differs from the element's own name.
     */
    private static class FunctionInfo implements IFunctionInfo {
        
        private final String name;
        
        private final IFunctionVariantInfo[] variants;

        private FunctionInfo(String name, IFunctionVariantInfo[] variants) {
            this.name = name;
            this.variants = variants;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public IFunctionVariantInfo[] getVariants() {
            return variants;
        }
    }
}
