/*
 * Adapts a general expression compiler to this model by wrapping records, record formats, dot
 * sources and source providers in the IObject family of interfaces it expects. The public
 * constructor wraps an IDotSourceProvider and builds the general compiler from it. The protected
 * constructor then copies a static, per-class-loading-context registry of default functions,
 * functors and aggregate functions into that compiler. compile returns a DqcExpression, or a
 * DqcAggregateExpression for aggregate results. parse stores the compile result and returns a
 * DqcExpressionNode tree whose messages stay readable through getMessages until the next parse.
 */
package com.garnolor.dqc.model.expressions.util;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.CaseInsensitiveKeyMap;
import com.garnolor.dqc.commons.util.reflect.PurityClassLoadingContext;
import com.garnolor.dqc.expressions.access.IObjectAttributeAccessor;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.expressions.compile.DisabledFunctions;
import com.garnolor.dqc.expressions.compile.GeneralExpressionCompiler;
import com.garnolor.dqc.expressions.compile.IGeneralExpressionCompiler;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.data.IObjectFormat;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.data.IObjectSourceProvider;
import com.garnolor.dqc.expressions.model.data.ObjectAttributeInfo;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.expressions.DqcAggregateExpression;
import com.garnolor.dqc.model.expressions.DqcExpression;
import com.garnolor.dqc.model.expressions.DqcExpressionContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.elements.functions.GetRequestTimeFunctorFactory;
import com.garnolor.dqc.model.expressions.elements.functions.GetRuntimeVersionFunctorFactory;

import java.util.Map;

public class ExpressionCompiler implements IExpressionCompiler {
    /**
     * All compiling, parsing and per-instance registration is forwarded to this compiler.
     */
    protected final IGeneralExpressionCompiler delegate;
    /**
     * Set only by parse, so getMessages reports on the most recent parse call and has no result
     * before the first one.
     */
    protected IGeneralExpressionCompiler.IResult currentResult;

    /**
     * Wraps an IRecord as an IObject so that general expressions can read it through
     * BindingAttributeAccessor.
     */
    public static class RecordObject implements IObject {
        private final IRecord recDelegate;
        /**
         * Built lazily on first request and reused afterwards.
         */
        private IObjectFormat format = null;

        public RecordObject(IRecord recDelegate) {
            this.recDelegate = recDelegate;
        }

        public IRecord getRecord() {
            return recDelegate;
        }

        /**
         * Copies the underlying record and wraps the copy in a new RecordObject, whose format is
         * rebuilt lazily.
         */
        public IObject createCopy() {
            return new RecordObject(recDelegate.createCopy());
        }

        public IObjectFormat getRecordFormat() {
            if (format == null) {
                format = new MyObjectFormat(recDelegate.getRecordFormat());
            }
            return format;
        }

        /**
         * Accepts only another RecordObject and shares its record rather than copying it, so
         * changes made through either wrapper reach the same IRecord.
         */
        public RecordObject(IObject rec) {
            AssertUtil.assertTrue(rec instanceof RecordObject, "CODE: tried to access non record from record related model");
            recDelegate = ((RecordObject) rec).getRecord();
        }
    }

    /**
     * Turns a column Binding into an attribute accessor by unwrapping each RecordObject to its
     * IRecord before calling the binding.
     */
    public static class BindingAttributeAccessor implements IObjectAttributeAccessor {
        private final Binding bDelegate;

        public BindingAttributeAccessor(Binding binding) {
            AssertUtil.assertNotNull(binding, "CODE: null binding?");
            bDelegate = binding;
        }

        /**
         * Any IObject other than a RecordObject fails the assertion before the binding is used.
         */
        public Object get(IObject obj) {
            AssertUtil.assertTrue(obj instanceof RecordObject, "CODE: tried to access non record from record related model");
            IRecord rec = ((RecordObject) obj).getRecord();
            return bDelegate.get(rec);
        }

        public void set(IObject obj, Object value) {
            AssertUtil.assertTrue(obj instanceof RecordObject, "CODE: tried to access non record from record related model");
            IRecord rec = ((RecordObject) obj).getRecord();
            bDelegate.set(rec, value);
        }
    }

    /**
     * Exposes an IRecordFormat as an IObjectFormat, translating ColumnInfo entries into
     * ObjectAttributeInfo by name and type.
     */
    public static class MyObjectFormat implements IObjectFormat {
        private IRecordFormat fmtDelegate;

