/*
 * Runs the repository writer: each input record is converted to the repository format and written
 * with its primary key, unification attributes and deserialized key. The constructor builds all
 * bindings from the configuration step, plus a RepositoryConfig naming the format and special
 * columns. run then opens the repository with that configuration and drains the input queue batch
 * by batch until getBatch returns null, closing the writer even when a write fails.
 */
package com.garnolor.dqc.tasks.identify.repository.write;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.identify.common.IAttributeProvider;
import com.garnolor.dqc.tasks.identify.common.IdBinding;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeProvider;
import com.garnolor.dqc.tasks.identify.common.UnifyAttributeRecord;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFactory;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeySerializer;

/**
 * Runtime for {@link RepositoryWriter}.
 *
 */
public class RepositoryWriterInstance extends ComplexStepBase {
    // repository properties
    private final RepositoryProperties prop;
    // repository configuration
    private final RepositoryConfig rcfg;
    // the queue
    private final IQueueOutputEndpoint qIn;
    // the format we are currently working with
    private final IRecordFormat fmt;
    // converters from input records to repository records
    private final Convert[] converts;
    // binding for the primary key
    private final StringBinding bPk;
    // binding for complex keys
    private final Binding bKey;
    // attribute provider
    private final IAttributeProvider<UnifyAttributeRecord> attrProvider;
    /**
     * Kept for run, which takes the process context and performance settings from it to open the
     * repository.
     */
    private final IAlgorithmContext context;

    /**
     * Bindings for pk, key and attributes read from the input endpoint and input format, while
     * converters write into fmt, the format built from the same writer columns.
     */
    public RepositoryWriterInstance(RepositoryWriter config, IQueueOutputEndpoint in, WriterBase.WriterColumn[] cols,
                                    IRecordFormat fmt,
                                    IAlgorithmContext context) throws Exception {
        this.context = context;
        prop = config.repository.copy();
        this.fmt = fmt;
        AssertUtil.assertNotNull(fmt, "no repository format?");

        IRecordFormat inFmt = config.inputFormat();
        bPk = StepCreationHelper.createStringBinding(config.inputEndPoint(), config.getPkColumn(), AccessMode.READ);
        // The key column is compiled as a simple expression and evaluated per record, so it may be
        // a computed value and not just a column name.
        bKey = StepCreationHelper.createExpressionBinding(StepCreationHelper.createSimpleExpressionInstance(config, config.getKeyColumn(), context));

        // Attributes come from the candidate id, matching id, unification role and merge survivor
        // role columns; the survivor role binding is wrapped for null and no date-time binding is
        // supplied.
        attrProvider = new UnifyAttributeProvider(IdBinding.create(inFmt, config.getCandidateIdColumn(), AccessMode.READ),
                IdBinding.create(inFmt, config.getMatchingIdColumn(), AccessMode.READ),
                StepCreationHelper.createStringBinding(config.inputEndPoint(), config.getUnificationRoleColumn(), AccessMode.READ),
                StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringBinding(config.inputEndPoint(), config.getMergeSurvivorRoleColumn(), AccessMode.READ)),
                DateTimeBinding.NO_BINDING);

        qIn = in;
        // The repository configuration carries the format together with the pk, candidate id,
        // matching id and merge survivor role column names.
        rcfg = new RepositoryConfig(fmt,
                config.getPkColumn(), config.getCandidateIdColumn(),
                config.getMatchingIdColumn(), config.getMergeSurvivorRoleColumn());
        // One converter per writer column, in the same order as the columns of fmt.
        converts = createConverts(fmt, cols);
    }

    /**
     * The repository is opened with rcfg, so it works with the format and column names built in
     * the constructor.
     */
    public void run() throws Exception {
        // open it
        IRepository rep = RepositoryFactory.createUnifyRepository(context.getProcessContext().getModelContext(), prop, rcfg,
                context.getPerformanceSettings());
        IRepository.Writer w = null;
        try {
            w = rep.getWriter();
            IRecord[] batch;
            // A null batch ends the input; each record of a batch is written straight away.
            while ((batch = qIn.getBatch()) != null) {
                for (int i = 0; i < batch.length; i++) {
                    IRecord r = batch[i];
                    // The key expression value is cast to String and split back into key parts by
                    // RepositoryKeySerializer, the counterpart of the serialize call the reader
                    // uses.
                    w.write(bPk.getString(r), convertRecord(r),
                            attrProvider.createAttribute(r),
                            RepositoryKeySerializer.deserialize((String) bKey.get(r)));

                }
            }
        } finally {
            // w stays null if getWriter throws, so only a writer that was obtained gets closed.
            if (w != null) w.close();
        }
    }

    /**
     * Each converter fills its own column of a fresh repository record from the input record.
     */
    private IRecord convertRecord(IRecord orig) {
        IRecord out = fmt.createNewRecord();
        for (int i = 0; i < converts.length; i++) {
            converts[i].process(orig, out);
        }
        return out;
    }

    /**
     * Converters keep the writer column order, so converts[i] writes the i-th column of the
     * format.
     */
    private static Convert[] createConverts(IRecordFormat outputFmt, WriterBase.WriterColumn[] cols) {
        Convert[] out = new Convert[cols.length];
        for (int i = 0; i < cols.length; i++) {
            out[i] = new Convert(cols[i], outputFmt);
        }
        return out;
    }

    /**
     * Pairs a writer column's value source with a write binding for the column of the same name in
     * the repository format; that name has to exist there, which holds for a format built by
     * createRepositoryFormat from the same columns.
     */
    private static class Convert {
        private final IComparableDataSource source;
        private final Binding binding;

        private Convert(WriterBase.WriterColumn wc, IRecordFormat fmt) {
            source = wc.getSource();
            binding = fmt.createBinding(wc.getName(), AccessMode.WRITE);
        }

        /**
         * Reads the source value from the input record and stores it into the repository record
         * through the write binding.
         */
        private void process(IRecord rec, IRecord out) {
            binding.set(out, source.getValue(rec));
        }
    }
}
