/*
 * Runs a user-defined boolean condition against each value of one configured type. Conditions are
 * compiled against a single-column record format whose column is named "value". Formats and
 * compilers are cached per runtime type in static maps, and each map is locked while it is filled.
 * createRuntime builds a checker only when the column type matches forType. The checker writes
 * each value into one reusable record and evaluates the condition against it.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.profiling.functions.DomainFunctionUtil;

import java.util.HashMap;
import java.util.Map;

@DisplayExpression("${name}")
public class CustomDomainAnalysis extends DomainAnalysisCheckConfigBase {
    public static final String VALUE_COLUMN = "value";
    /**
     * Shared by all instances and read or filled only while synchronized on the map. makeCompiler
     * reaches it while the compilers lock is held, so locks are always taken compilers first, then
     * formats.
     */
    private static final Map<RuntimeDataType, IRecordFormat> formats = new HashMap<RuntimeDataType, IRecordFormat>();
    /**
     * Defaults to string when no type is configured.
     */
    private DataType forType = new StringType();
    private ExpressionWrapper condition;

    public CustomDomainAnalysis() {
        // Passes null to the base constructor. The name shown through the display expression comes
        // from setName.
        super((String)null);
    }

    @Override
    @Required
    @DisplayPriority(priority = 2)
    public String getName() {
        return super.getName();
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    @Required
    @DisplayPriority(priority = 3)
    public DataType getForType() {
        return this.forType;
    }

    public void setForType(DataType forType) {
        this.forType = forType;
    }

    @Required
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 3)
    @FillColumn(false)
    public ExpressionWrapper getCondition() {
        return this.condition;
    }

    public void setCondition(ExpressionWrapper condition) {
        this.condition = condition;
    }

    /**
     * Gives the compiler that the condition must be compiled with, so that "value" resolves to a
     * column of forType. It returns null when forType maps to the null runtime type.
     */
    public IExpressionCompiler compiler() {
        return getCompilerForValue(forType.toRuntimeType());
    }

    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        // Returns null for any other column type. DomainAnalyseContext drops null runtimes, so
        // this analysis simply does not run on such columns.
        return type.equals(forType.toRuntimeType()) ? new TheRuntime(this, type, ctx) : null;
    }

    private static IRecordFormat getValueFormat(RuntimeDataType type) {
        synchronized(formats) {
            return formats.computeIfAbsent(type, CustomDomainAnalysis::makeFormat);
        }
    }

    private static IRecordFormat makeFormat(RuntimeDataType type) {
        StandardRecordFormat srf = new StandardRecordFormat();
        srf.addColumn(new ColumnInfo(type, "value", AccessMode.RW));
        // The format is locked once its only column is added, because the same instance is handed
        // out to every caller for that type.
        srf.lock();
        return srf;
    }

    private static final Map<RuntimeDataType, IExpressionCompiler> compilers = new HashMap<RuntimeDataType, IExpressionCompiler>();

    private static IExpressionCompiler getCompilerForValue(RuntimeDataType ct) {
        if (ct.isNull()) {
            return null;
        } else {
            synchronized(compilers) {
                return compilers.computeIfAbsent(ct, CustomDomainAnalysis::makeCompiler);
            }
        }
    }

    private static IExpressionCompiler makeCompiler(RuntimeDataType type) {
        IRecordFormat fmt = getValueFormat(type);
        // The compiler resolves column references through the cached format, so compiled
        // expressions see exactly one column, "value".
        ExpressionCompiler out = new ExpressionCompiler(DotSourceProvider.getDSPForFormat(fmt));
        DomainFunctionUtil.registerSpecialFunctions(out);
        return out;
    }

    private static class TheRuntime extends DomainAnalysisCheckBase {
        private final IExpression.IExpressionInstance expr;
        private final Binding bind;
        private final IRecord[] sampleRec;

        public TheRuntime(CustomDomainAnalysis cfg, RuntimeDataType type, IProcessContext ctx) {
            super(cfg, type);
            // The condition is compiled and instantiated once per runtime, and then reused for
            // every value checked.
            this.expr = ExpressionWrapper.safeCompile(cfg.getCondition(), Literal.NULL).createInstance(ctx);
            IRecordFormat sampleFmt = CustomDomainAnalysis.getValueFormat(type);
            this.bind = sampleFmt.createBinding("value", AccessMode.WRITE);
            // evaluate takes an array of records, so the single reusable record is wrapped once
            // here.
            this.sampleRec = new IRecord[]{sampleFmt.createNewRecord()};
        }

        @Override
        protected boolean checkValue(Object value, long count) {
            // Each call overwrites the shared record's value, so the condition always sees the
            // current value only.
            this.bind.set(this.sampleRec[0], value);
            Boolean res = (Boolean)this.expr.evaluate(this.sampleRec);
            // A null result counts as not matching.
            return res == null ? false : res;
        }
    }
}