        public MyObjectFormat(IRecordFormat fmt) {
            fmtDelegate = fmt;
        }

        /**
         * Bindings are requested in READ mode, and a null binding for an unknown column comes back
         * as null instead of an accessor.
         */
        public IObjectAttributeAccessor createBinding(String columnName) {
            Binding binding = fmtDelegate.createBinding(columnName, AccessMode.READ);
            if (binding == null) {
                return null;
            }
            return new BindingAttributeAccessor(binding);
        }

        public ObjectAttributeInfo getColumnByName(String name) {
            ColumnInfo ci = fmtDelegate.getColumnByName(name);
            if (ci == null) {
                return null;
            }
            return new ObjectAttributeInfo(name, ci.getType());
        }

        /**
         * A null column array passes through as null; otherwise the result keeps the same order,
         * so a format with columns A and B yields two entries, A then B.
         */
        public ObjectAttributeInfo[] getColumns() {
            ColumnInfo[] ary = fmtDelegate.getColumns();
            if (ary == null) {
                return null;
            }
            ObjectAttributeInfo[] res = new ObjectAttributeInfo[ary.length];
            for (int i = 0; i < res.length; i++) {
                res[i] = new ObjectAttributeInfo(ary[i].getName(), ary[i].getType());
            }
            return res;
        }

        public IRecordFormat getFormat() {
            return fmtDelegate;
        }

        /**
         * This format only describes existing records, so creating new objects through it always
         * throws.
         */
        public IObject createNewObject() {
            throw new IllegalStateException("Cannot create objects here.");
        }
    }

    public static class MyObjectSource implements IObjectSource {
        private IDotSource dsDelegate;

        public MyObjectSource(IDotSource ds) {
            dsDelegate = ds;
        }

        /**
         * A new MyObjectFormat wrapper is created on every call; a null format is returned as
         * null.
         */
        public IObjectFormat getRecordFormat() {
            IRecordFormat fmt = dsDelegate.getRecordFormat();
            if (fmt == null) {
                return null;
            }
            return new MyObjectFormat(fmt);
        }

        @Override
        public String getSourceIdentificationName() {
            return dsDelegate.getSourceIdentificationName();
        }

        public boolean isInput() {
            return dsDelegate.isInput();
        }

        public IDotSource getDotSource() {
            return dsDelegate;
        }

    }

    /**
     * Wraps each IDotSource returned by the provider in a MyObjectSource, passing null through
     * when no source exists.
     */
    public static class MyObjectSourceProvider implements IObjectSourceProvider {
        private IDotSourceProvider dspDelegate;

        public MyObjectSourceProvider(IDotSourceProvider dsp) {
            dspDelegate = dsp;
        }

        public IObjectSource getDefaultSource() {
            IDotSource ds = dspDelegate.getDefaultSource();
            if (ds == null) {
                return null;
            }
            return new MyObjectSource(ds);
        }

        public IObjectSource getSource(String name) {
            IDotSource ds = dspDelegate.getSource(name);
            if (ds == null) {
                return null;
            }
            return new MyObjectSource(ds);
        }

        public int getSourceOrder(String name) {
            return dspDelegate.getSourceOrder(name);
        }

        /**
         * Every element is wrapped in the same order, so unwrapSources can later recover each
         * IDotSource at its original index.
         */
        public IObjectSource[] getSources() {
            IDotSource[] ary = dspDelegate.getSources();
            if (ary == null) {
                return null;
            }
            IObjectSource[] res = new IObjectSource[ary.length];
            for (int i = 0; i < ary.length; i++) {
                res[i] = new MyObjectSource(ary[i]);
            }
            return res;
        }
    }

    public ExpressionCompiler(IDotSourceProvider dsp) {
        // Builds the general compiler over the wrapped provider, so every source it returns is a
        // MyObjectSource.
        this(GeneralExpressionCompiler.createCompiler(new MyObjectSourceProvider(dsp)));
    }

    protected ExpressionCompiler(IGeneralExpressionCompiler delegate) {
        // Fetching the registry first also triggers registration of the built-in functors on the
        // first use in this class-loading context.
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();

        this.delegate = delegate;
        setupCompiler(delegate, dfi);
    }

