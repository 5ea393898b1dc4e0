/*
 * Shared setup for text file writer steps. The constructor copies settings from the TextFileWriter
 * configuration, builds one WriteStrategy per output column, and prepares a MetaDataWriter only
 * when metadata generation is enabled. Subclasses open output through createWriter, which stacks
 * compression, buffering and encoding over the resource stream, and through createMetadataWriter,
 * which clears sibling metadata files before returning a UTF-8 writer.
 * ConnectionDataAsDataTableProvider pulls record batches from the input queue row by row and
 * formats each cell with the matching strategy, so index i refers to the same column in cols, twcs
 * and strategies.
 */
package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.metadata.MetaData;
import com.garnolor.dqc.commons.metadata.MetaDataUtil;
import com.garnolor.dqc.commons.metadata.MetaDataWriter;
import com.garnolor.dqc.commons.metadata.TextColumnMetaData;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.line.IDataTableProvider;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.compression.FileCompressionHelper;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public abstract class TextFileWriterInstanceBase extends ComplexStepBase {
    protected TextFileWriter cfg;
    protected final EndPoint epIn;
    protected final IQueueOutputEndpoint qIn;
    protected final IProcessContext context;

    protected final String fileName;
    protected final String encoding;
    protected final CompressionType compression;
    protected final MetaDataWriter metaDataWriter;
    protected final WriteStrategy[] strategies;

    public TextFileWriterInstanceBase(TextFileWriter cfg, IQueueOutputEndpoint qIn, WriterBase.WriterColumn[] cols, TextWriterColumn[] twcs, IProcessContext ctx) {
        this.cfg = cfg;
        this.context = ctx;
        this.qIn = qIn;
        // Precondition: the configuration exposes at least one endpoint, otherwise this index
        // throws; only the first one is kept as the input endpoint.
        this.epIn = cfg.getEndpoints()[0];
        this.encoding = cfg.getEncoding();
        this.fileName = cfg.getFileName();
        this.compression = cfg.getCompression();

        this.strategies = createWriteStrategies(cfg.getDataFormatParameters(), cols, twcs);

        // A null metaDataWriter is how subclasses learn that no metadata file should be written.
        if (cfg.isGenerateMetadata()) {
            metaDataWriter = new MetaDataWriter(createMetaData(cfg, cols, twcs));
        } else {
            metaDataWriter = null;
        }
    }

    /**
     * When twcs is given it must have at least cols.length entries, indexed like cols; a column
     * whose own parameters are null uses defaultParams, and a null twcs makes every column use
     * them.
     */
    private WriteStrategy[] createWriteStrategies(DataFormatParameters defaultParams, WriterBase.WriterColumn cols[], TextWriterColumn[] twcs) {
        WriteStrategy[] strategies = new WriteStrategy[cols.length];
        for (int i = 0; i < cols.length; i++) {
            DataFormatParameters dfp;

            if (twcs != null) {
                dfp = twcs[i].getDataFormatParameters();
                if (dfp == null) {
                    dfp = defaultParams;
                }
            } else {
                dfp = defaultParams;
            }

            strategies[i] = new WriteStrategy(cols[i], dfp);
        }
        return strategies;
    }

    protected MetaData createMetaData(TextFileWriter cfg, WriterBase.WriterColumn[] cols, TextWriterColumn[] twcs) {
        MetaData metaData = new MetaData();
        metaData.setEncoding(cfg.getEncoding());
        metaData.setFieldSeparator(cfg.getFieldSeparator());
        metaData.setRecordSeparator(cfg.getLineSeparator());
        metaData.setStringQualifier(cfg.getStringQualifier());
        metaData.setStringQualifierEscapeSequence(cfg.getStringQualifierEscape());

        //TODO hmm... what if lines are commented in input file?
        metaData.setLineWithColumnNames(cfg.isWriteHeader() ? 1 : -1);
        metaData.setNumberOfLinesInHeader(cfg.isWriteHeader() ? 1 : 0);
        metaData.setNumberOfLinesInFooter(0);

        TextColumnMetaData[] columnMetaData = new TextColumnMetaData[cols.length];
        for (int i = 0; i < cols.length; i++) {
            // Same per-column fallback as createWriteStrategies, so metadata describes exactly the
            // formats the strategies use.
            DataFormatParameters dfp;
            if (twcs != null) {
                dfp = twcs[i].getDataFormatParameters();
                if (dfp == null) {
                    dfp = cfg.getDataFormatParameters();
                }
            } else {
                dfp = cfg.getDataFormatParameters();
            }

            RuntimeDataType type = cols[i].getType();

            TextColumnMetaData data = new TextColumnMetaData();
            data.setName(cols[i].getName());
            // TypeMapper throws IllegalStateException for an unmapped type, which makes the
            // constructor fail when metadata is enabled.
            data.setDataType(TypeMapper.getDataType(type));
            data.setBooleanFalseValue(dfp.getFalseValue());
            data.setBooleanTrueValue(dfp.getTrueValue());

            // Only day and date-time columns get a date format; the locale and the number
            // separators below are copied for every column whatever its type.
            if (type.isDay()) {
                data.setDateFormat(dfp.getDayFormat());
            } else if (type.isDateTime()) {
                data.setDateFormat(dfp.getDateTimeFormat());
            }

            data.setDateFormatLocale(dfp.getDateFormatLocale());
            data.setDecimalSeparator(dfp.getDecimalSeparator());
            data.setNumberGroupSeparator(dfp.getThousandsSeparator());

            columnMetaData[i] = data;
        }
        metaData.setColumns(columnMetaData);

        return metaData;
    }

    protected Writer createWriter(IResource file) throws IOException {
        ICompressedFileHandler handler = FileCompressionHelper.getCompressionHandler(compression);

        // The resource's raw stream is wrapped by the handler for the configured compression,
        // which also receives the file name after trimFileExtension.
        OutputStream os = handler.getOutputStream(file.getOutputStream(), FilesystemUtils.trimFileExtension(file.getName()));
        AssertUtil.assertNotNull(os, "Cannot get stream for the file to be written. Why? Hasn't it been validated?");

        // Buffering sits outside the compression layer, so the handler receives writes in blocks;
        // the configured encoding is applied on top by FsUtil.
        return FsUtil.createWriter(new BufferedOutputStream(os), encoding);
    }

    protected Writer createMetadataWriter(IResource file) throws Exception {
        String fileName = file.getName();
        IResource parent = file.getParentResource();

        // remove other metadata files
        String mdName = MetaDataUtil.getMdFileName(fileName);
        // Every metadata name derived for this file other than mdName is deleted if it exists as a
        // file, so stale metadata under another name does not stay beside the new data.
        for (String name : MetaDataUtil.getMdFileNames(fileName)) {
            IResource mdFile = parent.getChildResource(name);

            if (!mdFile.getName().equals(mdName) && mdFile.isFile()) {
                mdFile.delete();
            }
        }

        // create new metadata file
        IResource metaDataFile = parent.getChildResource(mdName);

        // The metadata file is always written in UTF-8, independent of the data file's encoding.
        return FsUtil.createWriter(metaDataFile, "UTF-8");
    }

    /**
     * An implementation of an {@link IDataTableProvider} which takes strings to be written directly from connection data.
     */
    protected class ConnectionDataAsDataTableProvider implements IDataTableProvider {
        /**
         * recs holds the current batch and currPos the row within it; currPos is -1 just after a
         * batch is loaded, until nextRow advances it.
         */
        protected IRecord[] recs;
        protected int currPos;

        @Override
        public String getColumnValue(int i) {
            // Valid only after nextRow has returned true; a null field value comes back as null
            // rather than a formatted string.
            return strategies[i].getString(recs[currPos]);
        }

        public IRecord getRecord() {
            return recs[currPos];
        }

        @Override
        public boolean nextRow() {
            try {
                // A batch is fetched when none is loaded or the last row has been served; with a
                // batch of 3, calls serve positions 0, 1 and 2 and the fourth call fetches again.
                if (recs == null || currPos >= recs.length - 1) {
                    recs = qIn.getBatch();

                    // A null or zero-length batch ends the rows; otherwise resetting to -1 makes
                    // the increment below land on index 0.
                    if (recs == null || recs.length == 0) {
                        return false;
                    } else {
                        currPos = -1;
                    }
                }
                currPos++;
                return true;
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked, with the original exception kept as its
                // cause.
                throw new RuntimeException(e);
            }
        }

        @Override
        public int getColumnCount() {
            return strategies.length;
        }

        @Override
        public String[] getColumnNames() {
            // Names come in strategy order, which is the order of the cols array passed to the
            // constructor.
            String[] names = new String[strategies.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = strategies[i].getName();
            }
            return names;
        }

        @Override
        public boolean isColumnString(int i) {
            return strategies[i].isString();
        }
    }

    /**
     * Binds one output column's value source to the formatter chosen for its type and data format
     * parameters.
     */
    protected static class WriteStrategy {
        private final String name;
        private final IComparableDataSource source;
        private final boolean isString;
        private final IParseStrategy strategy;

        private WriteStrategy(WriterBase.WriterColumn wc, DataFormatParameters dfp) {
            this.name = wc.getName();
            this.source = wc.getSource();
            this.isString = wc.getType().isString();
            this.strategy = DataFormatParametersUtils.getParseStrategy(wc.getType(), dfp, false);
        }

        public String getName() {
            return name;
        }

        public String getString(IRecord rec) {
            Object val = source.getValue(rec);
            // Null values skip formatting and are passed on as null, so how empty cells are
            // written is left to the CSV writer.
            if (val == null) {
                return null;
            } else {
                return strategy.format(val);
            }
        }

        public boolean isString() {
            return isString;
        }
    }
}
