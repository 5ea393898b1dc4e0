/*
 * Multiplexes many profiling reducers over one map-reduce step. Each registered reducer gets an
 * ElementOutput that prefixes every key it writes with the reducer's index. After lock() freezes
 * the list into an array, runCombine and runReduce route each incoming group back to its reducer
 * by that index. runReduce starts all reducers, feeds them groups and finishes them while result
 * data goes to one work stream as (index, bytes) records. runFinish starts the reducers again and
 * replays that stream into them until end of file. register must come before lock, and lock before
 * any run method, because the run methods use the array.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.MRStepInstanceBase;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Registry of reducers for map-reduce profiling.
 */
public class PMRElementRegistry {
    private final Collection<ElementOutput> reg = new ArrayList<>(100);
    private final MRStepInstanceBase context;
    private final String workId;

    /**
     * Stays null until lock copies the registered outputs into it.
     */
    private ElementOutput[] reds;
    /**
     * writeResultData writes here, so result data can only be written once runReduce has opened
     * the stream.
     */
    private OutputStream resultStream;

    /**
     * Creates new map-reduce profiling registry.
     *
     * @param context current step instance
     * @param workId  work identifier for writing and reading results
     */
    public PMRElementRegistry(MRStepInstanceBase context, String workId) {
        this.context = context;
        this.workId = workId;
    }

    /**
     * Registers new reducer.
     *
     * @param red reducer
     * @return reducer output
     */
    public IPMRReducer.IOutput register(IPMRReducer red) {
        // The index equals the position in reg, which is also the position in the array after
        // lock.
        int idx = reg.size();
        ElementOutput out = new ElementOutput(idx, red);
        reg.add(out);
        return out;
    }

    /**
     * Locks the registry for adding new reducers.
     */
    public void lock() {
        // A reducer registered after this call is missing from reds and receives no groups.
        reds = reg.toArray(new ElementOutput[reg.size()]);
    }

    /**
     * Runs combine function on all reducers.
     *
     * @throws Exception
     */
    public void runCombine() throws Exception {
        IMRGroup grp;
        while ((grp = context.nextGroup()) != null) {
            // The key is (reducer index, reducer key) as built in ElementOutput.write.
            Object[] idxKey = grp.getKey();
            ElementOutput elm = reds[(Integer)idxKey[0]];
            elm.combine((Object[])idxKey[1], grp);
        }
    }

    /**
     * Runs reduce on all reducers.
     *
     * @throws Exception
     */
    public void runReduce() throws Exception {
        for (ElementOutput elm : reds) {
            // Every reducer is started before the result stream opens and before the first group
            // arrives.
            elm.startReduce();
        }
        resultStream = context.getWorkOutputStream(workId);

        IMRGroup grp;
        while ((grp = context.nextGroup()) != null) {
            Object[] idxKey = grp.getKey();
            ElementOutput elm = reds[(Integer)idxKey[0]];
            elm.reduce((Object[])idxKey[1], grp);
        }

        // Finishing happens after all groups and before the stream closes, so reducers can still
        // write result data here.
        for (ElementOutput elm : reds) {
            elm.finishReduce();
        }
        resultStream.close();
    }

    /**
     * Reads the stored results and passes them to the registered reducers.
     *
     * @param finishContext context
     * @throws Exception
     */
    public void runFinish(IMRStepFinishContext finishContext) throws Exception {
        for (ElementOutput elm : reds) {
            elm.startReduce();
        }

        // Uses the same workId that runReduce wrote under.
        InputStream is = finishContext.getWorkInputStream(workId);
        try {
            // Each record is an int index followed by a byte block, as writeResultData writes
            // them; the loop ends only when reading throws EOFException.
            while (true) {
                int idx = Serialize.deserializeInt(is);
                byte[] data = Serialize.deserializeBin(is);
                reds[idx].readResultData(data);
            }
        } catch (EOFException e) {
            // finally close the stream
            is.close();
        }
    }

    private class ElementOutput implements IPMRReducer.IOutput {
        private final int idx;
        /**
         * Slot 0 is fixed to the index, and slot 1 is replaced with the key on each write.
         */
        private final Object[] idxKey = new Object[2];
        private final IPMRReducer red;

        private ElementOutput(int idx, IPMRReducer red) {
            this.idx = idx;
            this.idxKey[0] = idx;
            this.red = red;
        }

        @Override
        public void write(Object[] key, Object[] val) throws IOException, InterruptedException {
            idxKey[1] = key;
            context.write(null, idxKey, null, val);
        }

        @Override
        public void writeResultData(byte[] data) throws IOException {
            // Writes the index before the data so runFinish knows which reducer the block belongs
            // to.
            Serialize.serializeInt(idx, resultStream);
            Serialize.serializeBin(data, resultStream);
        }

        private void combine(Object[] key, Iterable<Object[]> grp) throws Exception {
            red.combine(key, grp, this);
        }

        public void startReduce() throws Exception {
            red.startReduce();
        }

        private void reduce(Object[] key, Iterable<Object[]> grp) throws Exception {
            red.reduce(key, grp);
        }

        private void finishReduce() throws Exception {
            red.finishReduce();
        }

        private void readResultData(byte[] data) throws IOException {
            red.readResultData(data);
        }
    }
}