    /**
     * Copies the defaults into this one compiler at construction, so defaults registered
     * afterwards reach only compilers constructed later.
     */
    private void setupCompiler(IGeneralExpressionCompiler compiler, DqcDefaultFunctionsInfo dfi) {
        for (IGeneralFunction function : dfi.defaultFunctions.values()) {
            compiler.registerFunction(function);
        }

        for (IGeneralFunctorFactory ff : dfi.defaultFunctors.values()) {
            compiler.registerFunctorFactory(ff);
        }

        for (IGeneralAggregateFunction function : dfi.defaultAggregateFunctions.values()) {
            compiler.registerAggregateFunction(function);
        }
    }

    @Override
    public IExpression compile(String expression) throws ExpressionConfigException {
        return compile(expression, null);
    }

    @Override
    public IExpression compile(String expression, DataTypeEnum expectedType) throws ExpressionConfigException {
        // Compile errors surface as ExpressionConfigException from the delegate; a null expected
        // type leaves the type unconstrained, as in the one-argument overload.
        IGeneralExpression expr = delegate.compileWithException(expression, expectedType);
        return createExpression(expr);
    }

    /**
     * Aggregate results are detected by type, so an expression like a sum over a column becomes a
     * DqcAggregateExpression while a plain column reference becomes a DqcExpression.
     */
    protected IExpression createExpression(IGeneralExpression expr) {
        if (expr instanceof IGeneralAggregateExpression) {
            return new DqcAggregateExpression((IGeneralAggregateExpression) expr);
        } else {
            return new DqcExpression(expr);
        }
    }

    @Override
    public String getContextId(String expression, int position) {
        return delegate.getContextId(expression, position);
    }

    @Override
    public CompilerMessages getMessages() {
        // Reads the messages stored by the last parse call.
        return currentResult.getMessages();
    }

    @Override
    public IDotSource[] getPlainInputSources() {
        // Converts the delegate's wrapped sources back into the original IDotSource objects.
        return unwrapSources(delegate.getPlainInputSources());
    }

    @Override
    public IExpressionContext[] getPossibleContexts() {
        // Each general context is wrapped in a DqcExpressionContext in the same order; null passes
        // through.
        IGeneralExpressionContext[] ary = delegate.getPossibleContexts();

        if (ary == null) {
            return null;
        }

        IExpressionContext[] res = new IExpressionContext[ary.length];

        for (int i = 0; i < res.length; i++) {
            res[i] = new DqcExpressionContext(ary[i]);
        }

        return res;
    }

    @Override
    public DqcExpressionNode parse(String expression, boolean debug) {
        // The result is kept so that getMessages can report on this parse after the node tree is
        // returned.
        currentResult = delegate.compile(expression, debug);

        return getExpressionNode(currentResult.getRoot());
    }

    private DqcExpressionNode getExpressionNode(SemanticsNode node) {
        return new DqcExpressionNode(node, this);
    }


    @Override
    public void registerFunctorFactory(IGeneralFunctorFactory functorFactory) {
        delegate.registerFunctorFactory(functorFactory);
    }

    @Override
    public void registerFunction(IGeneralFunction function) {
        delegate.registerFunction(function);
    }

    @Override
    public void registerAggregateFunction(IGeneralAggregateFunction function) {
        delegate.registerAggregateFunction(function);
    }

    /**
     * Relies on every source being a MyObjectSource, which holds for compilers built by the public
     * constructor; any other IObjectSource fails the cast.
     */
    protected static IDotSource[] unwrapSources(IObjectSource[] ary) {
        if (ary == null) {
            return null;
        }
        IDotSource[] res = new IDotSource[ary.length];

        for (int i = 0; i < res.length; i++) {
            res[i] = ((MyObjectSource) ary[i]).dsDelegate;
        }

        return res;
    }

    /**
     * Static default registry shared by all compilers in one class-loading context, with separate
     * case-insensitive maps for functions, functors and aggregate functions.
     */
    private static class DqcDefaultFunctionsInfo {
        /**
         * Guards the one-time registration of built-in functors; it is read and written only while
         * holding this object's monitor.
         */
        private boolean defaultFunctionsRegistered;
        private final Map<String, IGeneralFunction> defaultFunctions = new CaseInsensitiveKeyMap<IGeneralFunction>();
        private final Map<String, IGeneralFunctorFactory> defaultFunctors = new CaseInsensitiveKeyMap<IGeneralFunctorFactory>();
        private final Map<String, IGeneralAggregateFunction> defaultAggregateFunctions = new CaseInsensitiveKeyMap<IGeneralAggregateFunction>();
    }

