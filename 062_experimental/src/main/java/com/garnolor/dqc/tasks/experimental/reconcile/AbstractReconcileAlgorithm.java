/*
 * Configures a reconciliation step with one input and two outputs. The out endpoint copies every
 * record format set on in, while outAccountingRecords gets a fixed, locked format of account
 * (STRING), debit and credit (FLOAT). createComplexStep resolves the three queues and hands them
 * to the subclass's createInstance. AbstractInstance provides the shared runtime: a per-thread
 * SortingObjectStore ordered by account and then by debit/credit kind, and flushResults, which
 * reads that sorted store and writes one summed accounting record per account and kind. A subclass
 * fills the store first and then calls flushResults, which closes it.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.compare.CompositeComparator;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.DoubleBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.components.ColumnComparator;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.math.BigDecimal;
import java.util.Comparator;

public abstract class AbstractReconcileAlgorithm extends ComplexStepConfigBase {
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);
    protected final EndPoint outAccounting = new EndPoint(this, "outAccountingRecords", false, false, 1);
    /**
     * Built once in the constructor. AbstractInstance field initialisers bind to it, so it must
     * exist before any instance is created.
     */
    protected StandardRecordFormat accountFormat;

    protected AbstractReconcileAlgorithm(String moduleNames) {
        super(moduleNames);
        // Each new format on in is copied to out, so out mirrors the input columns.
        in.addRecordFormatListener(new InListener());
        setAccountingFormat();
    }


    public EndPoint[] getEndpoints() {
        // Returns a new array on each call, in the order in, out, outAccounting.
        return new EndPoint[]{in, out, outAccounting};
    }


    private void setAccountingFormat() {
        accountFormat = new StandardRecordFormat();
        accountFormat.addColumn(new ColumnInfo(DataTypeEnum.STRING, "account", AccessMode.RW));
        accountFormat.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "debit", AccessMode.RW));
        accountFormat.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "credit", AccessMode.RW));
        // Locked after the three columns are added; the bindings and the sort-store serializer are
        // later derived from this format.
        accountFormat.lock();
        outAccounting.setRecordFormat(accountFormat);
    }

    /**
     * Final, so subclasses customise only createInstance; the three endpoints are resolved against
     * the mapping before the instance is built.
     */
    public final IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint inEp = findOutQueue(in, epm);
        IQueueInputEndpoint outEp = findInQueue(out, epm, true);
        IQueueInputEndpoint outAccEp = findInQueue(outAccounting, epm, true);
        return createInstance(this, inEp, outEp, outAccEp, context);
    }


    /**
     * Gets the same arguments as the AbstractInstance constructor, so an implementation can pass
     * them straight through.
     */
    protected abstract IComplexStep createInstance(AbstractReconcileAlgorithm cfg, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, IQueueInputEndpoint outAccEp, IAlgorithmContext context);


    private class InListener implements IRecordFormatListener {
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            out.setRecordFormat(newValue);
        }
    }


    public abstract class AbstractInstance extends ComplexStepBase {
        /**
         * These constants are passed as the first two arguments of every SortingObjectStore that
         * sharedStore creates.
         */
        protected static final int IN_MEMORY_SORT = 1000;
        protected static final int TMP_FILES = 8;
        protected IQueueOutputEndpoint inEp;
        protected QueueBatcher outBatcher;
        protected QueueBatcher accountingRecords;
        protected DoubleBinding debitBindig = AbstractReconcileAlgorithm.this.accountFormat.createDoubleBinding("debit", AccessMode.RW);
        protected DoubleBinding creditBindig = AbstractReconcileAlgorithm.this.accountFormat.createDoubleBinding("credit", AccessMode.RW);
        protected StringBinding accountBindig = AbstractReconcileAlgorithm.this.accountFormat.createStringBinding("account", AccessMode.RW);

        private IExpression.IExpressionInstance accountInstance;
        private IExpression.IExpressionInstance debitCreditInstance;

        String accountSortExpression = "account";
        /**
         * Yields 'D' when debit is set, otherwise 'C' when credit is set, otherwise 'N'; debit
         * wins when both are set.
         */
        String debitCreditSortExpression = "case(debit is not null, 'D', credit is not null, 'C', 'N')";

        private final IProcessContext ctx;
        private final IPerformanceSettings ps;


        /**
         * Creates the store lazily, once per thread, and registers a disposable handler that
         * closes it when the process context disposes. initialValue runs on first get, which
         * happens after the constructor has set ctx, ps and the two expression instances that
         * createComparator needs.
         */
        protected AtcThreadLocal<SortingObjectStore<?>> sharedStore = new AtcThreadLocal<SortingObjectStore<?>>() {
            protected SortingObjectStore<?> initialValue() {
                final SortingObjectStore<?> store = new SortingObjectStore<>(IN_MEMORY_SORT, TMP_FILES, createComparator(), AbstractReconcileAlgorithm.this.accountFormat.serializer(), ps, ctx.getFileSystem().getTemporaryFileProvider());
                ctx.addDisposableHandler(new IDisposableHandler() {
                    public void dispose() throws Exception {
                        store.close();
                    }
                });
                return store;
            }
        };


        public AbstractInstance(AbstractReconcileAlgorithm cfg, IQueueOutputEndpoint inEp, IQueueInputEndpoint outEp, IQueueInputEndpoint outAccEp, IAlgorithmContext context) {
            this.ctx = context.getProcessContext();
            this.ps = context.getPerformanceSettings();
            this.inEp = inEp;
            // Both output queues are wrapped in a QueueBatcher with the same value, 25.
            outBatcher = new QueueBatcher(outEp, 25);
            accountingRecords = new QueueBatcher(outAccEp, 25);
            // The two expressions are compiled once per instance, and the comparator and
            // constructKey reuse them for every record.
            accountInstance = compile(accountSortExpression).createInstance(ctx);
            debitCreditInstance = compile(debitCreditSortExpression).createInstance(ctx);
        }


        private IExpression compile(String expr) {
            // Expressions compile against accountFormat only, so they can refer to account, debit
            // and credit but not to input columns.
            ExpressionCompiler ec = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{DotSourceProvider.createBasicSource(null, AbstractReconcileAlgorithm.this.accountFormat)}));

            try {
                IExpression expression = ec.compile(expr);
                AssertUtil.assertNotNull(expression, "cannot create expression for accounting records");
                return expression;
            } catch (ExpressionConfigException e) {
                e.printStackTrace();
                throw new IllegalStateException("Cannot compile expression for accounting records");
            }

        }


        private Comparator createComparator() {
            // Orders by account first and then by kind, so records sharing an account and kind sit
            // next to each other, which the grouping in flushResults relies on.
            return new CompositeComparator(new Comparator[]{
                    new ColumnComparator(accountInstance, ComparableComparator.INSTANCE),
                    new ColumnComparator(debitCreditInstance, ComparableComparator.INSTANCE)
            });
        }


        /**
         * Sums consecutive records that share a key with BigDecimal. Example: sorted rows (A,
         * debit 1.5), (A, debit 2.0), (A, credit 3.0) give key A\0D twice and then A\0C, so two
         * records are written: A with debit 3.5 and A with credit 3.0. The store is rewound first
         * and closed at the end.
         */
        protected void flushResults(SortingObjectStore store) throws Exception {
            try {
                store.rewind();

                BigDecimal acc = null;
                String last = null;
                String lastAccountNumber = null;
                IRecord rec;
                DoubleBinding debitCreditBinding = null;
                while ((rec = (IRecord) store.read()) != null) {
                    String key = constructKey(rec);
                    // The first record, or any change of key, writes the previous group before a
                    // new one starts.
                    if (last == null || !last.equals(key)) {
                        if (last != null) writeGrouped(lastAccountNumber, acc, debitCreditBinding);

                        // Debit is checked first here, as in the sort key. A record with both
                        // values therefore takes key 'D' and is summed as debit.
                        // With neither value set, NO_BINDING is used.
                        debitCreditBinding = isDebit(rec) ? debitBindig : isCredit(rec) ? creditBindig : DoubleBinding.NO_BINDING;
                        BigDecimal dcValue = debitCreditBinding.getDouble(rec);
                        // The sum starts from the exact amount, so 0.1 stays 0.1.
                        acc = dcValue;
                        // A null account gives an empty key component, and writeGrouped later
                        // drops that group because accountNumber is null.
                        lastAccountNumber = (String) accountBindig.get(rec);
                        last = key;
                    } else {
                        BigDecimal dcValue = debitCreditBinding.getDouble(rec);
                        // Null amounts are skipped; if the group's first amount was null, the
                        // first non-null amount seeds the sum.
                        if (dcValue == null) continue;
                        if (acc == null) acc = dcValue;
                        else acc = acc.add(dcValue);
                    }
                }
                // Writes the final group; with an empty store last stays null and nothing is
                // written.
                if (last != null) writeGrouped(lastAccountNumber, acc, debitCreditBinding);
                store.close();
            } catch (InterruptedException e) {
                // An interruption while reading or writing is rethrown as an unchecked
                // IllegalStateException.
                throw new IllegalStateException("interrupted!");
            }
        }

        /**
         * Writes the account and the sum into the debit or credit column chosen for the group; the
         * other amount column keeps whatever the new record holds. A group without an account or
         * without any non-null amount writes nothing.
         */
        private void writeGrouped(String accountNumber, BigDecimal acc, DoubleBinding debitCreditBinding) throws InterruptedException {
            if (accountNumber == null) return;
            if (acc == null) return;
            IRecord outRec = AbstractReconcileAlgorithm.this.accountFormat.createNewRecord();
            accountBindig.set(outRec, accountNumber);
            debitCreditBinding.set(outRec, acc);
            accountingRecords.addRecord(outRec);

        }


        private String constructKey(IRecord rec) {
            // Joins account and kind with a NUL character, for example "A1", NUL, "D". The sort
            // uses the same two expressions, so equal keys are adjacent.
            IRecord[] recs = new IRecord[]{rec};
            FastStringBuffer fsb = new FastStringBuffer();
            fsb.append(getKeyComponent(accountInstance, recs));
            fsb.append('\0');
            fsb.append(getKeyComponent(debitCreditInstance, recs));
            return fsb.toString();
        }


        private String getKeyComponent(IExpression.IExpressionInstance expressionInstance, IRecord[] recs) {
            String v = (String) expressionInstance.evaluate(recs);
            // A null value becomes an empty string, so a null account and an empty-string account
            // share a key component.
            if (v == null) v = "";
            return v;
        }


        private boolean isCredit(IRecord rec) {
            // A record counts as credit when the credit column is non-null, so an amount of zero
            // still counts; isDebit below works the same way.
            return creditBindig.get(rec) != null;
        }


        private boolean isDebit(IRecord rec) {
            return debitBindig.get(rec) != null;
        }
    }

}
