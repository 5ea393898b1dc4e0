package com.garnolor.dqc.tasks.io.text.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Regex;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.StringWithEscapes;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.line.FilteredLineProvider;
import com.garnolor.dqc.io.line.ILineProvider;
import com.garnolor.dqc.io.line.SkipFirstLineProvider;
import com.garnolor.dqc.io.line.SkipLastLineProvider;
import com.garnolor.dqc.model.elements.IPreLaunchValidatingCheck;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.io.error.ErrorFixType;
import com.garnolor.dqc.tasks.common.io.error.ErrorHandlingStrategy;
import com.garnolor.dqc.tasks.common.io.error.ErrorInstruction;
import com.garnolor.dqc.tasks.common.io.error.ErrorType;
import com.garnolor.dqc.tasks.common.io.text.FilenameTemplate;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;
import com.garnolor.dqc.tasks.common.validation.StepValidationContext;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.compression.FileCompressionHelper;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class FileReaderBase extends ReaderBase {

    private static final String DEFAULT_REJECT_FILE_NAME = "rejected.txt";

    private String fileName;
    private String encoding;

    private String lineSeparator;
    private int lineMaxReadLength = 65536; // 64kB
    private String ignoredRowRegEx;
    private int numberOfLinesInHeader = 0;
    private int numberOfLinesInFooter = 0;
    private CompressionType compression = CompressionType.NONE;

    private final ErrorHandlingStrategy errorHandlingStrategy;

    protected FileReaderBase(String moduleNames) {
        super(moduleNames);

        this.errorHandlingStrategy = createErrorHandlingStrategy();

        this.registerPreLaunchCheck(new IPreLaunchValidatingCheck() {

            @Override
            public void run(ModelMessages msgs, IModelValidateContext validateContext) {
                FileNameValidator.validate(FileReaderBase.this.getFileName(), null, false, true, "txt,csv",
                        new StepValidationContext(msgs, FileReaderBase.this, validateContext), new PathContext().addProperty("fileName"), false);
            }
        });
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);

        validateParseStrategies(ctx, path);
        validateFileCompression(ctx, path);
    }

    private void validateFileCompression(IValidationContext ctx, PathContext path) {
        final String fn = this.getFileName();

        // nothing to validate without a file name
        if (fn == null) {
            return;
        }

        ICompressedFileHandler compressionHandler = FileCompressionHelper.getCompressionHandler(this.getCompression());

        if (!FileNameValidator.canFileBeFolderInCurrentEnvironment(true, ctx)) {
            // verify extension for non-folder files
            compressionHandler.validateFileExtension(fn, ctx, path.addProperty("fileName"));
        }

        compressionHandler.validateFileFormat(fn, ctx, path.addProperty("compression"));
    }

    protected void validateParsingStrategy(AbstractTextReaderColumn column, IValidationContext ctx, PathContext path) {
        DataFormatParameters dfp = column.getDataFormatParameters();
        if (dfp == null) {
            dfp = this.getDataFormatParameters();
        }
        DataFormatParametersUtils.validateFormattingData(DataTypeEnum.from(column.getType()), dfp, ctx, path);
    }

    @DisplayPriority(priority = 13)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public abstract DataFormatParameters getDataFormatParameters();

    @Override
    protected ColumnDef[] getInputColumns() {
        final AbstractTextReaderColumn[] columns = getTextInputColumns();
        final List<ColumnDef> out = new ArrayList<ColumnDef>(columns.length);
        for (int i = 0; i < columns.length; i++) {
            if (!columns[i].isIgnore()) {
                out.add(columns[i]);
            }
        }
        return out.toArray(new ColumnDef[out.size()]);
    }

    public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {

        final IQueueInputEndpoint qIn = findInQueue(out, epm, true);

        ILineProvider lp = createLineProvider();

        // wrap the line provider with filter and apply the specified ignoredRowRegEx
        if (this.getIgnoredRowRegEx() != null) {
            FilteredLineProvider.IFilter filter = new FilteredLineProvider.IFilter() {
                private final Pattern pattern = Pattern.compile(getIgnoredRowRegEx());

                @Override
                public boolean accept(String line) {
                    return !pattern.matcher(line).matches();
                }
            };

            lp = new FilteredLineProvider(lp, filter);
        }

        // wrap the line provider with number of header lines if specified
        if (this.getNumberOfLinesInHeader() > 0) {
            lp = new SkipFirstLineProvider(lp, this.getNumberOfLinesInHeader());
        }

        // wrap the line provider with number of footer lines if specified
        if (this.getNumberOfLinesInFooter() > 0) {
            lp = new SkipLastLineProvider(lp, this.getNumberOfLinesInFooter());
        }

        return createComplexStep(lp, qIn, context);
    }

    protected IComplexStep createComplexStep(ILineProvider lineProvider, IQueueInputEndpoint qIn, IAlgorithmContext context) throws Exception {
        if (FilenameTemplate.isPartitioned(this.getFileName(), this.out.getRecordFormat())) {
            return new PartitionedFileReaderInstance(this, lineProvider, qIn, context);
        } else {
            return new FileReaderInstance(this, lineProvider, qIn, context);
        }
    }

    protected abstract AbstractTextReaderColumn[] getTextInputColumns();

    protected abstract ILineProvider createLineProvider();

    private void validateParseStrategies(IValidationContext ctx, PathContext path) {
        path = path.addProperty("columns");
        final AbstractTextReaderColumn[] columns = getTextInputColumns();
        for (int i = 0; i < columns.length; i++) {
            this.validateParsingStrategy(columns[i], ctx, path.addIndex(i));
        }
    }

    private static ErrorHandlingStrategy createErrorHandlingStrategy() {
        final ErrorType[] ets = new ErrorType[] { ErrorType.EXTRA_DATA, ErrorType.LONG_LINE, ErrorType.INVALID_DATE, ErrorType.UNPARSABLE_FIELD,
                ErrorType.PROCESSING_ERROR, ErrorType.SHORT_LINE };
        // EXTRA_DATA is never a fatal error
        // INVALID_DATE is never a fatal error
        // SHORT_LINE is never a fatal error
        // UNPARSABLE_FIELD is fatal error with null value
        // PROCESSING_ERROR is always a fatal error
        final ErrorInstruction[] eis = new ErrorInstruction[] {
                new ErrorInstruction(ErrorType.EXTRA_DATA, true, false, ErrorFixType.READ_POSSIBLE),
                new ErrorInstruction(ErrorType.LONG_LINE, true, true, ErrorFixType.STOP),
                new ErrorInstruction(ErrorType.PROCESSING_ERROR, true, false, ErrorFixType.STOP),
                new ErrorInstruction(ErrorType.INVALID_DATE, true, false, ErrorFixType.READ_POSSIBLE),
                new ErrorInstruction(ErrorType.SHORT_LINE, true, true, ErrorFixType.READ_POSSIBLE),
                new ErrorInstruction(ErrorType.UNPARSABLE_FIELD, true, false, ErrorFixType.NULL_VALUE) };
        return new ErrorHandlingStrategy(eis, ets, DEFAULT_REJECT_FILE_NAME);
    }

    @Required
    @FileName(existing = true, extension = "txt,csv,zip,gz", softErrors = true, partitionable = true, canBeFolder = true, sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Required
    @ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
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

    @DisplayPriority(priority = 14)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public int getLineMaxReadLength() {
        return lineMaxReadLength;
    }

    public void setLineMaxReadLength(int lineMaxReadLength) {
        this.lineMaxReadLength = lineMaxReadLength;
    }

    @Required
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public ErrorHandlingStrategy getErrorHandlingStrategy() {
        return errorHandlingStrategy;
    }

    @DisplayPriority(priority = 19)
    @Regex(forcePartialMatch = "false", forceIgnoreCase = "false")
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getIgnoredRowRegEx() {
        return ignoredRowRegEx;
    }

    public void setIgnoredRowRegEx(String ignoredRowRegEx) {
        this.ignoredRowRegEx = ignoredRowRegEx;
    }

    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @DisplayPriority(priority = 15)
    public int getNumberOfLinesInHeader() {
        return numberOfLinesInHeader;
    }

    public void setNumberOfLinesInHeader(int numberOfLinesInHeader) {
        this.numberOfLinesInHeader = numberOfLinesInHeader;
    }

    @DisplayPriority(priority = 16)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public int getNumberOfLinesInFooter() {
        return numberOfLinesInFooter;
    }

    public void setNumberOfLinesInFooter(int numberOfLinesInFooter) {
        this.numberOfLinesInFooter = numberOfLinesInFooter;
    }

    @DisplayPriority(priority = 12)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @Required
    public CompressionType getCompression() {
        return compression;
    }

    public void setCompression(CompressionType compression) {
        this.compression = compression;
    }

}
