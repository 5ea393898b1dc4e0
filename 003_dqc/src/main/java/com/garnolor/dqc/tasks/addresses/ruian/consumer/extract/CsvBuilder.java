/*
 * Writes records out as a fresh CSV file plus a history file rather than updating existing ones.
 * open creates both writers and writes their headers. write is synchronized for concurrent
 * callers; it reads every column of a record through its binding and sends the line to the current
 * or the history file. finish closes both files and writes the metadata.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.InvalidEntry;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

class CsvBuilder extends CsvProcessorBase {
    private Binding[] binds;
    private BufferedWriter writerValid;
    private BufferedWriter writerHistory;
    private ProcessContext ctx;
    private int inserted = 0;
    
    public CsvBuilder(File file, String encoding, FormatInfo fi) throws Exception {
        super(file, encoding, fi);
        // One read binding per format column, in column order, so binds[i] pairs with strats[i] in
        // createRawLine.
        binds = createBindings(accessor.getFormat());
    }

    private static Binding[] createBindings(IRecordFormat format) {
        ColumnInfo[] columns = format.getColumns();
        Binding[] binds = new Binding[columns.length];
        for (int i = 0; i < columns.length; i++) {
            binds[i] = format.createBinding(columns[i].getName(), AccessMode.READ);
        }
        return binds;
    }

    public void open(ProcessContext ctx) throws IOException {
        
        this.ctx = ctx;
        
        // open writers
        writerValid = FsUtil.createWriter(file, metadata.getEncoding());
        writerHistory = FsUtil.createWriter(fileHistory, metadataHistory.getEncoding());
        
        writeHeader(writerValid);
        writeHistoryHeader(writerHistory);
    }

    public synchronized void write(IRecord rec, InvalidEntry[] invalidEntries, boolean isHistory) throws IOException {
        Writer w = writerValid;
        LineTransformer lt = lineTransformer;
        String[] line = createRawLine(rec);
        // History rows pass through getHistoryLine and the history transformer into the history
        // writer; inserted counts rows of both files.
        if (isHistory) {
            line = getHistoryLine(line);
            w = writerHistory;
            lt = lineTransformerHistory;
        }
        writeLine(w, lt.ruianToFile(line, null));
        inserted++;
    }

    /**
     * Only prints the key to standard output; no line is removed from either file.
     */
    public synchronized void delete(Object primaryKey, Date date) {
        String key = accessor.getSerializer().getPrimaryStrategy().format(primaryKey);
        System.out.println("Detected delete from " + file.getName() + " #" + key);
    }

    private String[] createRawLine(IRecord rec) {
        // Sized by strats; if strats has fewer entries than binds, the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] line = new String[strats.length];
        for (int i = 0; i < binds.length; i++) {
            line[i] = getRawString(binds[i].get(rec), strats[i]);
        }
        return line;
    }

    /**
     * Must follow open, which creates the writers and sets ctx.
     */
    public void finish() throws Exception {
        writerValid.close();
        writerHistory.close();
        writeMetaData();
        ctx.getLogger().debug(file.getName());
        ctx.getLogger().debug("  inserted: " + inserted);
    }
}
