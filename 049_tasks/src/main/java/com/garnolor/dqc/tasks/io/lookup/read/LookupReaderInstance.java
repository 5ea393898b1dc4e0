/*
 * Reads a lookup file at run time and emits one record per entry. The file is opened through the
 * process file system, and its table records are walked from position 0. For each entry the key is
 * written through a binding prepared in the constructor, and the other values are copied by
 * position using a column map built once per run. Records are sent in batches of 25, and the
 * finally block closes the lookup and flushes the batcher even if reading fails.
 */
package com.garnolor.dqc.tasks.io.lookup.read;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.io.storage.ResourceBufferProvider;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.util.ListIterator;

public class LookupReaderInstance extends ComplexStepBase {
    
    

    private final IProcessContext ctx; 

    private final IQueueInputEndpoint in;

    private final IRecordFormat fmt;

    private final Binding primaryKeyBinding;

    private final String fileName;

    public LookupReaderInstance(IQueueInputEndpoint in, IRecordFormat fmt, String fileName, String keyColumnName, IProcessContext ctx) {
        this.ctx = ctx;
        this.in = in;
        this.fmt = fmt;
        this.fileName = fileName;
        // Built once, so the key column name must exist in the output format when the instance is
        // created.
        this.primaryKeyBinding = fmt.createBinding(keyColumnName, AccessMode.WRITE);
    }

    @Override
    public void run() throws Exception {
        // Groups outgoing records into batches of 25; the remainder is sent by the flush in
        // finally.
        QueueBatcher b = new QueueBatcher(this.in, 25);
        IResource res = ctx.getFileSystem().getResource(new Path(fileName));
        TableLookup lookup = LookupFactory.createTableLookup(new ResourceBufferProvider(res), null);  
        try {
            IRecordFormat inFmt = lookup.getHeader().getRecordFormat();
            // The name-to-position map is computed once and reused for every entry.
            int[] binds = createBindings(inFmt, this.fmt);
            
            ListIterator<TableRecord> it = lookup.getTableRecordIterator(0);
                while (it.hasNext()) {
                    TableRecord tr = it.next();
                    IRecord rec = this.fmt.createNewRecord();
                    // The key comes from the table record itself, not from its column values.
                    primaryKeyBinding.set(rec, tr.getKey());
                    IRecord inRec = tr.getRecord();
                    for (int i = 0; i < binds.length; i++) {
                        // A value of -1 marks an output column with no same-named file column,
                        // such as the key column; that slot keeps what the new record or the key
                        // binding put there.
                        if (binds[i] >= 0) {
                            rec.internalSet(i, inRec.internalGet(binds[i]));
                        }
                    }

                    b.addRecord(rec);
                }
        } finally {
            // The lookup is closed before the final flush, so the file is released even if
            // flushing throws.
            lookup.close();
            b.flush();
        }
    }

    /**
     * For each output column, gives the index of the first input column with the same name, or -1
     * if there is none. Example: input [a, b, c] and output [key, c, a] give [-1, 2, 0].
     */
    private int[] createBindings(IRecordFormat inFmt, IRecordFormat outFmt) {
        ColumnInfo[] inCols = inFmt.getColumns();
        ColumnInfo[] outCols = outFmt.getColumns();
        int[] out = new int[outCols.length];
        for (int i = 0; i < outCols.length; i++) {
            String name = outCols[i].getName();
            out[i] = -1;
            for (int j = 0; j < inCols.length; j++) {
                if (name.equals(inCols[j].getName())) {
                    out[i] = j;
                    break;
                }
            }
        }
        return out;
    }
}
