/*
 * Provides the root semantic context for compiling expressions, answering every lookup from one
 * FunctionRegistry. Name lookups try plain functions first and functors second. The registry
 * object itself is handed back when it already is an IFunctionCreator, and a wrapper is returned
 * otherwise. No identifier resolves here, nothing is aggregated and debug is off, so value sources
 * have to come from decorators placed over this context. The single IGeneralExpressionContext it
 * exposes reads its function lists from the same registry and offers a fixed keyword list.
 */
package com.garnolor.dqc.expressions.model;

import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.compile.IExpressionContextInfo;
import com.garnolor.dqc.expressions.compile.IFunctionCreator;
import com.garnolor.dqc.expressions.compile.ISemanticContext;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.IFunctionInfo;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

/**
 * Default implementation of context summary. Supports any function/functors as long as registered in {@link FunctionRegistry}
 */
public class DefaultSemanticContext implements IExpressionContextInfo, ISemanticContext {
    /**
     * Shared by the outer context and the nested DefaultContext, so both report the same id.
     */
    private static final String CONTEXT_ID = "com.garnolor.dqc.model.expressions.context.PLAIN";
    
    protected final FunctionRegistry registry;
    private final IGeneralExpressionContext[] contexts;
    
    public DefaultSemanticContext(FunctionRegistry registry) {
        this.registry = registry;
        // Built once; getContexts returns this same one-element array on every call.
        this.contexts = new IGeneralExpressionContext[] {new DefaultContext(registry)};
    }
    
    @Override
    public <T> T adapt(Class<T> cls) {
        // Checked before the registry, so adapt(Object.class) or adapt(ISemanticContext.class)
        // yields this context. adapt(FunctionRegistry.class) falls through to the registry, and
        // any unrelated class gives null.
        if (cls.isAssignableFrom(this.getClass()))
            return (T) this;
        if (cls.isAssignableFrom(FunctionRegistry.class))
            return (T) this.registry;
        return null;
    }

    @Override
    public IFunctionCreator getFunctionCreator(String name) {
        IFunctionCreator out;
        out = getCreatorForFunction(name);
        // A name registered both as function and functor always resolves to the function; null is
        // returned when neither exists.
        if (out == null)
            out = getCreatorForFunctor(name);
        return out;
    }

    @Override
    public IGeneralExpression getValueSource(String ident) {
        // Returns null for every identifier; this context knows no columns or variables.
        return null;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getId() {
        return CONTEXT_ID;
    }

    @Override
    public IGeneralExpressionContext[] getContexts() {
        return contexts;
    }

    private IFunctionCreator getCreatorForFunction(String name) {
        IGeneralFunction fnc = registry.getFunction(name);
        if (fnc == null)
            return null;
        if (fnc instanceof IFunctionCreator)
            return (IFunctionCreator) fnc;
        return new DefaultFunctionCreator(fnc);
    }

    private IFunctionCreator getCreatorForFunctor(String name) {
        IGeneralFunctorFactory fnc = registry.getFunctorFactory(name);
        if (fnc == null)
            return null;
        if (fnc instanceof IFunctionCreator)
            return (IFunctionCreator) fnc;
        return new DefaultFunctorCreator(fnc);
    }

    private static class DefaultContext implements IGeneralExpressionContext {
        /**
         * Returned as is by getKeyWords, so every caller shares this one array.
         */
        private static final String[] KEYWORDS = new String[] {"is", "is not", "is in", "is not in", "in", "not in", "and", "or", "not", "null", "true",
                "false", "function", "string", "integer", "long", "float", "day", "datetime", "boolean"};
        
        private final FunctionRegistry registry;

        private DefaultContext(FunctionRegistry registry) {
            this.registry = registry;
        }
        
        @Override
        public String getId() {
            return CONTEXT_ID;
        }

        @Override
        public boolean isAggregated() {
            return false;
        }

        @Override
        public String[] getKeyWords() {
            return KEYWORDS;
        }

        @Override
        public IFunctionInfo[] getFunctions() {
            // Not cached here; each call asks the registry.
            return registry.getFunctions();
        }

        @Override
        public IFunctionInfo[] getFunctors() {
            return registry.getFunctors();
        }

        @Override
        public IFunctionInfo[] getAggregateFunctions() {
            return NFI;
        }

        @Override
        public IObjectSource[] getInputSources() {
            return NOS;
        }
    }
}
