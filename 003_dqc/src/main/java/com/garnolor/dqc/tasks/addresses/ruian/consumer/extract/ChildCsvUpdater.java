/*
 * Rewrites one CSV file of child records with the changes gathered during a run. Calls to update
 * and delete are synchronized, so several threads may make them; they buffer changes in memory
 * under a formatted key. That key comes from the parent primary key when the entity has one, and
 * from the primary key otherwise. build then streams the existing file and treats each run of
 * consecutive lines with the same key as a block. It copies untouched lines to a temp file and
 * sends replaced or deleted versions to the history file through CsvIterator; finish then puts the
 * temp file in place, so calls go open, update/delete, build, finish.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChildCsvUpdater extends CsvUpdaterBase {

    private final Binding ppkBinding;
    /**
     * Reads the same key as ppkBinding, but from a parsed CSV line rather than a record, so file
     * lines and buffered changes match.
     */
    private final LineBinding ppkLineBinding;
    /**
     * Valid-to column of a line in the service layout, as built by createRawRuianLine.
     */
    private final LineBinding sourceValidTo;
    /**
     * Valid-to column of a line in the file layout, as read from the CSV.
     */
    private final LineBinding targetValidTo;
    /**
     * Maps each key to its changes sorted by date; the TreeMap iterates in ascending order, so the
     * last non-historical date found is the newest, and several records on one date share a list.
     */
    private final Map<String, TreeMap<Date, List<RecordInfo>>> changes = new HashMap<String, TreeMap<Date, List<RecordInfo>>>();
    /**
     * One delete date per key; a second delete of the same key replaces the first.
     */
    private final Map<String, Date> deletes = new HashMap<String, Date>();
    private ProcessContext ctx;
    private File tmp;
    /**
     * Counts for the debug log of one build, reset to zero at its end.
     */
    private int inserted = 0;
    private int updated = 0;
    private int deleted = 0;

    public ChildCsvUpdater(File file, String encoding, FormatInfo fi) throws Exception {
        super(file, encoding, fi);
        this.ppkBinding = getPrimaryBinding(fi);
        this.ppkLineBinding = getPrimaryLineBinding(fi);
        this.sourceValidTo = fi.getSourceServiceLineBindings().getValidToBinding();
        this.targetValidTo = fi.getTargetServiceLineBindings().getValidToBinding();
    }

    /**
     * With a parent key, all children of one parent share one key, so their lines form one block
     * and are replaced together.
     */
    private Binding getPrimaryBinding(FormatInfo fi) {
        if (fi.getEntity().hasParentKey()) return accessor.getParentPrimaryBinding();
        else return accessor.getPrimaryBinding();
    }

    private LineBinding getPrimaryLineBinding(FormatInfo fi) {
        if (fi.getEntity().hasParentKey()) return fi.getPpkBinding();
        else return fi.getPkBinding();
    }

    @Override
    public void open(ProcessContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public synchronized void delete(Object primaryKey, Date date) {
        // Formatted with the same primary strategy as in update, so both maps use matching keys.
        String key = accessor.getSerializer().getPrimaryStrategy().format(primaryKey);
        deletes.put(key, date);
    }

    /**
     * Example: updates of key K with r1 at D2, r2 at D1 and r3 at D2 give changes[K] = {D1: [r2],
     * D2: [r1, r3]}.
     */
    @Override
    public synchronized void update(IRecord rec, Date date, boolean historical, InvalidEntry[] invalidEntries) {
        Object pk = ppkBinding.get(rec);
        String key = accessor.getSerializer().getPrimaryStrategy().format(pk);
        TreeMap<Date, List<RecordInfo>> map = changes.get(key);
        if (map == null) changes.put(key, map = new TreeMap<Date, List<RecordInfo>>());
        List<RecordInfo> list = map.get(date);
        if (list == null) map.put(date, list = new ArrayList<RecordInfo>());
        list.add(new RecordInfo(rec, historical));
    }

    @Override
    public void build() throws IOException {
        ctx.getLogger().debug(file.getName());
        // Output goes to a temp file first; the original stays intact until finish copies this
        // file over it.
        tmp = File.createTempFile("garnolor-ruianUpdate-", null);
        tmp.deleteOnExit();
        BufferedWriter writer = FsUtil.createWriter(tmp, metadata.getEncoding());
        CSVLineProvider prov = new CSVLineProvider(65536,
            CsvMetaData.getEffectiveValue(metadata.getRecordSeparator()),
            metadata.getFieldSeparator(),
            metadata.getStringQualifier(),
            metadata.getStringQualifierEscapeSequence());
        prov.open(new FileInputStream(file), metadata.getEncoding(), false);
        // History lines are added through this iterator during the loop; close receives whether
        // the whole build got through, including the assertions.
        CsvIterator histIterator = new CsvIterator(fileHistory, metadata);
        boolean built = false;
        try {
            histIterator.open();
            writeHeader(writer);
            // Discards the file's first line, taken as the header, because writeHeader has already
            // written a fresh one.
            prov.readLine();
            String lastBlockId = null;
            ParsedLine line;
            // Lines of one key must be adjacent: finishBlock removes the key's changes, so a
            // later, separate run of that key would be copied unchanged.
            while ((line = prov.readLine()) != null) {
                String[] csvLine = getRawLine(line.getData());
                String currentKey = ppkLineBinding.getString(csvLine);

                boolean blockChanged = !ObjectUtils.objectsEqual(lastBlockId, currentKey);

                if (blockChanged) {
                    // Closes the previous block before the new key's first line is handled; on the
                    // first line lastBlockId is null and finishBlock returns at once.
                    finishBlock(lastBlockId, writer, histIterator);
                }

                processExistingRecord(currentKey, csvLine, writer, histIterator);

                lastBlockId = currentKey;
            }
            // The last block, never closed in the loop, and keys with no line in the file are
            // still in changes here; their new versions are appended after the copied lines.
            processRemainingRecords(writer, histIterator);
            // processRemainingRecords clears both maps, so these checks hold once it returns.
            AssertUtil.assertTrue(changes.isEmpty(), "CODE: there are unprocessed changes!");
            AssertUtil.assertTrue(deletes.isEmpty(), "CODE: there are unprocessed deletes!");
            built = true;
        } finally {
            prov.close();
            writer.close();
            histIterator.close(built);
        }
        if (inserted > 0 || updated > 0 || deleted > 0) {
            ctx.getLogger().debug("  inserted: " + inserted + ", updated: " + updated + ", deleted: " + deleted);
        }
        inserted = updated = deleted = 0;
    }

    /**
     * Decides each existing line. With no current update and no delete, the line is copied
     * unchanged; a delete moves it to history with the delete date. A current update alone drops
     * it, because finishBlock later writes the new version; for example, if K has {D1: [new]} and
     * no delete, the old line is left out.
     */
    private void processExistingRecord(String key, String[] csvLine, Writer writer, CsvIterator history) throws IOException {
        TreeMap<Date, List<RecordInfo>> recChanges = changes.get(key);
        Date whenDeleted = deletes.get(key);
        // Lines whose changes are all historical stay, as finishBlock then has no last update.
        boolean changed = recChanges != null && hasLastUpdate(recChanges);
        boolean deleted = whenDeleted != null;
        if (!changed && !deleted) {
            writeLine(writer, csvLine);
        } else if (deleted) {
            // record is no longer in CSV file. we must add historical record
            historizeLine(csvLine, whenDeleted, history);
        }
    }

    /**
     * Called once per block after all its lines. Earlier historical changes go to history first,
     * then the newest current version goes to the output; if the key was deleted, that version is
     * instead closed in history with the delete date. Removing the key afterwards keeps
     * processRemainingRecords from writing it again.
     */
    private void finishBlock(String blockId, Writer writer, CsvIterator history) throws IOException {
        if (blockId == null) return;

        TreeMap<Date, List<RecordInfo>> recChanges = changes.get(blockId);
        Date whenDeleted = deletes.get(blockId);
        boolean changed = recChanges != null;
        boolean deleted = whenDeleted != null;

        if (!changed && !deleted) return;

        Map.Entry<Date, List<RecordInfo>> lastUpdate = writePreviousUpdates(blockId, recChanges, history);
        if (whenDeleted == null) {
            // this entry is not deleted. we must write last change to writer
            writeLastUpdate(blockId, lastUpdate, writer);
        } else {
            writeDeletes(blockId, lastUpdate, whenDeleted, history);
        }
        changes.remove(blockId);
        deletes.remove(blockId);
    }

    /**
     * Walks the dates oldest first and counts each one as an update. Historical records go to
     * history, with their valid-to filled by the change date when it is empty. It returns the
     * newest date whose list has no historical record; for example, {D1: [hist], D2: [new], D3:
     * [new]} writes D1 to history and returns D3, and D2 is written nowhere.
     */
    private Map.Entry<Date, List<RecordInfo>> writePreviousUpdates(String key, TreeMap<Date, List<RecordInfo>> recChanges,
            CsvIterator history) throws IOException {
        if (recChanges == null) return null;
        Map.Entry<Date, List<RecordInfo>> lastUpdate = null;
        // we must first write all historical updates to history file.
        for (Map.Entry<Date, List<RecordInfo>> entry : recChanges.entrySet()) {
            updated++;
            List<RecordInfo> records = entry.getValue();
            boolean isHistorical = false;
            for (RecordInfo info : records) {
                if (info.isHistorical()) {
                    String[] newRuianLine = createRawRuianLine(info.getRec());
                    if (sourceValidTo.get(newRuianLine) == null) {
                        sourceValidTo.set(newRuianLine, entry.getKey());
                    }
                    history.addLine(lineTransformerHistory.ruianToFile(getHistoryLine(newRuianLine), null));
                    isHistorical = true;
                }
            }
            if (!isHistorical) {
                lastUpdate = entry;
            }
        }
        return lastUpdate;
    }

    /**
     * Applies the same test as writePreviousUpdates: true when some date's list holds no
     * historical record, false for an all-historical map.
     */
    private static boolean hasLastUpdate(TreeMap<Date, List<RecordInfo>> recChanges) {
        for (List<RecordInfo> records : recChanges.values()) {
            boolean isHistorical = false;
            for (RecordInfo info : records) {
                isHistorical |= info.isHistorical();
            }
            if (!isHistorical) return true;
        }
        return false;
    }

    /**
     * Writes the current records of the chosen date through the main transformer; a null entry,
     * meaning no current update, writes nothing.
     */
    private void writeLastUpdate(String key, Map.Entry<Date, List<RecordInfo>> entry, Writer writer) throws IOException {
        if (entry == null) return;
        List<String[]> listRuianLines = new ArrayList<String[]>();
        for (RecordInfo info : entry.getValue()) {
            String[] newRuianLine = createRawRuianLine(info.getRec());
            if (info.isHistorical()) {
                continue;
            }
            listRuianLines.add(newRuianLine);
        }
        for (String[] ruianLine : listRuianLines) {
            writeLine(writer, lineTransformer.ruianToFile(ruianLine, null));
        }
    }

    /**
     * Counts the delete even without an update. The last update's records get the delete date as
     * valid-to, replacing any value, and go to history; without a last update nothing is written.
     */
    private void writeDeletes(String key, Map.Entry<Date, List<RecordInfo>> lastUpdate, final Date when, CsvIterator history) throws IOException {
        deleted++;
        if (lastUpdate == null) return;
        for (RecordInfo info : lastUpdate.getValue()) {
            String[] ruianLine = createRawRuianLine(info.getRec());
            sourceValidTo.set(ruianLine, when);
            history.addLine(lineTransformerHistory.ruianToFile(getHistoryLine(ruianLine), null));
        }
    }

    /**
     * The line is already in file layout, so it goes to history without lineTransformerHistory; an
     * existing valid-to is kept and only an empty one gets the delete date.
     */
    private void historizeLine(String[] currentLine, Date validTo, CsvIterator history) throws IOException {
        if (targetValidTo.get(currentLine) == null) {
            targetValidTo.set(currentLine, validTo);
        }
        history.addLine(getHistoryLine(currentLine));
    }

    /**
     * These keys had no later line to trigger finishBlock; a key found only in deletes has nothing
     * to write here and is dropped by the clear.
     */
    private void processRemainingRecords(BufferedWriter writer, CsvIterator history) throws IOException {
        for (Map.Entry<String, TreeMap<Date, List<RecordInfo>>> entry : changes.entrySet()) {
            String key = entry.getKey();
            Date whenDeleted = deletes.get(key);
            Map.Entry<Date, List<RecordInfo>> lastUpdate = writePreviousUpdates(key, entry.getValue(), history);
            if (whenDeleted == null) {
                writeLastUpdate(key, lastUpdate, writer);
            } else {
                writeDeletes(key, lastUpdate, whenDeleted, history);
            }
        }
        changes.clear();
        deletes.clear();
    }

    @Override
    public void finish() throws Exception {
        // Needs a finished build, which sets tmp; the previous file is versioned before the copy
        // overwrites it, and metadata is written last.
        versionPrevious(file);
        FsUtil.copyFile(tmp, file);
        tmp.delete();
        writeMetaData();
    }

}
