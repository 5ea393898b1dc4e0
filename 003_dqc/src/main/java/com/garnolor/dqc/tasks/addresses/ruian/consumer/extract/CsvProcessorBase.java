/*
 * Maps between the column layouts of a register CSV file, its companion history file and the
 * record model, for subclasses that read and rewrite these files. The constructor derives the
 * history file's name and settles each file's column metadata from stored metadata, from the file
 * header or from the model alone. It then builds one LineTransformer per file to move values
 * between model column order and file column order. Subclasses take separators and qualifiers from
 * the current file's metadata when writing lines, and use the history bindings to turn a model
 * line into a history line and back.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.parse.StringParseStrategy;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ColumnDef;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;
import com.garnolor.dqc.tasks.addresses.ruian.data.CsvMetaData;
import com.garnolor.dqc.tasks.addresses.ruian.data.CsvMetaDataHelper;
import com.garnolor.dqc.tasks.addresses.ruian.data.DataType;
import com.garnolor.dqc.tasks.addresses.ruian.data.TextColumnMetaData;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class CsvProcessorBase {

    /**
     * Used by getRawString to sort list values in place before they are formatted.
     */
    @SuppressWarnings("rawtypes")
    private final static Comparator LIST_COMPARATOR = new ComparableComparator();

    protected final File file;
    protected final File fileHistory;

    protected final CsvMetaData metadata;
    protected final CsvMetaData metadataHistory;

    protected final RecordAccessor accessor;
    protected final RecordAccessor accessorHistory;
    protected IParseStrategy[] strats;

    protected final LineBinding state;
    protected final LineTransformer lineTransformer;
    protected final LineTransformer lineTransformerHistory;
    protected final LineBinding validityBinding;
    /**
     * Each pair links a position in a model line (source) with a position in a history line
     * (target), and getValidLine and getHistoryLine walk them in opposite directions.
     */
    protected LineBindingPair[] hBindings;

    @SuppressWarnings("rawtypes")
    public CsvProcessorBase(File file, String encoding, FormatInfo mi) throws Exception {
        this.file = file.getAbsoluteFile();
        this.accessor = mi.getTargetAccessor();
        this.accessorHistory = mi.getTargetAccessorHistory();
        this.strats = accessor.getSerializer().getStrategies();
        this.state = mi.getSourceServiceLineBindings().getStateBinding();
        // The history file sits next to the given file, with its name built by
        // getHistoricalFilename.
        this.fileHistory = new File(file.getParentFile(), getHistoricalFilename(file.getName()));
        this.hBindings = mi.getHistoryBindings();

        this.validityBinding = mi.getSourceServiceLineBindings().getValidityBinding();

        // The current file's metadata must be known before its history file's; both are read again
        // by createLineTransformer, so column positions there follow the stored metadata when it
        // exists, not the merged result.
        this.metadata = getMetaData(file, encoding, accessor);
        this.metadataHistory = getMetaData(fileHistory, encoding, accessorHistory);

        // Both metadata fields must already be set here, because createLineTransformer falls back
        // to them when no metadata is stored for the file.
        this.lineTransformer = createLineTransformer(accessor, file);
        this.lineTransformerHistory = createLineTransformer(accessorHistory, fileHistory);
    }

    /**
     * Settles a file's columns in one of three ways. With stored metadata, its column order is
     * kept, columns the model knows take the model's type, and model columns the file lacks are
     * appended, so stored [X, A] with model [A, B] becomes [X, A, B]. Without stored metadata, a
     * non-empty file's header gives the order and names the model does not know are typed STRING.
     * Otherwise only the model's columns are used. Checked exceptions come out wrapped in
     * WrappingRuntimeException.
     */
    private static CsvMetaData getMetaData(File file, String encoding, RecordAccessor accessor) {
        try {
            ColumnDef[] recordColumns = accessor.getColumns();
            CsvMetaData md = CsvMetaDataHelper.readMetaData(file);
            if (md != null) {
                TextColumnMetaData[] fileColumns = md.getColumns();
                Map<String, TextColumnMetaData> joinedColumns = new LinkedHashMap<>();
                for (TextColumnMetaData cmd : fileColumns) {
                    ColumnDef def = accessor.getColumn(cmd.getName());
                    if (def != null) {
                        // Two file columns that resolve to the same model column fail here,
                        // instead of the later one replacing the earlier entry.
                        AssertUtil.assertFalse(joinedColumns.containsKey(def.getName()), "CODE: not validated ruian_model : duplicite column found");
                        cmd = createColumnMetaData(def.getName(), def.getType());
                    }
                    joinedColumns.put(cmd.getName(), cmd);
                }
                for (ColumnDef def : recordColumns) {
                    if (!joinedColumns.containsKey(def.getName())) {
                        TextColumnMetaData cmd = createColumnMetaData(def.getName(), def.getType());
                        joinedColumns.put(cmd.getName(), cmd);
                    }
                }
                md.setColumns(joinedColumns.values().toArray(new TextColumnMetaData[joinedColumns.values().size()]));
            } else if (file != null && file.exists() && file.length() > 0) {
                md = CsvMetaData.createUirAdrMetadata(encoding);
                // One header line is assumed, and readHeader reads the names using this metadata.
                md.setNumberOfLinesInHeader(1);
                String[] names = CsvMetaDataHelper.readHeader(file, md);
                TextColumnMetaData[] columns = new TextColumnMetaData[names.length];
                for (int i = 0; i < names.length; i++) {
                    ColumnDef def = accessor.getColumn(names[i]);
                    TextColumnMetaData cmd;
                    if (def != null) {
                        cmd = createColumnMetaData(def.getName(), def.getType());
                    } else {
                        cmd = createColumnMetaData(names[i], DataTypeEnum.STRING);
                    }
                    columns[i] = cmd;
                }
                md.setColumns(columns);
            } else {
                md = CsvMetaData.createUirAdrMetadata(encoding);
                md.setNumberOfLinesInHeader(1);
                TextColumnMetaData[] columns = new TextColumnMetaData[recordColumns.length];
                for (int i = 0; i < columns.length; i++) {
                    ColumnDef def = recordColumns[i];
                    columns[i] = createColumnMetaData(def.getName(), def.getType());
                }
                md.setColumns(columns);
            }
            return md;
        } catch (Exception e) {
            throw new WrappingRuntimeException(e);
        }
    }

    /**
     * List-valued model types are kept as STRING columns because a whole list is written as one
     * formatted, qualified cell (see getRawString); every other type maps through
     * getRecordColumnType.
     */
    private static TextColumnMetaData createColumnMetaData(String name, RuianColumnType type) {
        DataTypeEnum colType = type.getRecordColumnType();
        if (type == RuianColumnType.LIST_DAY || type == RuianColumnType.LIST_INTEGER || type == RuianColumnType.LIST_STRING) {
            colType = DataTypeEnum.STRING;
        }
        return createColumnMetaData(name, colType);
    }

    /**
     * Booleans are written as 0 and 1, and DAY columns use the form yyyy-MM-dd.
     */
    private static TextColumnMetaData createColumnMetaData(String name, DataTypeEnum type) {
        TextColumnMetaData cmd = new TextColumnMetaData();
        cmd.setName(name);
        cmd.setBooleanFalseValue("0");
        cmd.setBooleanTrueValue("1");
        cmd.setDataType(DataType.fromColumnType(type));
        if (type == DataTypeEnum.DAY) {
            cmd.setDateFormat("yyyy-MM-dd");
        }
        return cmd;
    }

    /**
     * Writes the settled metadata of both files, including any columns that getMetaData appended.
     */
    protected void writeMetaData() throws Exception {
        CsvMetaDataHelper.writeMetaData(file, metadata);
        CsvMetaDataHelper.writeMetaData(fileHistory, metadataHistory);
    }

    /**
     * Pairs each model column (source, at its index in accessor.getColumns()) with its position in
     * the file (target). Columns the file lacks get new positions counted up from the file's
     * column count, in model order: a file [A, B] with model [B, C] maps B to 1 and C to 2. When
     * no metadata is stored, the metadata already settled for the same file is used, chosen by
     * identity with fileHistory.
     */
    private LineTransformer createLineTransformer(RecordAccessor accessor, File file) throws Exception {
        CsvMetaData md = CsvMetaDataHelper.readMetaData(file);
        TextColumnMetaData[] fileColumns = new TextColumnMetaData[0];
        if (md == null) {
            md = (file == fileHistory) ? metadataHistory : metadata;
        }
        if (md != null) {
            fileColumns = md.getColumns();
        }
        Map<String, LineBinding> ruianMap = hashLineBindings(accessor.getColumns());
        Map<String, LineBinding> fileMap = hashLineBindings(fileColumns);
        List<LineBindingPair> bps = new ArrayList<>();
        int pos = fileColumns.length;
        for (ColumnDef col : accessor.getColumns()) {
            LineBindingPair bp = new LineBindingPair();
            String colName = col.getName();
            bp.source = ruianMap.get(colName);
            if (fileMap.containsKey(colName)) {
                bp.target = fileMap.get(colName);
            } else {
                bp.target = new LineBinding(pos++, StringParseStrategy.DEFAULT);
            }
            bps.add(bp);
        }
        return new LineTransformer(bps.toArray(new LineBindingPair[bps.size()]));
    }

    /**
     * Maps each name to a LineBinding at its index; if a name repeats, the last index wins.
     */
    protected Map<String, LineBinding> hashLineBindings(ColumnDef[] ruianColumns) {
        Map<String, LineBinding> map = new HashMap<>();
        for (int i = 0; i < ruianColumns.length; i++) {
            map.put(ruianColumns[i].getName(), new LineBinding(i, StringParseStrategy.DEFAULT));
        }
        return map;
    }

    protected Map<String, LineBinding> hashLineBindings(TextColumnMetaData[] fileColumns) {
        Map<String, LineBinding> map = new HashMap<>();
        for (int i = 0; i < fileColumns.length; i++) {
            map.put(fileColumns[i].getName(), new LineBinding(i, StringParseStrategy.DEFAULT));
        }
        return map;
    }

    /**
     * The header follows the metadata's column order, which is the same order that fixes the
     * positions the transformers write to.
     */
    protected String[] createHeader(CsvMetaData metadata) {
        TextColumnMetaData[] columns = metadata.getColumns();
        String[] header = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            header[i] = columns[i].getName();
        }
        return header;
    }

    protected void writeHeader(Writer writer) throws IOException {
        String[] header = createHeader(metadata);
        writeLine(writer, header);
    }

    protected void writeHistoryHeader(Writer writer) throws IOException {
        String[] header = createHeader(metadataHistory);
        writeLine(writer, header);
    }

    /**
     * Null or empty values become an empty, unqualified cell, even for strings. Non-strings pass
     * through unchanged. A string is wrapped in the string qualifier, and each qualifier inside it
     * is escaped with the escape sequence: with both set to a double quote, a"b becomes "a""b".
     * Without a qualifier the text is written raw.
     */
    protected String prepareString(String str, boolean isString) {
        if (str == null || str.length() == 0) {
            return "";
        }

        if (!isString) {
            return str;
        }

        StringBuilder buf = new StringBuilder();
        String sq = metadata.getStringQualifier();
        if (sq != null) {
            buf.append(sq);
            String sqe = metadata.getStringQualifierEscapeSequence();
            if (sqe != null) {
                str = str.replace(sq, sqe + sq);
            }
        }
        buf.append(str);
        if (sq != null) {
            buf.append(sq);
        }
        return buf.toString();
    }

    @SuppressWarnings("Since15")
    protected void writeLine(Writer writer, String[] line) throws IOException {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < line.length; i++) {
            if (i > 0) {
                buf.append(metadata.getFieldSeparator());
            }
            if (line[i] != null) {
                buf.append(line[i]);
            }
        }
        writer.write(buf.toString());
        writer.write(CsvMetaData.getEffectiveValue(metadata.getRecordSeparator()));
    }

    @SuppressWarnings("rawtypes")
    protected String getRawString(Object obj, IParseStrategy strategy) {
        boolean isString = (obj instanceof String || obj instanceof List);

        if (obj instanceof List) {
            List list = (List) obj;
            Collections.sort(list, LIST_COMPARATOR);
        }
        String str = strategy.format(obj);
        str = prepareString(str, isString);
        return str;
    }

    /**
     * Inserts _h before the last dot, so data.csv becomes data_h.csv; the name must contain a dot.
     */
    private String getHistoricalFilename(String name) {
        int p = name.lastIndexOf('.');
        return name.substring(0, p) + "_h" + name.substring(p);
    }

    /**
     * Builds a model-width line from a history line; cells not covered by hBindings stay null.
     */
    protected String[] getValidLine(String[] hLine) {
        String[] line = new String[accessor.getColumns().length];
        for (LineBindingPair bp : hBindings) {
            bp.source.setString(line, bp.target.getString(hLine));
        }
        return line;
    }

    /**
     * The history line has one cell per binding pair, so every target position must be below
     * hBindings.length.
     */
    protected String[] getHistoryLine(String[] line) {
        String[] hLine = new String[hBindings.length];
        for (LineBindingPair bp : hBindings) {
            bp.target.setString(hLine, bp.source.getString(line));
        }
        return hLine;
    }

    /**
     * Converts one file's lines into model order and back, using the pairs built by
     * createLineTransformer.
     */
    protected class LineTransformer {

        private final LineBindingPair[] bps;

        public LineTransformer(LineBindingPair[] bps) {
            this.bps = bps;
        }

        /**
         * A null file line means there is no existing row, and the null result lets CsvUpdater
         * tell an insert from an update.
         */
        protected String[] fileToRuian(String[] fileLine) {
            if (fileLine == null) {
                return null;
            }
            String[] ruianLine = new String[bps.length];
            for (LineBindingPair bp : bps) {
                bp.source.setString(ruianLine, bp.target.getString(fileLine));
            }
            return ruianLine;
        }

        /**
         * Writing into the existing file line keeps values of columns the model does not know; a
         * new line is sized to the column count of the file this transformer belongs to.
         */
        protected String[] ruianToFile(String[] ruianLine, String[] fileLine) {
            if (fileLine == null) {
                // Identity with lineTransformerHistory decides which metadata gives the width of
                // the new line.
                fileLine = new String[(this == lineTransformerHistory ? metadataHistory : metadata).getColumns().length];
            }
            for (LineBindingPair bp : bps) {
                bp.target.setString(fileLine, bp.source.getString(ruianLine));
            }
            return fileLine;
        }

    }

}
