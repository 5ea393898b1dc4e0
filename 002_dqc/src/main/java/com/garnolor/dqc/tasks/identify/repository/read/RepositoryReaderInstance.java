/*
 * Runs the repository reader: it loads the repository configuration, opens the repository and
 * passes each stored record to the output queue through a batcher. Before reading, it pairs
 * repository columns with output columns of the same name and type; each record read is copied
 * through these pairs and then gets its primary key and serialized key written into the configured
 * columns. Properties, format, batcher and key bindings are fixed in the constructor, so run does
 * all the work and closes the repository reader whether reading succeeds or fails.
 */
package com.garnolor.dqc.tasks.identify.repository.read;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ReaderBaseInstance;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFactory;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
import com.garnolor.dqc.tasks.identify.repository.convert.RepositoryKeySerializer;

import java.util.ArrayList;
import java.util.Collection;

public class RepositoryReaderInstance extends ReaderBaseInstance {
    /**
     * Performance settings from the algorithm context, passed to the repository factory both when
     * reading the configuration and when opening the repository.
     */
    private final IPerformanceSettings ps;
    // the repository
    private final RepositoryProperties prop;
    // the format we are currently working with
    private final IRecordFormat outFmt;
    // batcher for sending records
    private final QueueBatcher bOut;
    // bindings for the output records
    private final StringBinding bKey;
    private final StringBinding bPk;

    /**
     * Captures everything run needs from the configuration step: the repository properties through
     * copy(), the output format, a batcher on the output queue and string write bindings for the
     * pk and key columns on the output endpoint.
     */
    public RepositoryReaderInstance(RepositoryReader config, IQueueInputEndpoint out, IAlgorithmContext ctx) throws Exception {
        super(config, ctx);
        ps = ctx.getPerformanceSettings();
        prop = config.getRepository().copy();

        bOut = new QueueBatcher(out, 25);
        outFmt = config.outputFormat();
        bKey = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(config.outputEndPoint(), config.getKeyColumn()));
        bPk = StepCreationHelper.wrapNullBinding(StepCreationHelper.createStringWrBinding(config.outputEndPoint(), config.getPkColumn()));
    }

    /**
     * Steps run in a fixed order: reset the batcher, read the configuration, open the repository,
     * build the column pairs from the repository format, then read until the reader returns null
     * and flush.
     */
    public void run() throws Exception {
        // initialize the batcher
        bOut.reset();

        // get the config
        RepositoryConfig cfg = RepositoryFactory.readConfig(context.getModelContext(), prop, ps);
        // A missing configuration stops the run before any repository is opened, so there is no
        // reader to close.
        if (cfg == null) {
            throw new IllegalStateException("Unknown repository format, probably no or empty repository");
        }

        // create the repository
        IRepository rep = RepositoryFactory.createUnifyRepository(context.getModelContext(), prop, null, ps);

        // and read the records
        Binding[][] binds = createBindings(cfg.getFormat());
        IRepository.Reader r = null;
        try {
            r = rep.getReader();
            // read returns its extra results through these one-element arrays: pkA[0] gets the
            // primary key, keyA[0] the key parts and attrA[0] the attribute record, each
            // overwritten on every call.
            AttributeRecord[] attrA = new AttributeRecord[1];
            String[] pkA = new String[1];
            String[][] keyA = new String[1][];
            IRecord rec;
            // A null record marks the end of the repository.
            while ((rec = r.read(pkA, attrA, keyA)) != null) {
                bOut.addRecord(convertRecord(binds, rec, pkA[0], keyA[0]));
            }

            // Sends the records still held by the batcher after the loop; being inside try, it
            // does not run when reading fails.
            bOut.flush();
        } finally {
            // r stays null if getReader throws, so close is only called on a reader that was
            // actually obtained.
            if (r != null) {
                r.close();
            }
        }
    }

    /**
     * Keeps a read/write binding pair only for repository columns whose name exists in the output
     * format with an equal type; the rest are dropped. For example, repository columns name STRING
     * and age INTEGER against output columns name STRING and age STRING yield a single pair, for
     * name. Index 0 of each pair reads the repository record and index 1 writes the output record.
     */
    private Binding[][] createBindings(IRecordFormat repFmt) {
        ColumnInfo[] cis = repFmt.getColumns();
        Collection<Binding[]> out = new ArrayList<Binding[]>(cis.length);
        for (int i = 0; i < cis.length; i++) {
            ColumnInfo ci = cis[i];
            ColumnInfo cio = outFmt.getColumnByName(ci.getName());
            if (cio == null || !cio.getType().equals(ci.getType())) {
                continue;
            }
            out.add(new Binding[]{
                    repFmt.createBinding(ci.getName(), AccessMode.READ),
                    outFmt.createBinding(ci.getName(), AccessMode.WRITE)
            });
        }
        return out.toArray(new Binding[out.size()][]);
    }

    /**
     * Builds a fresh output record per repository record: paired column values first, then the pk
     * string and the key parts joined into one string, and shadow column evaluation last, once
     * these values are in place.
     */
    private IRecord convertRecord(Binding[][] binds, IRecord rec, String pk, String[] key) {
        IRecord out = outFmt.createNewRecord();
        for (int i = 0; i < binds.length; i++) {
            binds[i][1].set(out, binds[i][0].get(rec));
        }
        bPk.setString(out, pk);
        bKey.setString(out, RepositoryKeySerializer.serialize(key));
        evaluateShadowColumns(out);
        return out;
    }
}
