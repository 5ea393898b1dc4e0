/*
 * Routes unify records to one of several grouping strategies, or segments, and drives them through
 * loading, unifying, resetting and disposal. A record goes to the first strategy that accepts it,
 * and that index is the rule id used for both key construction and putToUnify. Each strategy sits
 * behind a DataProcessor, wrapped in an AsyncDataProcessor when unify.parallelSegment is true.
 * unify() calls finish on every processor before waiting on any, so processors that run
 * asynchronously can overlap. A single record count covers all segments and is cleared by reset
 * and dispose.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.properties.IRuntimeProperties;
import com.garnolor.dqc.io.data.AsyncDataProcessor;
import com.garnolor.dqc.io.data.IDataProcessor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.IUnifyClient;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.override.IMOProcessor;

/** the grouping */
public class Grouper implements IProgresMonitorSupport {
    /**
     * Read once per segment in the constructor. With the default false, each strategy works on the
     * caller's thread.
     */
    private static final String PROP_PARALLEL = "unify.parallelSegment";
    private final GroupingStrategy[] candidateStrategies;
    private final IDataProcessor<IUnifyRecord>[] processors;
    /**
     * Total records passed to putToUnify across all segments since construction or the last reset
     * or dispose.
     */
    private int count = 0;

    /**
     * Creates new instance of Grouper.
     *
     * @param stgs
     * @param rp
     */
    @SuppressWarnings("unchecked")
    public Grouper(final GroupingStrategy[] stgs, IRuntimeProperties rp) {
        candidateStrategies = stgs;
        // Indexed like stgs, so rule id i selects both strategy i and processor i.
        processors = new IDataProcessor[stgs.length];

        for (int i = 0; i < stgs.length; i++) {
            IDataProcessor<IUnifyRecord> processor = new DataProcessor(stgs[i]);

            if (rp.getBooleanProperty(PROP_PARALLEL, false)) {
                processor = new AsyncDataProcessor<>(rp, processor);
            }

            processors[i] = processor;
        }
    }

    /**
     * returns the first (by order) strategy, -1 when none
     *
     * @param record
     * @return
     */
    public int getFirstAcceptableRule(final IRecord record) {
        // Earlier strategies take precedence: if strategies 0 and 2 both accept a record, 0 is
        // returned.
        for (int i = 0; i < candidateStrategies.length; i++) {
            if (candidateStrategies[i].isAcceptable(record)) {
                return i;
            }
        }
        return -1;
    }

    public GroupingStrategy getGroupingStrategy(final int ruleId) {
        // The -1 that getFirstAcceptableRule returns maps to null rather than an index error; an
        // id at or above the array length still throws ArrayIndexOutOfBoundsException.
        if (ruleId < 0) {
            return null;
        }
        return candidateStrategies[ruleId];
    }

    public String[] constructKeys(final IRecord record, final int ruleId) {
        // With no accepting rule, the record gets no keys.
        if (ruleId < 0) {
            return null;
        }
        return candidateStrategies[ruleId].constructKeys(record);
    }

    /**
     * retreivies a rule id from key
     *
     * @param key
     * @return
     */
    public static int getRuleIdFromKey(final String[] key) {
        // Takes the first non-null key that holds a ':' after its first character and parses the
        // text before it. For example, {null, "3:s:abc"} gives 3. A key starting with ':' or
        // holding no ':' is skipped, and -1 comes back if none qualifies. Non-numeric text before
        // the ':' throws NumberFormatException.
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                if (key[i] != null) {
                    final int p = key[i].indexOf(':');

                    if (p > 0) {
                        return Integer.parseInt(key[i].substring(0, p));
                    }
                }
            }
        }
        return -1;
    }

    /**
     * adds candidate to grouping
     *
     * @param ruleId
     * @param ur
     * @throws Exception
     */
    public void putToUnify(final int ruleId, final IUnifyRecord ur) throws Exception {
        // ruleId must be a valid index; passing -1 throws.
        processors[ruleId].process(ur);
        // Incremented only after process returns normally, so a failed record is not counted.
        count++;
    }

    /**
     * @return count of currently loaded records
     */
    public int size() {
        return count;
    }

    /**
     * Sets logger
     *
     * @param logger logger
     */
    public void setLogger(ILocLogger logger) {
        for (int i = 0; i < candidateStrategies.length; i++) {
            // Each segment gets its own sub-logger named by its index, e.g. seg_0, seg_1.
            candidateStrategies[i].setLogger(logger.createSubLogger("seg_" + i));
        }
    }

    /**
     * sets client
     *
     * @param client
     */
    public void setClient(IUnifyClient client) {
        for (GroupingStrategy stg : candidateStrategies) {
            stg.setClient(client);
        }
    }

    /**
     * sets mo
     *
     * @param moProc
     */
    public void setMOProcessor(IMOProcessor moProc) {
        for (GroupingStrategy stg : candidateStrategies) {
            stg.setMOProcessor(moProc);
        }
    }

    /**
     * performs grouping
     *
     * @throws Exception
     */
    public void unify() throws Exception {
        for (IDataProcessor<IUnifyRecord> proc : processors) {
            proc.finish();
        }

        for (IDataProcessor<IUnifyRecord> proc : processors) {
            // Returns only after every processor reports completion. For a plain DataProcessor
            // this is a no-op, because finish has already run unify.
            proc.waitFinished();
        }
    }

    /**
     * resets state for reuse
     *
     * @throws Exception
     */
    public void reset() throws Exception {
        for (IDataProcessor<IUnifyRecord> proc : processors) {
            proc.reset();
        }

        // Cleared after all processors reset, so an exception leaves the count unchanged.
        count = 0;
    }

    /**
     * releases resources
     *
     * @throws Exception
     */
    public void dispose() throws Exception {
        for (IDataProcessor<IUnifyRecord> proc : processors) {
            proc.dispose();
        }
        count = 0;
    }

    /** {@inheritDoc} */
    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        for (int i = 0; i < candidateStrategies.length; i++) {
            // estimatedTotal is ignored, and each segment gets an even integer share of the loaded
            // count; for example, 1000 records over 3 segments gives 333 each.
            candidateStrategies[i].initProgressMonitoring(monitor, count / candidateStrategies.length);
        }
    }

    /**
     * Synchronous adapter: process maps to putToUnify, finish to unify, and reset and dispose pass
     * straight through to the strategy.
     */
    private static class DataProcessor implements IDataProcessor<IUnifyRecord> {
        private final GroupingStrategy groupingStrategy;

        private DataProcessor(GroupingStrategy groupingStrategy) {
            this.groupingStrategy = groupingStrategy;
        }

        /** {@inheritDoc} */
        @Override
        public void reset() throws Exception {
            groupingStrategy.reset();
        }

        /** {@inheritDoc} */
        @Override
        public void process(IUnifyRecord entry) throws Exception {
            groupingStrategy.putToUnify(entry);
        }

        /** {@inheritDoc} */
        @Override
        public void finish() throws Exception {
            // Grouping runs here, on whichever thread calls finish.
            groupingStrategy.unify();
        }

        /** {@inheritDoc} */
        @Override
        public void waitFinished() throws Exception {
        }

        /** {@inheritDoc} */
        @Override
        public void dispose() throws Exception {
            groupingStrategy.dispose();
        }
    }
}
