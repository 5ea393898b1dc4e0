/*
 * Abstract base for CSV updaters: subclasses supply open, update, delete, build and finish. This
 * class adds helpers that build raw string lines from a record, compare lines, rewrite an existing
 * CSV into the history layout through a temporary file, and keep numbered copies of earlier files.
 * The constructor builds lineConvertorHistory by matching column names between the metadata read
 * from fileHistory and metadataHistory. CsvIterator then uses that convertor to put each parsed
 * row into history column order. A CsvIterator must be used in order: open, then any addLine
 * calls, then close.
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
import com.garnolor.dqc.tasks.addresses.ruian.data.CsvMetaDataHelper;
import com.garnolor.dqc.tasks.addresses.ruian.data.DataType;
import com.garnolor.dqc.tasks.addresses.ruian.data.TextColumnMetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class CsvUpdaterBase extends CsvProcessorBase {
    /**
     * Maps a row laid out by the metadata read from fileHistory into metadataHistory column order;
     * built once in the constructor.
     */
    protected final LineConvertor lineConvertorHistory;

    public CsvUpdaterBase(File file, String encoding, FormatInfo formatInfo) throws Exception {
        super(file, encoding, formatInfo);

        lineConvertorHistory = createLineConvertor(CsvMetaDataHelper.readMetaData(fileHistory), metadataHistory);
    }

    /**
     * Pairs a column only when its name appears in both source and target, so a target column with
     * no source match is never written. For example, source A,B,C and target B,D,A give the pairs
     * B then A, and D stays null in a fresh target array.
     */
    private LineConvertor createLineConvertor(CsvMetaData srcMetadata, CsvMetaData tgtMetadata) throws Exception {
        // With no source metadata there are no source columns, so the convertor copies nothing.
        final TextColumnMetaData[] srcColumns = srcMetadata == null ? new TextColumnMetaData[0] : srcMetadata.getColumns();
        final TextColumnMetaData[] tgtColumns = tgtMetadata.getColumns();

        Map<String, LineBinding> srcMap = hashLineBindings(srcColumns);
        final Map<String, LineBinding> tgtMap = hashLineBindings(tgtColumns);
        final List<LineBindingPair> bps = new ArrayList<LineBindingPair>();

        // Walking the target columns makes the pairs follow target order.
        for (TextColumnMetaData col : tgtColumns) {
            String colName = col.getName();
            if (srcMap.containsKey(colName)) {
                LineBindingPair bp = new LineBindingPair();
                bp.source = srcMap.get(colName);
                bp.target = tgtMap.get(colName);
                bps.add(bp);
            }
        }

        return new LineConvertor(bps.toArray(new LineBindingPair[bps.size()]));
    }

    public abstract void open(ProcessContext ctx);

    public abstract void update(IRecord rec, Date timestamp, boolean historical, InvalidEntry[] errors);

    public abstract void delete(Object id, Date timestamp);

    public abstract void build() throws IOException;

    public abstract void finish() throws Exception;


    /**
     * Puts raw form of every string on the line.
     *
     * @param line values from RUIAN line {@link #createRawRuianLine(com.garnolor.dqc.model.elements.data.IRecord)}
     * @return same array of values
     */
    protected final String[] getRawLine(String[] line) {
        // Index i of the line must match column i of the metadata, and the line may not be longer
        // than the columns. String cells are replaced in place, so the caller's array is changed.
        TextColumnMetaData[] columns = metadata.getColumns();
        for (int i = 0; i < line.length; i++) {
            if (columns[i].getDataType() == DataType.STRING) {
                line[i] = prepareString(line[i], true);
            }
        }
        return line;
    }

    protected final String[] createRawRuianLine(IRecord rec) {
        // One slot per entry of strats, filled by index from the accessor bindings, so bindings
        // and strats must be aligned and bindings may not be longer.
        final String[] line = new String[strats.length];
        Binding[] bindings = accessor.getBindings();

        for (int i = 0; i < bindings.length; i++) {
            line[i] = getRawString(bindings[i].get(rec), strats[i]);
        }

        return line;
    }

    protected final boolean linesEqual(String[] left, String[] right) {
        // Lines of different length are never equal, whatever their contents.
        if (left.length != right.length) {
            return false;
        }

        for (int i = 0; i < left.length; i++) {
            // A null cell in left throws; a null cell in right only makes the lines unequal.
            if (!left[i].equals(right[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Carries a record together with its historical flag.
     */
    protected final static class RecordInfo {
        private final IRecord rec;
        private final boolean historical;

        public RecordInfo(IRecord rec, boolean historical) {
            this.rec = rec;
            this.historical = historical;
        }

        public boolean isHistorical() {
            return historical;
        }

        public IRecord getRec() {
            return rec;
        }
    }

    /**
     * Rewrites a CSV file into the history format via a temporary file.
     */
    protected final class CsvIterator {
        private final File file;
        private final CSVLineProvider prov;
        private final String encoding;

        private File tmp;
        private Writer writer;

        public CsvIterator(File file, CsvMetaData metadata) {
            this.file = file;
            // The parser takes its record separator, field separator, qualifier and escape
            // sequence from the file's own metadata, so it reads the layout that metadata
            // describes.
            prov = new CSVLineProvider(
                    65536,
                    CsvMetaData.getEffectiveValue(metadata.getRecordSeparator()),
                    metadata.getFieldSeparator(),
                    metadata.getStringQualifier(),
                    metadata.getStringQualifierEscapeSequence()
            );
            encoding = metadata.getEncoding();
        }

        public void open() throws IOException {
            tmp = File.createTempFile("garnolor-ruianUpdate-", null);
            writer = FsUtil.createWriter(tmp, encoding);

            // The history header is written first, so the output starts with it even when the
            // source has no data rows.
            writeHistoryHeader(writer);

            prov.open(new FileInputStream(file), encoding, false);
            prov.readLine(); // skip header

            ParsedLine pline;
            while ((pline = prov.readLine()) != null) {
                // A new array per row keeps unpaired cells null instead of carrying values from
                // the previous row.
                final String[] tgtLine = new String[metadataHistory.getColumns().length];
                lineConvertorHistory.convertLine(pline.getData(), tgtLine);
                addLine(tgtLine);
            }
        }

        /**
         * Valid only after open, because the writer is created there.
         */
        public void addLine(String[] line) throws IOException {
            writeLine(writer, line);
        }

        /**
         * The writer must be closed before the copy so buffered output reaches the temporary file;
         * the original is overwritten only at this point, and only when replace is set.
         */
        public void close(boolean replace) throws IOException {
            writer.close();
            prov.close();

            if (replace) {
                FsUtil.copyFile(tmp, file);
            }
            // The temporary file is removed whether or not it was copied, but a failing copy
            // throws before this line and leaves it behind.
            tmp.delete();
        }
    }

    protected final class LineConvertor {
        private final LineBindingPair[] bps;

        public LineConvertor(LineBindingPair[] bps) {
            this.bps = bps;
        }

        public String[] convertLine(String[] src, String[] tgt) {
            for (LineBindingPair bp : bps) {
                // Reads the paired source cell and writes it to the paired target cell; tgt is
                // also returned for chaining.
                bp.target.set(tgt, bp.source.get(src));
            }

            return tgt;
        }
    }

    protected int getNextVersion(File dir, File file) throws IOException {
        // Dots in the file name are escaped, and the pattern matches the name followed by a dot
        // and any suffix. For example, with obce.csv.1 and obce.csv.2 present, the result is 3.
        final Pattern pattern = Pattern.compile(file.getName().replace(".", "\\.") + "\\..*");
        File[] files = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return pattern.matcher(name).matches();
            }
        });

        // listFiles returns null when dir is not a readable directory.
        if (files == null) {
            throw new IOException("Cannot read " + dir.getAbsolutePath());
        }

        return files.length + 1;
    }

    // Keeps a numbered copy of the file when the "all.versions.dir" system property is set.
    protected void versionPrevious(File file) throws IOException {
        // When the property is unset or "false", nothing is copied. "true" uses an all-versions
        // folder beside the file, and any other value is taken as the target directory path.
        final String allVersionsDir = System.getProperty("all.versions.dir");
        if (allVersionsDir != null && !"false".equals(allVersionsDir)) {
            File dirVersions;

            if ("true".equals(allVersionsDir)) {
                dirVersions = new File(file.getParentFile(), "all-versions");
            } else {
                dirVersions = new File(allVersionsDir);
            }

            // The result of mkdirs is ignored; a directory that cannot be created surfaces as the
            // IOException from getNextVersion.
            dirVersions.mkdirs();

            FsUtil.copyFile(file, new File(dirVersions, file.getName() + "." + getNextVersion(dirVersions, file)));
        }
    }
}