    /**
     * Registers under the function's own name; the named overloads allow a different registry key.
     */
    public static void registerDefault(IGeneralFunction function) {
        ExpressionCompiler.registerDefault(function.getName(), function);
    }

    public static void registerDefault(String name, IGeneralFunction function) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        registerDefaultFunction(dfi, dfi.defaultFunctions, name, function);
    }

    public static void registerDefault(IGeneralFunctorFactory functorFactory) {
        ExpressionCompiler.registerDefault(functorFactory.getName(), functorFactory);
    }

    public static void registerDefault(String name, IGeneralFunctorFactory functorFactory) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        registerDefaultFunction(dfi, dfi.defaultFunctors, name, functorFactory);
    }

    public static void registerDefault(IGeneralAggregateFunction function) {
        ExpressionCompiler.registerDefault(function.getName(), function);
    }

    public static void registerDefault(String name, IGeneralAggregateFunction function) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        registerDefaultFunction(dfi, dfi.defaultAggregateFunctions, name, function);
    }

    /**
     * Unlike registerDefault, a name already taken in any of the three maps is skipped silently
     * instead of failing the assertion.
     */
    public static void safeRegisterDefault(IGeneralFunctorFactory functorFactory) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        safeRegisterDefaultFunction(dfi, dfi.defaultFunctors, functorFactory.getName(), functorFactory);
    }

    public static void safeRegisterDefault(IGeneralFunction function) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        safeRegisterDefaultFunction(dfi, dfi.defaultFunctions, function.getName(), function);
    }

    public static void safeRegisterDefault(IGeneralAggregateFunction function) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        safeRegisterDefaultFunction(dfi, dfi.defaultAggregateFunctions, function.getName(), function);
    }

    /**
     * Disabled names are ignored. Otherwise the name must be free in all three maps, so
     * registering a functor named like an existing function fails even though they live in
     * different maps.
     */
    private static void registerDefaultFunction(DqcDefaultFunctionsInfo dfi, Map map, String name, Object func) {
        if (!DisabledFunctions.isDisabled(name)) {
            AssertUtil.assertTrue(!isDefaultFunctionRegistered(name), "function/functor '" + name + "' already registered.");
            map.put(name, func);
        }
    }

    /**
     * Disabled or already registered names are skipped, which lets repeated calls with the same
     * name run without error.
     */
    private static void safeRegisterDefaultFunction(DqcDefaultFunctionsInfo dfi, Map map, String name, Object func) {
        if (!DisabledFunctions.isDisabled(name) && !isDefaultFunctionRegistered(name)) {
            map.put(name, func);
        }
    }

    /**
     * Checks all three maps, so a name counts as taken whichever kind of default holds it.
     */
    public static boolean isDefaultFunctionRegistered(String name) {
        DqcDefaultFunctionsInfo dfi = getDefaultFunctionsInfo();
        return dfi.defaultFunctions.containsKey(name) || dfi.defaultAggregateFunctions.containsKey(name) || dfi.defaultFunctors.containsKey(name);
    }

    // one registry per class-loading context, filled with the built-in functors on first access
    private static DqcDefaultFunctionsInfo getDefaultFunctionsInfo() {
        DqcDefaultFunctionsInfo dfi = (DqcDefaultFunctionsInfo) PurityClassLoadingContext.getCorrectInstance(
                DqcDefaultFunctionsInfo.class,
                new PurityClassLoadingContext.IInstanceCreator() {
                    public Object newInstance() {
                        return new DqcDefaultFunctionsInfo();
                    }
                });
        // Holding the monitor keeps two threads from both seeing the flag as false and registering
        // the built-ins twice.
        synchronized (dfi) {
            if (!dfi.defaultFunctionsRegistered) {
                // The flag is set before registering because registerDefaultFunctions calls back
                // into this method through safeRegisterDefault; when that nested call gets the
                // same instance, it finds the flag already true and returns at once, and Java's
                // reentrant monitor lets the same thread enter again.
                dfi.defaultFunctionsRegistered = true;
                registerDefaultFunctions();
            }
        }
        return dfi;
    }

    /**
     * Uses the safe variant, so a built-in whose name is disabled or already registered is skipped
     * instead of failing.
     */
    private static void registerDefaultFunctions() {
        safeRegisterDefault(new GetRequestTimeFunctorFactory());
        safeRegisterDefault(new GetRuntimeVersionFunctorFactory());
    }

}
