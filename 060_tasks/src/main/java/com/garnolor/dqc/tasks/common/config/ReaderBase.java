package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;

import java.util.HashSet;
import java.util.Set;

/**
 * Common base for reader steps; has output endpoint and shadow columns.
 */
public abstract class ReaderBase extends ComplexStepConfigBase implements IValidatedConfigElement {

  /**
   * Column has nonuniqe name
   */
  public static final String TASK_READER_COLUMN_HAS_NONUNIQE_NAME = "task.reader_column_has_nonuniqe_name";

  /**
   * Shadow column has nonuniqe name
   */
  public static final String TASK_READER_SHADOW_COLUMN_HAS_NONUNIQE_NAME = "task.reader_shadow_column_has_nonuniqe_name";
	/**
	 * Output endpoint.
	 */
	protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

	/**
	 * Expressions are compiled against the output endpoint, so shadow columns can refer to the
	 * columns being produced.
	 */
	private final IExpressionCompiler scCompiler =
			new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {new EndPointDotSource(out, null, true)}));

	/**
	 * Protected constructor: sets up module names.
	 *
	 * @param moduleNames localization module
	 */
	protected ReaderBase(String moduleNames) {
		super(moduleNames);
	}

	/** {@inheritDoc} */
	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] { out };
	}

	/** {@inheritDoc} */
	public void validate(IValidationContext ctx, PathContext path) {
		IRecordFormat fmt = out.getRecordFormat();
		if (fmt != null) ctx.getMessages().addMessages(fmt.validate(this));
		// Input and shadow column names share one set, so a shadow column that repeats an input
		// column name is reported as well.
		Set names = new HashSet();
		ColumnDef[] inputColumns = getInputColumns();
		for (int i=0; i<inputColumns.length; i++) {
			String name = inputColumns[i].getName();
			// Each duplicate after its first occurrence is reported, at its own index in the path.
			if (names.contains(name)) ctx.addMessage(Severity.ERROR, TASK_READER_COLUMN_HAS_NONUNIQE_NAME, new Object[] { name }, "/columns[" + i + "]/name");
			names.add(name);
		}
		for (int i=0; i<shadowColumns.length; i++) {
			String name = shadowColumns[i].getName();
			if (names.contains(name)) ctx.addMessage(Severity.ERROR, TASK_READER_SHADOW_COLUMN_HAS_NONUNIQE_NAME, new Object[] { name }, "/shadowColumns[" + i + "]/name");
			names.add(name);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		// The output format is rebuilt after every property change, so it tracks the current
		// columns.
		recalculateFormat();
	}

	/** Output format. */
	public IRecordFormat outputFormat() {
		return out.getRecordFormat();
	}

	/** Output endpoint. */
	public EndPoint outputEndPoint() {
		return out;
	}

	/** Gets the specific columns that are read from the source. */
	protected abstract ColumnDef[] getInputColumns();

	/**
	 * Recalculate format - format is calculated from input columns
	 * and shadow columns.
	 */
	protected void recalculateFormat() {
		StandardRecordFormat orf = new StandardRecordFormat();
		ColumnDef[] columns = getInputColumns();
		if (columns != null) {
			for (int i=0; i<columns.length; i++) {
				addColumnToFormat(columns[i], orf);
			}
		}
		// Shadow columns always come after the input columns in the output format.
		for (int i=0; i<shadowColumns.length; i++) {
			addColumnToFormat(shadowColumns[i], orf);
		}
		// The format is locked before it is published, so no one can add columns to it afterwards.
		orf.lock();
		out.setRecordFormat(orf);
	}

	/**
	 * Adds a columnDef to the format.
	 *
	 * @param colDef a {@link com.garnolor.dqc.tasks.common.column.ColumnDef} object.
	 * @param fmt a {@link com.garnolor.dqc.model.elements.data.StandardRecordFormat} object.
     */
	protected static void addColumnToFormat(ColumnDef colDef, StandardRecordFormat fmt) {
		String name = colDef.getName();
		DataType type = colDef.getType();
		// Columns with a blank name or no type are silently left out of the format.
		String trimmedColumnName = StringUtil.trimToNull(name);
		if (trimmedColumnName != null && type != null) {
			fmt.addColumn(new ColumnInfo(type, trimmedColumnName, AccessMode.RW));
		}
	}

	// ############ Fields connected with shadow columns.

	/**
	 * Shadow columns that will be added to records.
	 */
	protected ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;

	/**
	 * Shadow columns; these columns are really present in the record.
	 *
	 * @return an array of {@link com.garnolor.dqc.tasks.common.column.ShadowColumnDef} objects.
     */
	@DisplayPriority(priority = 100)
	@PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
	@Expanded
	public ShadowColumnDef[] getShadowColumns() {
		return shadowColumns;
	}

	/**
	 * <p>Setter for the field <code>shadowColumns</code>.</p>
	 *
	 * @param shadowColumns an array of {@link com.garnolor.dqc.tasks.common.column.ShadowColumnDef} objects.
     */
	public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
		// Null is stored as the empty array, so loops over shadowColumns never need a null check.
		this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
	}

	/** {@inheritDoc} */
	@Override
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		// The same compiler is returned for every property path.
		return scCompiler;
	}

	public boolean supportsMonitoring() {
		return true;
	}
	
}
