package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.metadata.MetaDataUtil;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.dependency.IDependencyCollector;
import com.garnolor.dqc.tasks.common.dependency.IFileDependencyProvider;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.compression.FileCompressionHelper;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;

/**
 * Writes data into text file. Data is written line by line using a prescribed field separator.
 */
@Algorithm(largeIcon = "icons/TextFileWriter.large.png", category = @AlgorithmCategory(value = "category.output", smallIcon = "icons/category.output.small.png"))
public class TextFileWriter extends WriterBase implements IFileDependencyProvider {
    /**
     * A shared empty array, so the columns are never null.
     */
    private static final TextWriterColumn[] NOCOLUMNS = new TextWriterColumn[0];
    private TextWriterColumn[] columns = NOCOLUMNS;
    private String fileName;
    private String encoding = "UTF-8";
    private boolean useStringQualifierOnAllColumns = false;

    private boolean writeHeader;
    private boolean generateMetadata = true;
    /**
     * Escaped form, which stands for CR LF.
     */
    private String lineSeparator = "\\r\\n";
    private String fieldSeparator = ";";
    private String stringQualifier = null;
    private String stringQualifierEscape = null;
    private DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();
    private CompressionType compression = CompressionType.NONE;

    protected ColumnExprDef[] getOutputColumns() {
        return columns;
    }

    protected IComplexStep createComplexStep(IQueueOutputEndpoint in, WriterColumn[] cols, IAlgorithmContext context) throws Exception {
        IProcessContext ctx = context.getProcessContext();
        // A null column array is passed when every column is written.
        TextWriterColumn[] twcs = isWriteAllColumns() ? null : columns;
        // The partitioned writer is chosen only when the file name template refers to fields of
        // the input record format.
        if (FilenameTemplate.isPartitioned(fileName, this.in.getRecordFormat())) {
            return new PartitionedTextFileWriterInstance(this, in, cols, twcs, ctx);
        }
        return new TextFileWriterInstance(this, in, cols, twcs, ctx);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        validateFileCompression(ctx, path);
    }

    /**
     * Registers the metadata file next to the output as a dependency. This happens only when
     * metadata is generated and the file name resolves to a local resource.
     */
    public void collectDependencies(IFileSystem fs, IDependencyCollector collector) throws Exception {
        if (isGenerateMetadata()) {
            Path path = new Path(getFileName());
            IResource res = fs.getResource(path);
            ILocalResource fr = res.adaptTo(ILocalResource.class);
            if (fr != null) {
                // The metadata file name is derived from the output file name and placed in the
                // same folder.
                res = res.getParentResource().getChildResource(MetaDataUtil.getMdFileName(res.getName()));
                final PropertyPath pp = new PropertyPath();
                pp.addProperty("fileName");
                collector.addDependency(this, pp, fs, res.getPath().getPath(), true, true);
            }
        }
    }

    private void validateFileCompression(IValidationContext ctx, PathContext path) {
        // A missing file name is reported by other validations.
        if (getFileName() == null) {
            return; // will be caught by other validations
        }

        // check compression based on file name
        if (!FileNameValidator.canFileBeFolderInCurrentEnvironment(true, ctx)) {
            ICompressedFileHandler handler = FileCompressionHelper.getCompressionHandler(getCompression());
            handler.validateFileExtension(getFileName(), ctx, path.addProperty("fileName"));
        }
    }

    @DisplayPriority(priority = 11000)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public TextWriterColumn[] getColumns() {
        return columns;
    }

    public TextFileWriter() {
        super("Fohjof0Pvuqvu");
    }

    public void setColumns(TextWriterColumn[] columns) {
        this.columns = columns == null ? NOCOLUMNS : columns;
    }

    @Required
    @FileName(existing = false, write = true, extension = "txt,csv,zip,gz", partitionable = true, softErrors = true, canBeFolder = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable",
            caseInsensitive = true)
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Required
    @DisplayPriority(priority = 15)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFieldSeparator() {
        return fieldSeparator;
    }

    @StringWithEscapes
    public void setFieldSeparator(String fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    @Required
    @DisplayPriority(priority = 13)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @StringWithEscapes
    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    @StringWithEscapes
    @DisplayPriority(priority = 17)
    @PropertyCategory("propertyCategory.parameters")
    public String getStringQualifier() {
        return stringQualifier;
    }

    public void setStringQualifier(String stringQualifier) {
        this.stringQualifier = stringQualifier;
    }

    @StringWithEscapes
    @DisplayPriority(priority = 18)
    @PropertyCategory("propertyCategory.parameters")
    public String getStringQualifierEscape() {
        return stringQualifierEscape;
    }

    public void setStringQualifierEscape(String stringQualifierEscape) {
        this.stringQualifierEscape = stringQualifierEscape;
    }

    @DisplayPriority(priority = 19)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public boolean isWriteHeader() {
        return writeHeader;
    }

    public void setWriteHeader(boolean writeHeader) {
        this.writeHeader = writeHeader;
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public boolean isUseStringQualifierOnAllColumns() {
        return useStringQualifierOnAllColumns;
    }

    public void setUseStringQualifierOnAllColumns(final boolean useStringQualifierOnAllColumns) {
        this.useStringQualifierOnAllColumns = useStringQualifierOnAllColumns;
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    /**
     * Null resets the parameters to the writing defaults, so the getter never returns null.
     */
    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        if (dataFormatParameters != null) {
            this.dataFormatParameters = dataFormatParameters;
        } else {
            this.dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();
        }
    }

    public void setGenerateMetadata(final boolean generateMetadata) {
        this.generateMetadata = generateMetadata;
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public boolean isGenerateMetadata() {
        return generateMetadata;
    }

    @Required
    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public CompressionType getCompression() {
        return compression;
    }

    public void setCompression(CompressionType compression) {
        this.compression = compression;
    }
}
