/*
 * Splits each incoming group into subgroups by a configured key and writes the new grouping info
 * one level below the input's. A group of one passes straight through as a new single-record
 * group. Larger groups are buffered in a key grouper with per-key counts and then read back, so
 * that each key's records share one id, the key's count and consecutive indexes. Records whose key
 * is null become a group of their own. Group ids start at 1 and restart with every batch.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.data.grouping.IKeyGrouper;
import com.garnolor.dqc.io.data.grouping.KeyGrouper;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.unify.common.GroupingInfo;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.config.RegroupOperation;

import java.util.HashMap;
import java.util.Map;

public class RegroupOperationRuntime extends AbstractGroupOperationRuntime {
    private final KeyRuntime keyRuntime;
    private final IKeyGrouper<String, Object, OperationRecordProvider.OperationRecord> grouper;
    /**
     * Number of records per key in the current input group. It is filled during the write pass so
     * each key's total is known before that key's first record is output, and it is cleared after
     * every group.
     */
    private final Map<String, int[]> countMap = new HashMap<String, int[]>(1000);
    /**
     * Last id handed out; startBatch resets it to 0, so the first group of a batch gets id 1.
     */
    private int groupId;

    public RegroupOperationRuntime(int op, RegroupOperation cfg, OperationContext operationContext, int giLevel) {
        super(op, operationContext, giLevel);
        grouper = KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE, null, Serialize.STRING, null,
                operationContext.getSerializer(), operationContext.getPerformanceSettings(), operationContext.getTemporaryFileProvider());
        keyRuntime = new KeyRuntime(cfg.getGroupBy(), "", operationContext.getProcessContext());
    }

    @Override
    public void close() throws Exception {
        super.close();
        grouper.close();
    }

    @Override
    public void startBatch() throws Exception {
        groupId = 0;
        super.startBatch();
    }

    public void submitGroup(IFlowGrouper.IIterator<OperationRecordProvider.OperationRecord> iterator) throws Exception {
        // A single-record group needs no key and no buffering.
        if (iterator.size() == 1) {
            outputRecord(iterator.next(), new GroupingInfo(nextId(), 1, 0));
        } else {
            OperationRecordProvider.OperationRecord or;
            while ((or = iterator.next()) != null) {
                String key = keyRuntime.constructKey(or.getRecord(), null);
                // A record without a key is output at once as its own group, so it can leave
                // before the keyed records of the same input group.
                if (key == null) {
                    outputRecord(or, new GroupingInfo(nextId(), 1, 0));
                } else {
                    grouper.write(key, null, or);
                    int[] count = countMap.get(key);
                    if (count == null) {
                        count = new int[] { 0 };
                        countMap.put(key, count);
                    }
                    count[0]++;
                }
            }
            String[] gkA = new String[1];
            Object[] okA = new Object[1];

            String lastKey = null;
            grouper.rewind();
            long id = 0;
            int count = 0;
            int index = 0;
            while ((or = grouper.read(gkA, okA)) != null) {
                // The loop relies on the grouper returning records of one key contiguously. A
                // change of key starts a new group with a fresh id, the count collected earlier
                // and index 0. E.g. keys A, A, B with no earlier ids give (1,2,0), (1,2,1) and
                // (2,1,0).
                if (lastKey == null || !lastKey.equals(gkA[0])) {
                    lastKey = gkA[0];
                    count = countMap.get(lastKey)[0];
                    index = 0;
                    id = nextId();
                }
                outputRecord(or, new GroupingInfo(id, count, index++));
            }
            // The grouper and the counts are emptied so the next input group starts from nothing.
            grouper.reset();
            countMap.clear();
        }
    }

    private void outputRecord(OperationRecordProvider.OperationRecord or, GroupingInfo gi) throws Exception {
        GroupingInfo[] gis = or.getGroupingInfo();
        // The new info goes at index giLevel+1, and the input must carry at least giLevel+1
        // entries. With giLevel 0, an array of length 2 is overwritten at index 1. An array of
        // length 1 or 3 is replaced by a new length-2 array with entry 0 copied, which drops any
        // deeper levels.
        int lvl = getGroupingLevel() + 1;
        if (gis == null || gis.length < lvl) {
            throw new IllegalStateException("invalid input grouping info");
        }
        if (gis.length == lvl + 1) {
            gis[lvl] = gi;
        } else {
            GroupingInfo[] ngis = new GroupingInfo[lvl + 1];
            System.arraycopy(gis, 0, ngis, 0, lvl);
            ngis[lvl] = gi;
            or.setGroupingInfo(ngis);
        }
        submitRecord(or);
    }

    /**
     * Pre-increment, so ids start at 1 after a reset.
     */
    private long nextId() {
        return ++groupId;
    }
}
