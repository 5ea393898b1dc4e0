package com.garnolor.dqc.tasks.msoffice.excel.read;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.io.msoffice.LibraryCheck;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;

import java.io.File;

/**
 * Reads Excel (<code>*.xls*</code>) files.
 */
@Algorithm(
    largeIcon = "icons/ExcelFileReader.large.png",
    smallIcon = "icons/ExcelFileReader.small.png",
    category = @AlgorithmCategory(value = "category.input",
                                  smallIcon = "icons/category.input.small.png"))
public class ExcelFileReader extends ReaderBase implements IMRStreamReaderStep {

  private String  fileName;
  private Integer sheet      = null;
  private String  sheetName  = null;
  private String  startCell  = "A1";
  private boolean skipEmptyRows = false;
  /**
   * Never null; setColumns replaces null with the empty array.
   */
  private ColumnDef[] columns = ColumnDef.EMPTY;

  private boolean useModelApi = false;


  public ExcelFileReader() {
    super("Fohjof0Joqvu");
  }

  @Override
  public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
    IQueueInputEndpoint qOut = findInQueue(out, epm, true);
    return new ExcelFileReaderInstance(this, qOut, out.getRecordFormat(), context);
  }

  @Override
  protected ColumnDef[] getInputColumns() {
    return columns;
  }

  @Override
  public void validate(IValidationContext ctx, PathContext path) {
    super.validate(ctx, path);

    // A sheet must be chosen either by number or by name. With neither set, the reader has no
    // sheet to open.
    if (sheet == null && sheetName == null)
      ctx.addMessage(Severity.ERROR, "tasks.excel.miss_sheet", null,
                     path.addProperty("sheet").getPath());
    // When both are set, the number wins at run time, so only a warning is raised. A negative
    // number is an error because the instance would treat it as unset and look the sheet up by
    // name instead.
    if (sheet != null) {
      if (sheetName != null)
        ctx.addMessage(Severity.WARNING, "tasks.excel.ambig_sheet", null,
                       path.addProperty("sheetName").getPath());
      else if (sheet < 0)
        ctx.addMessage(Severity.ERROR, "tasks.excel.invalid_sheet", new Object[] { sheet },
                       path.addProperty("sheet").getPath());
    }

    // The remaining checks call into the Excel library, so validation stops here once it is
    // reported missing.
    if (!LibraryCheck.isLibraryAvailable()) {
      ctx.addMessage(Severity.ERROR, "tasks.excel.library_error", null, path.getPath());
      return;
    }

    // The start cell must parse as an A1 reference. The instance takes row and column offsets from
    // this result without a null check.
    if (startCell != null && ExcelUtil.getCellRef(startCell) == null)
      ctx.addMessage(Severity.ERROR, "tasks.excel.invalid_cell", new Object[] { startCell },
                     path.addProperty("startCell").getPath());

    // A blank name is left to the @Required check. Only a file that exists is probed, so a missing
    // file raises no message here.
    final String trimmedName = StringUtil.trimToNull(fileName);
    if (trimmedName != null) {
      try {
        final File file = ctx.getValidateContext().getModelContext().getFileSystem().getFile(trimmedName);
        if (file.exists()) {
          // -1 means the type could not be determined and 0 means the content is not a recognised
          // Excel format. The instance rejects the same two values at run time.
          int type = ExcelUtil.getFileSystemType(file);
          if (type == -1)
            ctx.addMessage(Severity.ERROR, "tasks.excel.error_file",
                           new Object[] { file }, path.addProperty("fileName").getPath());
          else if (type == 0)
            ctx.addMessage(Severity.ERROR, "tasks.excel.invalid_file",
                           new Object[] { file }, path.addProperty("fileName").getPath());
        }
      }
      catch (PathException e) {
        // do nothing
      }
    }
  }

  @Override
  public String sourcePath() {
    return fileName;
  }

  /**
   * Return the path to the Excel file from which to read.
   * @return the path to the file
   */
  @Required
  @FileName(extension = "xls,xlsx", sharedInput = true)
  @DisplayPriority(priority = 10)
  @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
  public String getFileName() {
    return fileName;
  }
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Return the mapping between columns in Excel and fields in data flow.
   * @return the column mapping
   */
  @Required
  @Expanded
  @DisplayPriority(priority = 50)
  @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
  @PropertyTab(value = "propertyTab.columns", priority = 150)
  public ColumnDef[] getColumns() {
    return columns;
  }
  public void setColumns(ColumnDef[] columns) {
    // Null is stored as the empty array, so getColumns and the instance can iterate without a null
    // check.
    this.columns = (columns == null) ? ColumnDef.EMPTY : columns;
  }

  /**
   * Returns the sheet number to read.
   * <p>Sheet number is indexed from zero.
   * <p>This property has higher priority than {@code sheetName} if both are set.
   * @return the sheet number to read
   */
  @DisplayPriority(priority = 11)
  @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
  public Integer getSheet() {
    return sheet;
  }
  public void setSheet(Integer sheet) {
    this.sheet = sheet;
  }

  /**
   * Returns the name of the sheet to read.
   * 
   * @return the sheet name to read
   */
  @DisplayPriority(priority = 12)
  @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
  public String getSheetName() {
    return sheetName;
  }
  public void setSheetName(String sheetName) {
    this.sheetName = sheetName;
  }

  /**
   * Returns the first row and column. The reading of records in the sheet starts with this cell.
   * <p>The cell is in A1 format.
   * @return the first cell to read
   */
  @Required
  public String getStartCell() {
    return startCell;
  }
  public void setStartCell(String startCell) {
    this.startCell = startCell;
  }

  /**
   * Checks whether to skip empty rows in MS Excel.
   * @return set {@code true} if to skip empty rows
   */
  public boolean isSkipEmptyRows() {
    return skipEmptyRows;
  }

  public void setSkipEmptyRows(boolean skipEmptyRows) {
    this.skipEmptyRows = skipEmptyRows;
  }

  /**
   * Checks whether to use the POI Model API.
   * 
   * @return if set, read data through the POI workbook model instead of event-driven reading
   */
  @DisplayName("label.excel.use_poi_model")
  public boolean isUseModelApi() {
    return useModelApi;
  }
  public void setUseModelApi(boolean useModelApi) {
    this.useModelApi = useModelApi;
  }
}
