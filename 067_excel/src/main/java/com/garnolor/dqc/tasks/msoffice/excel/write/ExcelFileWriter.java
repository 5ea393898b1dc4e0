/*
 * Configures an output step that writes records from one or more inputs into an Excel workbook,
 * optionally starting from a template file. Each entry in the inputs array becomes one cached
 * endpoint and one expression compiler that sees only that endpoint's fields. The cache is rebuilt
 * lazily by refresh whenever inputsDirty is set, which happens in the constructor, setInputs and
 * onPropertiesChanged. validate checks the file name, the template's real format against the
 * excel2007 flag, and duplicate input names, sheet names and sheet indices. The step and Spark
 * factories refresh first and then hand this config, the record formats and the queues to
 * ExcelFileWriterInstance.
 */
package com.garnolor.dqc.tasks.msoffice.excel.write;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.io.msoffice.LibraryCheck;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.validation.FileNameValidator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Algorithm tu write Excel file from more inputs.
 */
@Algorithm(smallIcon = "icons/ExcelFileWriter.small.png", largeIcon = "icons/ExcelFileWriter.large.png", category = @AlgorithmCategory("category.output"))
public class ExcelFileWriter extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepPoint, ISparkStep {
	
	/**
	 * Returned by getCompilerFor for an input path whose index has no cached compiler yet, so
	 * editors still get a compiler, just one with no fields.
	 */
	private static final IExpressionCompiler EMPTY_COMP = new ExpressionCompiler(DotSourceProvider.EMPTY);
	
	/** Output file name. */
	private String fileName;
	/** Template input file name. */
	private String templateFile = null;
	/** Date format. */
	private String dateFormat = null;
	/** Flag Excel2007 file should be created. */
	private boolean excel2007 = false;
	/** Flag formulas should be recalculated for template files. */
	private boolean templateFormulaRecalculate = true;
	/** Inputs to the algorithm. */
	private ExcelSheetInput[] inputs = new ExcelSheetInput[] {new ExcelSheetInput("in")};
	
	/**
	 * Starts true so the first refresh builds endpoints; setInputs and property changes set it
	 * again, so changes made inside an existing inputs array are picked up.
	 */
	private boolean inputsDirty = true;
	
	/** Cached end points. */
	private EndPoint[] endPoints = new EndPoint[0];
	/** Cached expression compilers. */
	private IExpressionCompiler[] epCompilers;
	

	/**
	 * Constructor.
	 */
	public ExcelFileWriter() {
		super("Fohjof0Pvuqvu");
		// inputsDirty starts true, so this builds the endpoint for the default "in" input and
		// getEndpoints is usable straight after construction.
		refresh();
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void validate(IValidationContext ctx, PathContext operationPath) {
		// Without the Excel library nothing else is checked; exactly one error is reported and
		// validation stops.
		if (! LibraryCheck.isLibraryAvailable()) {
			ctx.addMessage(Severity.ERROR, "tasks.excel.library_error", null, operationPath.getPath());
			return;
		}
		final PathContext fpath = operationPath.addProperty("fileName");
		RequiredValidator.validate(fileName, "fileName", ctx, fpath);
		// Starts from the flag but is switched to the template's detected format when they differ,
		// so the extension check below follows the template; e.g. excel2007 false with a type-2
		// template gives a warning and expects "xlsx".
		boolean expXml = excel2007;
		final String templateName = StringUtil.trimToNull(templateFile);
		if (templateName != null) {
			try {
				IResource file = ctx.getValidateContext().getModelContext().getFileSystem().getResource(new Path(templateName));
				if (file.isFile()) {
					final InputStream stream = new BufferedInputStream(file.getInputStream());
					// -1 and 0 are reported as errors; only 2 is taken as the Excel 2007 format,
					// and any other value counts as the older format.
					int fileType = ExcelUtil.getFileSystemType(stream);
					if (fileType == -1) {
						ctx.addMessage(Severity.ERROR, "tasks.excel.error_file", new Object[] {file}, operationPath.addProperty("templateFile").getPath());
					} else if (fileType == 0) {
						ctx.addMessage(Severity.ERROR, "tasks.excel.invalid_file", new Object[] {file}, operationPath.addProperty("templateFile").getPath());
					} else if ((fileType == 2) != excel2007) {
						expXml = (fileType == 2);
						ctx.addMessage(Severity.WARNING, "tasks.excel.mismatch_format", new Object[] {file}, operationPath.addProperty("excel2007").getPath());
					}
					
					stream.close();
				}
			} catch (ResourcePathException ex) {
				// ignore
			} catch (IOException ex) {
				// ignore
			}
		}
		// The output extension is checked against expXml, not the raw flag, which is why fileName
		// is marked DoNotValidate and checked here instead.
		FileNameValidator.validate(fileName, null, true, false, expXml ? "xlsx" : "xls", ctx, fpath, ctx.getValidateContext().reportSoftErrors());
		// One set serves all three properties; keys carry the property name, so a sheet named "in"
		// does not clash with an input named "in" ("sheetName:in" vs "inputName:in").
		final Set<String> ids = new HashSet<String>();
		final PathContext pcon = operationPath.addProperty("inputs");
		for (int i = 0; i < inputs.length; i++) {
			checkDuplicity(i, "inputName", inputs[i].getInputName(), ctx, pcon, ids);
			checkDuplicity(i, "sheetName", inputs[i].getSheetName(), ctx, pcon, ids);
			checkDuplicity(i, "sheet", inputs[i].getSheet(), ctx, pcon, ids);
		}
	}
	
	/**
	 * Null values are skipped; the first occurrence wins and each later duplicate is reported at
	 * its own index, e.g. inputs 0 and 2 both on sheet 1 give one error at inputs[2].sheet.
	 */
	private void checkDuplicity(int idx, String prop, Object val, IValidationContext ctx, PathContext path, Set<String> set) {
		if (val != null && ! set.add(prop + ":" + val)) {
			ctx.addMessage(Severity.ERROR, "tasks.excel.dupl_" + prop, new Object[] {val}, path.addIndex(idx).addProperty(prop).getPath());
		}
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public EndPoint[] getEndpoints() {
		// Returns the cached array as is; it only reflects current inputs after refresh has run.
		return endPoints;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onPropertiesChanged() {
		// Marks dirty because edits inside existing ExcelSheetInput objects never pass through
		// setInputs.
		inputsDirty = true;
		refresh();
		
		super.onPropertiesChanged();
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		// For input paths, the element at position 1 of the split path is parsed as the input
		// index.
		if (propertyPath.startsWith("/inputs")) {
			final String[] parts = StepConfigUtil.splitPath(propertyPath);
			final int inputIndex = Integer.parseInt(parts[1]);
			// An index past the cache, e.g. an input added but not yet refreshed, falls back to
			// the empty compiler.
			if (inputIndex < epCompilers.length) {
				return epCompilers[inputIndex];
			} else {
				return EMPTY_COMP;
			}
		} else {
			return super.getCompilerFor(propertyPath);
		}
	}
	
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		// Refresh first so endpoints, formats and queues are index-aligned with getInputs(), which
		// ExcelFileWriterInstance relies on when pairing inputs[i] with fmts[i] and qIns[i].
		refresh();
		IQueueOutputEndpoint[] qIns = new IQueueOutputEndpoint[endPoints.length];
		IRecordFormat[] fmts = new IRecordFormat[endPoints.length];
		for (int i = 0; i < endPoints.length; i++) {
			qIns[i] = findOutQueue(endPoints[i], epm);
			fmts[i] = endPoints[i].getRecordFormat();
		}
		return new ExcelFileWriterInstance(this, fmts, qIns, context);
	}

	@Override
	public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
		refresh();
		// The endpoint order here fixes the flow index each input's records carry in Spark.
		return new ExcelFileWriterInstance.ExcelFileWriterSparkDriver(endPoints);
	}

	@Override
	public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
		refresh();
		// The Spark path feeds records through runSpark and never reads these queues, so they stay
		// null; only the formats are filled in.
		IQueueOutputEndpoint[] qIns = new IQueueOutputEndpoint[endPoints.length];
		IRecordFormat[] fmts = new IRecordFormat[endPoints.length];
		for (int i = 0; i < endPoints.length; i++) {
			fmts[i] = endPoints[i].getRecordFormat();
		}
		return new ExcelFileWriterInstance(this, fmts, qIns, ac);
	}


