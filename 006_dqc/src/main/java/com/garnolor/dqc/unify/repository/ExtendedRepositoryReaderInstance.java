/*
 * Runs the repository reader configured by ExtendedRepositoryReader. The constructor prepares
 * write bindings for the optional primary-key, key and timestamp columns and obtains a repository
 * service for the configured name and data source. run then streams every repository record
 * through an accessor, and the callback fills the bound columns on each record, evaluates shadow
 * columns and hands the record to a batcher on the output queue. Each run resets the batcher first
 * and flushes and closes it at the end.
 */
package com.garnolor.dqc.unify.repository;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.DateTimeBinding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.AbstractRepositoryServiceProvider;
import com.garnolor.dqc.repository.IRepositoryService;
import com.garnolor.dqc.repository.IRepositoryServiceProvider;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.repository.impl.RepoAccessorImpl;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeySerializer;

import java.util.Collection;
import java.util.Date;

public class ExtendedRepositoryReaderInstance extends ReaderBaseInstance {

    private final IProcessContext pc;
    private final IPerformanceSettings ps;
    private final ILocLogger logger;
    private final String repName;
    private final IRecordFormat repFmt;
    private final IRecordFormat outFmt;
    private final QueueBatcher bOut;
    private final StringBinding bPk;
    private final StringBinding bKey;
    private final DateTimeBinding bInputTs;
    private final DateTimeBinding bUpdateTs;
    private final IRepositoryService service;

    public ExtendedRepositoryReaderInstance(ExtendedRepositoryReader config, IQueueInputEndpoint out, IRecordFormat repFmt, IAlgorithmContext ctx) throws Exception {
        super(config, ctx);
        this.ps = ctx.getPerformanceSettings();
        this.pc = ctx.getProcessContext();
        this.logger = pc.getLocalizedLogger();
        this.repFmt = repFmt;
        this.repName = config.getRepositoryName();
        this.bOut = new QueueBatcher(out, 25);
        this.outFmt = config.outputFormat();

        // When no primary-key column is configured the binding stays null, and populateRecord then
        // skips writing it. The key column is handled the same way below.
        if (config.getPkColumn() == null) {
            bPk = null;
        } else {
            bPk = StepCreationHelper.createStringWrBinding(config.outputEndPoint(), config.getPkColumn());
        }

        if (config.getKeyColumn() == null) {
            bKey = null;
        } else {
            bKey = StepCreationHelper.createStringWrBinding(config.outputEndPoint(), config.getKeyColumn());
        }

        // Unlike the primary-key and key bindings, the timestamp bindings are never null, because
        // createTsBinding falls back to a binding that does nothing.
        this.bInputTs = createTsBinding(outFmt, config.getInputTimestampColumn());
        this.bUpdateTs = createTsBinding(outFmt, config.getUpdateTimestampColumn());

        IRepositoryServiceProvider rsp = AbstractRepositoryServiceProvider.getInstance(pc);
        // The service is looked up per repository name and data source, and is passed a logger
        // that does not log.
        this.service = rsp.getService(repName, config.getDataSource(), pc, ps, NoLocLogger.INSTANCE);
    }

    /**
     * The final read argument says whether a key column is bound, so keys are requested only when
     * they will be written.
     */
    public void run() throws Exception {
        bOut.reset();

        IRepoAccessor acc = new RepoAccessorImpl(service, false, repFmt, outFmt, pc);
        acc.read(new IRepoAccessor.IExpanderClient() {
            // Each record delivered by the accessor is filled in place, and that same object is
            // handed to the batcher.
            public void processExpanded(IRecord repRecord, RecordMeta repMeta) throws Exception {
                populateRecord(repRecord, repMeta.getPk(), repMeta.getKeys(), repMeta.getTs(), repMeta.getUts());
                bOut.addRecord(repRecord);
            }
        }, bKey != null);

        // Flushing before closing hands on any records still buffered in the last partial batch.
        bOut.flush();
        bOut.close();
    }

    /**
     * A blank name, or one that is not a column of the output format, gives
     * DateTimeBinding.NO_BINDING instead of failing.
     */
    private static DateTimeBinding createTsBinding(IRecordFormat fmt, String name) {
        name = StringUtil.trimToNull(name);
        if (name == null || fmt.getColumnByName(name) == null) return DateTimeBinding.NO_BINDING;
        return (DateTimeBinding) fmt.createBinding(name, AccessMode.WRITE);
    }

    /**
     * Timestamps are written only when they are positive, so 0 leaves the column unset. Shadow
     * columns are evaluated last, after every bound column has been written.
     */
    private void populateRecord(IRecord rec, String pk, Collection<? extends RecordKey> keys, long inputTs, long updateTs) {
        if (bPk != null) {
            bPk.setString(rec, pk);
        }

        if (bKey != null) {
            bKey.setString(rec, RepositoryKeySerializer.serialize(getKeys(keys)));
        }

        if (inputTs > 0) {
            bInputTs.set(rec, new Date(inputTs));
        }

        if (updateTs > 0) {
            bUpdateTs.set(rec, new Date(updateTs));
        }

        evaluateShadowColumns(rec);
    }

    /**
     * Copies the key strings in the collection's iteration order, so keys A and B give the array
     * [A, B] and an empty collection gives an empty array.
     */
    private static String[] getKeys(Collection<? extends RecordKey> keys) {
        String[] out = new String[keys.size()];
        int i = 0;
        for (RecordKey rk : keys) {
            out[i++] = rk.getKey();
        }

        return out;
    }

}
