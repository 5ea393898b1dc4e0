/*
 * Applies queued inserts, updates and deletes to a register CSV file by rewriting it into a
 * temporary file, and moves deleted rows and historical records to the history file. Callers call
 * open, then any number of synchronized update and delete calls, then build, which streams the
 * existing file, and finally finish, which replaces the file with the rewritten copy. Queued
 * changes and deletes are keyed by the primary key formatted with the model's primary strategy, so
 * that existing rows and queued records are matched on the same text.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.line.CSVLineProvider;
import com.garnolor.dqc.io.line.ParsedLine;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.InvalidEntry;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.data.CsvMetaData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class CsvUpdater extends CsvUpdaterBase {

    /**
     * Milliseconds in 24 hours: 24 × 60 × 60 × 1000.
     */
    static final int TIME_24H = 86400000;

    /**
     * For each formatted primary key, the queued records ordered by date; a second update with the
     * same date replaces the first.
     */
    private final Map<String, Map<Date, RecordInfo>> changes = new HashMap<>();
    private final Map<Object, Date> deletes = new HashMap<>();

    @SuppressWarnings("rawtypes")
    private final LineBinding validTo;
    private final Binding pkBinding;
    private final LineBinding pkLineBinding;

    private ProcessContext ctx;

    private File tmp;

    private int inserted = 0;
    private int updated = 0;
    private int deleted = 0;

    @SuppressWarnings("rawtypes")
    public CsvUpdater(File file, String encoding, FormatInfo fi) throws Exception {
        super(file, encoding, fi);
        this.validTo = fi.getSourceServiceLineBindings().getValidToBinding();
        this.pkBinding = accessor.getPrimaryBinding();
        this.pkLineBinding = fi.getPkBinding();
    }

    @Override
    public void open(ProcessContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public synchronized void delete(Object primaryKey, Date date) {
        String key = accessor.getSerializer().getPrimaryStrategy().format(primaryKey);
        deletes.put(key, date);
        // Counts calls, so deleting one key twice counts two even though the map keeps one date.
        deleted++;
    }

    @Override
    public synchronized void update(IRecord rec, Date date, boolean historical, InvalidEntry[] invalidEntries) {
        Object pk = pkBinding.get(rec);
        String key = accessor.getSerializer().getPrimaryStrategy().format(pk);
        Map<Date, RecordInfo> map = changes.get(key);
        if (map == null) {
            changes.put(key, map = new TreeMap<>());
        }
        map.put(date, new RecordInfo(rec, historical));
    }

    @Override
    public void build() throws IOException {
        ctx.getLogger().debug(file.getName());
        // If finish never copies the temporary file over the original, deleteOnExit removes it
        // when the JVM ends.
        tmp = File.createTempFile("garnolor-ruianUpdate-", null);
        tmp.deleteOnExit();

        BufferedWriter writer = FsUtil.createWriter(tmp, metadata.getEncoding());

        CSVLineProvider prov = new CSVLineProvider(65536, CsvMetaData.getEffectiveValue(metadata.getRecordSeparator()), metadata.getFieldSeparator(), metadata.getStringQualifier(), metadata.getStringQualifierEscapeSequence());
        prov.open(new FileInputStream(file), metadata.getEncoding(), false);

        // History rows produced during the pass go to this iterator, and close is told whether the
        // pass reached its end without an exception.
        CsvIterator histIterator = new CsvIterator(fileHistory, metadata);
        boolean built = false;
        try {
            histIterator.open();
            writeHeader(writer);
            // The file's own header is skipped; the header written above comes from the settled
            // metadata.
            prov.readLine(); // header
            ParsedLine parsedLine;
            while ((parsedLine = prov.readLine()) != null) {
                processExistingRecord(parsedLine, writer, histIterator);
            }
            // Keys left in changes matched no existing row, because processExistingRecord removes
            // each key it meets, so they become new rows.
            processInsertedRecords(writer, histIterator);
            changes.clear();
            built = true;
        } finally {
            prov.close();
            writer.close();
            histIterator.close(built);
        }

        if (inserted > 0 || updated > 0 || deleted > 0) {
            ctx.getLogger().debug("  inserted: " + inserted + ", updated: " + updated + ", deleted: " + deleted);
        }
        // The counters are reset only after a pass that did not throw.
        inserted = 0;
        updated = 0;
        deleted = 0;
    }

    @Override
    public void finish() throws Exception {
        versionPrevious(file);
        // This needs build to have run first, since tmp is created there.
        FsUtil.copyFile(tmp, file);
        tmp.delete();
        writeMetaData();
    }

    private void processExistingRecord(ParsedLine parsedLine, Writer writer, CsvIterator history) throws IOException {
        String[] line = getRawLine(parsedLine.getData());
        String key = pkLineBinding.getString(line);
        processInsertUpdate(key, line, changes.get(key), writer, history);
        changes.remove(key);
    }

    private void processInsertedRecords(BufferedWriter writer, CsvIterator history) throws IOException {
        for (Map.Entry<String, Map<Date, RecordInfo>> entry : changes.entrySet()) {
            String key = entry.getKey();
            Map<Date, RecordInfo> map = entry.getValue();
            processInsertUpdate(key, null, map, writer, history);
        }
        changes.clear();
    }

    /**
     * Applies a key's changes oldest first, starting from the existing row in model order, or from
     * null for a new key. Historical records go straight to history. A current record becomes the
     * row if there is none yet (counted as inserted) or if it differs from the row (counted as
     * updated once per differing change, unless the row was inserted in this pass). A pending
     * delete then sets validTo to the delete date and sends the row to history instead of the
     * file. Otherwise the row is written back into the original file line, so columns unknown to
     * the model keep their values.
     */
    private void processInsertUpdate(String key, String[] fileLine, Map<Date, RecordInfo> recChanges, Writer writer, CsvIterator history) throws IOException {
        String[] currentLine = lineTransformer.fileToRuian(fileLine);
        boolean isInsert = false;
        if (recChanges != null) {
            for (Map.Entry<Date, RecordInfo> entry : recChanges.entrySet()) {
                RecordInfo info = entry.getValue();
                String[] newLine = createRawRuianLine(info.getRec());
                if (info.isHistorical()) {
                    history.addLine(lineTransformerHistory.ruianToFile(getHistoryLine(newLine), null));
                } else {
                    if (currentLine == null) {
                        currentLine = newLine;
                        inserted++;
                        isInsert = true;
                    } else {
                        if (!linesEqual(currentLine, newLine)) {
                            currentLine = newLine;
                            if (!isInsert) {
                                updated++;
                            }
                        }
                    }
                }
            }
        }
        if (deletes.containsKey(key)) {
            Date date = deletes.get(key);
            if (currentLine != null) {
                validTo.set(currentLine, date);
                history.addLine(lineTransformerHistory.ruianToFile(getHistoryLine(currentLine), null));
            }
            deletes.remove(key);
        } else if (currentLine != null) {
            writeLine(writer, lineTransformer.ruianToFile(currentLine, fileLine));
        } else {
            // Reached when a key has no existing row, no current record and no delete, for example
            // when only historical records were queued for it.
            ctx.getLogger().warn("No records detected for " + file.getName() + " of key #" + key);
        }
    }

}
