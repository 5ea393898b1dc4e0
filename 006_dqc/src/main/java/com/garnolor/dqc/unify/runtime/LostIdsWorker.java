/*
 * Emits the ids of discarded candidate or matching records as two-column string records (type, id)
 * to an optional receiver, filtered by a DiscardedIdsSpecification. The output format is built
 * once in a static block, locked and exposed through RFP, so consumers can learn the layout before
 * any record is sent. Callers invoke sendLostId once per id and call finish once at the end to
 * pass the end of output to the receiver.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.unify.config.UnifyOperation.DiscardedIdsSpecification;

public class LostIdsWorker {
    /**
     * Values written to the type column: "C" for a candidate id and "M" for a matching id.
     */
    private static final String TYPE_CAN = "C";
    private static final String TYPE_MAT = "M";

    private static final String COL_TYPE = "type";
    private static final String COL_ID = "id";
    private static final StandardRecordFormat FORMAT = new StandardRecordFormat();

    private static final StringBinding BIND_TYPE;
    private static final StringBinding BIND_ID;
    public static final IRecordFormatProvider RFP;

    static {
        FORMAT.addColumn(new ColumnInfo(DataTypeEnum.STRING, COL_TYPE, AccessMode.RW));
        FORMAT.addColumn(new ColumnInfo(DataTypeEnum.STRING, COL_ID, AccessMode.RW));
        // Locking fixes the two columns before the bindings are created and before any record is
        // produced from this shared static format.
        FORMAT.lock();

        BIND_TYPE = FORMAT.createStringBinding(COL_TYPE, AccessMode.WRITE);
        BIND_ID = FORMAT.createStringBinding(COL_ID, AccessMode.WRITE);

        // Fixed-format provider with no stored registrations. Adding a listener immediately
        // reports a change from no format to FORMAT, and removing one reports the reverse change.
        RFP = new IRecordFormatProvider() {
            @Override
            public void addRecordFormatListener(IRecordFormatListener listener) {
                listener.recordFormatChanged(null, FORMAT);
            }

            @Override
            public void removeRecordFormatListener(IRecordFormatListener listener) {
                listener.recordFormatChanged(FORMAT, null);
            }

            @Override
            public IRecordFormat getRecordFormat() {
                return FORMAT;
            }
        };
    }

    private final IRecordReceiver receiver;
    private final DiscardedIdsSpecification spec;

    /**
     * A null receiver turns sendLostId and finish into no-ops. A null spec equals neither MATCHING
     * nor CANDIDATE, so nothing is filtered out.
     */
    public LostIdsWorker(IRecordReceiver receiver, DiscardedIdsSpecification spec) {
        this.receiver = receiver;
        this.spec = spec;
    }

    public void sendLostId(boolean isCan, long lostId) throws Exception {
        // A zero id means nothing was lost and is not emitted; with no receiver the call is a
        // no-op. Candidate ids are not emitted for MATCHING, nor matching ids for CANDIDATE.
        if (lostId != 0 && receiver != null && spec != (isCan ? DiscardedIdsSpecification.MATCHING : DiscardedIdsSpecification.CANDIDATE)) {
            IRecord out = FORMAT.createNewRecord();
            BIND_TYPE.setString(out, isCan ? TYPE_CAN : TYPE_MAT);
            BIND_ID.setString(out, String.valueOf(lostId));
            receiver.submitRecord(out);
        }
    }

    /**
     * Passes the end of output on to the receiver, when one was given.
     */
    public void finish() throws Exception {
        if (receiver != null) {
            receiver.finish();
        }
    }
}