	/**
	 * Refreshes cached data.
	 */
	private void refresh() {
		// A clean cache is kept as is, so repeated calls from the factories cost nothing.
		if (!inputsDirty) return;
		
		// Old endpoints are indexed by name so an input that keeps its name gets the same EndPoint
		// instance back.
		final Map<String, EndPoint> epMap = new HashMap<String, EndPoint>();
		for (int i = 0; i < endPoints.length; i++) {
			epMap.put(endPoints[i].getName(), endPoints[i]);
		}
		final Set<String> epNames = new HashSet<String>();
		endPoints = new EndPoint[inputs.length];
		epCompilers = new IExpressionCompiler[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			final String epname = inputs[i].getInputName();
			EndPoint ep;
			// A null or repeated input name gets a fresh positional endpoint; e.g. names "a","a"
			// give "a" and "in_2". Such endpoints are never reused from the map.
			if (epname == null || !epNames.add(epname)) {
				ep = new EndPoint(this, "in_" + (i + 1), true, false, 1);
			} else {
				ep = epMap.get(epname);
				if (ep == null) {
					ep = new EndPoint(this, epname, true, false, 1);
				}
			}
			endPoints[i] = ep;
			final IDotSourceProvider dsp = new DotSourceProvider(new IDotSource[] {new EndPointDotSource(ep, null)});
			epCompilers[i] = new ExpressionCompiler(dsp);
		}
		inputsDirty = false;
	}

	/**
	 * DoNotValidate leaves fileName to validate(), which picks the expected extension from the
	 * template's real format.
	 */
	@Required
	@FileName(existing = false, write = true, extension = "xls,xlsx")
	@DisplayPriority(priority = 10)
	@DoNotValidate
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@FileName(existing = true, write = false, extension = "xls,xlsx")
	@DisplayPriority(priority = 20)
	public String getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}

	@DisplayPriority(priority = 40)
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	@DisplayPriority(priority = 30)
	public boolean isExcel2007() {
		return excel2007;
	}

	public void setExcel2007(boolean excel2007) {
		this.excel2007 = excel2007;
	}

	@DisplayPriority(priority = 25)
	public boolean isTemplateFormulaRecalculate() {
		return templateFormulaRecalculate;
	}

	public void setTemplateFormulaRecalculate(boolean templateFormulaRecalculate) {
		this.templateFormulaRecalculate = templateFormulaRecalculate;
	}

	@Required
	@Expanded
	public ExcelSheetInput[] getInputs() {
		return inputs;
	}

	public void setInputs(ExcelSheetInput[] inputs) {
		// Null becomes an empty array so refresh and validate can loop without null checks; dirty
		// forces endpoints to follow.
		this.inputs = inputs == null ? new ExcelSheetInput[0] : inputs;
		inputsDirty = true;
	}

}
